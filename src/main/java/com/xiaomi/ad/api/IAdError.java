/*
 * Wraps an error object made in another class loader so callers can read its id and message
 * through this interface. Joiner.join passes the loader and IAdError.class to
 * JoinerFactory.newJoinerObject and wraps the returned object in Proxy. Proxy looks up each method
 * by name on the receiver's runtime class on every call and invokes it by reflection. Failed
 * lookups, and exceptions thrown inside the receiver, reach the caller as the declared checked
 * exceptions.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IAdError extends IJoinerInterface {
    int getErrorId()throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    String getErrorMessage()throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    static final class Joiner { 
        public static IAdError join(ClassLoader classLoader) throws 
            ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader)); 
        }
        private static Object newJoinerObject(ClassLoader classLoader) throws
            ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IAdError.class); 
        }
        private static Object newProxyObject(ClassLoader classLoader, Class<? 
            extends IJoinerInterface> k, IJoinerInterface iface) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, k, iface); 
        }
        private static class Proxy implements IAdError {
            private Class mJoinerClass;
            private Object mJoiner;
            private ClassLoader mJoinerClassLoader;
            private Proxy(Object receiver) {
                this.mJoiner = receiver;
                this.mJoinerClass = receiver.getClass();
                this.mJoinerClassLoader = mJoinerClass.getClassLoader();
            }
            @Override public int getErrorId()throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
                // getDeclaredMethod finds only methods declared on the receiver's own class, not
                // inherited ones. The Integer cast then unboxes, so a null result would throw
                // NullPointerException.
                return (Integer) mJoinerClass.getDeclaredMethod("getErrorId").invoke(mJoiner);
            }
            @Override public String getErrorMessage()throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
                // The message comes from the receiver's method named getErrorName, not
                // getErrorMessage.
                return (String) mJoinerClass.getDeclaredMethod("getErrorName").invoke(mJoiner);
            }
        }
    }
}
