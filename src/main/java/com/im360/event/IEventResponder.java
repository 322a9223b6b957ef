package com.im360.event;

/**
 * Receives the events an EventListener is handed.
 */
public interface IEventResponder {
    void onEvent(Event event);
}
