/*
 * Base for reflection proxy handlers that wrap one object. Subclasses pass it to
 * proxyObjectMethods for methods that are not their own. Equals compares the wrapped objects of
 * two proxies, toString uses this handler's own text, and every other call is invoked reflectively
 * on the wrapped object. throwUnexpectedMethodSignature lets a subclass reject a method it cannot
 * map.
 */
package com.facebook.model;

import com.facebook.FacebookGraphObjectException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/*package*/ abstract class ProxyBase implements InvocationHandler {
    protected final Object wrappedObject;

    protected ProxyBase(Object wrappedObject) {
        super();
        this.wrappedObject = wrappedObject;
    }

    protected final Object proxyObjectMethods(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        String methodName = method.getName();
        Object result = null;
        if (methodName.equals("equals")) {
            // Two proxies are equal when their handlers wrap equal objects
            Object other = args[0];
            // A null argument or any non-proxy object is never equal.
            if (other == null || !Proxy.isProxyClass(other.getClass())) {
                result = false;
            }
            else {
                InvocationHandler handler = Proxy.getInvocationHandler(other);
                // Only proxies whose handler is a WrappedObjectProxy can compare equal.
                if (!(handler instanceof WrappedObjectProxy)) {
                    result = false;
                }
                else {
                    WrappedObjectProxy otherHandler = (WrappedObjectProxy) handler;
                    result = wrappedObject.equals(otherHandler.wrappedObject);
                }
            }
        }
        else if (methodName.equals("toString")) {
            // This returns the handler's toString, not the wrapped object's.
            result = toString();
        }
        else {
            // Calls such as hashCode go to the wrapped object. An exception it throws comes back
            // wrapped in InvocationTargetException.
            result = method.invoke(wrappedObject, args);
        }
        return result;
    }

    /**
     * The return type is Object so a call can stand in a return statement, but the method always
     * throws.
     */
    protected final Object throwUnexpectedMethodSignature(Method method) {
        throw new FacebookGraphObjectException(
                getClass().getName() + " got an unexpected method signature: " + method.toString());
    }
}
