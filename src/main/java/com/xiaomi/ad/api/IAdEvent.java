/*
 * Wraps an event object made in another class loader and exposes its name. Joiner.join gets the
 * receiver from JoinerFactory.newJoinerObject for IAdEvent and wraps it in Proxy. Proxy keeps the
 * receiver and its runtime class and forwards getEventName by reflection.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IAdEvent extends IJoinerInterface {
    String getEventName()throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    static final class Joiner { 
        public static IAdEvent join(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader)); 
        }
        private static Object newJoinerObject(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IAdEvent.class); 
        }
        private static Object newProxyObject(ClassLoader classLoader, Class<? 
            extends IJoinerInterface> k, IJoinerInterface iface) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, k, iface); 
        }
        private static class Proxy implements IAdEvent {
            private Class mJoinerClass;
            private Object mJoiner;
            private ClassLoader mJoinerClassLoader;
            /**
             * The receiver must be non-null, since its class is read at once.
             */
            private Proxy(Object receiver) {
                this.mJoiner = receiver;
                this.mJoinerClass = receiver.getClass();
                this.mJoinerClassLoader = mJoinerClass.getClassLoader();
            }
            @Override public String getEventName()throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The method is looked up again on every call and must be declared on the
                // receiver's exact class. A non-String result fails the cast with
                // ClassCastException, while null passes through.
                return (String) mJoinerClass.getDeclaredMethod("getEventName").invoke(mJoiner);
            }
        }
    }
}
