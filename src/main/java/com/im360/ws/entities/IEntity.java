package com.im360.ws.entities;

import com.im360.IObject;

/**
 * A web-service entity backed by the native engine, kept as JSON.
 */
public interface IEntity extends IObject {
    void clear();

    String getJson();

    long getKey();

    void parseJson(String json);
}
