package com.facebook.model;

import java.lang.reflect.Method;

/**
 * Proxy handler over a wrapped object; ProxyBase answers equals and toString and passes the rest on.
 */
/*package*/ final class WrappedObjectProxy extends ProxyBase {

    WrappedObjectProxy(Object wrappedObject) {
        super(wrappedObject);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return proxyObjectMethods(proxy, method, args);
    }
}
