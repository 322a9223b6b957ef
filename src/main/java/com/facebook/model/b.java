package com.facebook.model;

import java.lang.reflect.Method;

/**
 * Proxy handler over a wrapped object; d answers equals and toString and passes the rest on.
 */
/*package*/ final class b extends d {

    b(Object wrappedObject) {
        super(wrappedObject);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return a(proxy, method, args);
    }
}
