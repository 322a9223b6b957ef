package com.facebook.model;

import com.facebook.FacebookGraphObjectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/*package*/ abstract class d implements InvocationHandler {
    protected final Object a;

    protected d(Object wrappedObject) {
        super();
        this.a = wrappedObject;
    }

    /**
     * Answers equals and toString itself and passes every other method to the wrapped object with
     * the same arguments.
     */
    protected final Object a(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        String methodName = method.getName();
        Object result = null;
        if (methodName.equals("equals")) {
            // Two proxies are equal when their handlers wrap equal objects
            Object other = args[0];
            if (other == null || !Proxy.isProxyClass(other.getClass())) {
                result = false;
            }
            else {
                InvocationHandler handler = Proxy.getInvocationHandler(other);
                if (!(handler instanceof b)) {
                    result = false;
                }
                else {
                    b otherHandler = (b) handler;
                    result = a.equals(otherHandler.a);
                }
            }
        }
        else if (methodName.equals("toString")) {
            result = toString();
        }
        else {
            // Exceptions thrown by the wrapped method come back wrapped in
            // InvocationTargetException.
            result = method.invoke(a, args);
        }
        return result;
    }

    /**
     * Never returns normally, so callers can write it as a return statement.
     */
    protected final Object a(Method method) {
        throw new FacebookGraphObjectException(
                getClass().getName() + " got an unexpected method signature: " + method.toString());
    }
}
