/*
 * Checks that an EventListener passes each event it receives to its responder synchronously and
 * unchanged, and that events received before a responder was set are not handed on later. It also
 * checks that a dispatcher accepts a null listener.
 */
package com.im360.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.im360.util.LibraryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListenerTest {
    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void responderGetsWhatOnEventHandsItAndDispatchersKeepListeners() {
        final List<Event> received = new ArrayList<Event>();
        EventListener listener = new EventListener();
        // An event with no responder set must not throw.
        listener.onEvent(new Event(0, false));
        listener.setEventResponder(new IEventResponder() {
            @Override
            public void onEvent(Event event) {
                received.add(event);
            }
        });
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.addEventListener(listener);
        // Adding a null listener is accepted without an exception.
        dispatcher.addEventListener(null);
        EventManager.instance().dispatchEvents();
        // The event given before the responder was set has not reached it, even after the manager
        // dispatched.
        assertEquals(0, received.size());

        Event event = new Event(0, false);
        listener.onEvent(event);
        assertEquals(1, received.size());
        // The responder gets the very object passed to onEvent, during that call.
        assertSame(event, received.get(0));
        dispatcher.removeEventListener(listener);
    }
}
