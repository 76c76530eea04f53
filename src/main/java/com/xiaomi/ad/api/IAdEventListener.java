/*
 * Bridges an ad event listener that lives in another class loader. Joiner.join gets the receiver
 * for IAdEventListener from JoinerFactory and wraps it in Proxy. When an error or event is
 * reported, Proxy first turns the local IAdError or IAdEvent into an object for the receiver's
 * loader with JoinerFactory.newJoinerProxyObject. It then loads that interface by name through the
 * receiver's loader, so the reflective lookup matches the receiver's own parameter types.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;

import java.lang.reflect.InvocationTargetException;

public interface IAdEventListener extends IJoinerInterface {
    void onAdError(String adUuid, IAdError adError)throws ClassNotFoundException,
        IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException;
    void onAdEvent(String adUuid, IAdEvent adEvent)throws ClassNotFoundException,
        IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException;
    static final class Joiner { 
        public static IAdEventListener join(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader)); 
        }
        private static Object newJoinerObject(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IAdEventListener.class); 
        }
        /**
         * Used by the Proxy methods below to turn a local implementation of k into an object built
         * for the given loader.
         */
        private static Object newProxyObject(ClassLoader classLoader, Class<? 
            extends IJoinerInterface> k, IJoinerInterface iface) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, k, iface); 
        }
        private static class Proxy implements IAdEventListener {
            private Class mJoinerClass;
            private Object mJoiner;
            private ClassLoader mJoinerClassLoader;
            private Proxy(Object receiver) {
                this.mJoiner = receiver;
                this.mJoinerClass = receiver.getClass();
                // Kept so that argument types and argument wrappers are resolved in the receiver's
                // loader rather than the one that loaded this class.
                this.mJoinerClassLoader = mJoinerClass.getClassLoader();
            }
            @Override public void onAdError(String adUuid, IAdError adError)throws ClassNotFoundException,
                IllegalAccessException, InstantiationException, NoSuchMethodException,
                InvocationTargetException {
                Object adErrorProxy = IAdEventListener.Joiner.newProxyObject(mJoinerClassLoader, 
                    IAdError.class, adError);
                // If the receiver came from a different loader, the IAdError Class seen here would
                // not match its parameter type, so the same name is loaded through the receiver's
                // loader.
                Class adErrorClass = mJoinerClassLoader.loadClass(IAdError.class.getCanonicalName());
                mJoinerClass.getDeclaredMethod("onAdError", new Class[]{
                        String.class, adErrorClass
                    }).invoke(mJoiner, new Object[]{adUuid, adErrorProxy});
            }
            @Override public void onAdEvent(String adUuid, IAdEvent adEvent)throws 
                ClassNotFoundException, IllegalAccessException, InstantiationException, 
                NoSuchMethodException, InvocationTargetException {
                Object adEventProxy = IAdEventListener.Joiner.newProxyObject(mJoinerClassLoader, 
                    IAdEvent.class, adEvent);
                Class adEventClass = mJoinerClassLoader.loadClass(IAdEvent.class.getCanonicalName());
                // Arguments go in declared order. The lookup throws NoSuchMethodException unless
                // the receiver declares onAdEvent taking a String and its own loader's IAdEvent.
                mJoinerClass.getDeclaredMethod("onAdEvent", new Class[]{
                        String.class, adEventClass
                    }).invoke(mJoiner, new Object[]{adUuid, adEventProxy});
            }
        }
    }
}
