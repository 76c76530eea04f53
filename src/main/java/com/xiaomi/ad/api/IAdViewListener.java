/*
 * Lets a view listener that lives in another class loader receive generated ad views. Joiner.join
 * wraps the receiver from JoinerFactory in Proxy. onGenerateView turns the local AdView into an
 * object for the receiver's loader with JoinerFactory.newJoinerProxyObject and loads AdView by
 * name through that loader. It then invokes the receiver's onGenerateView(String, AdView) with the
 * converted view.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;
import com.xiaomi.ad.view.AdView;

import java.lang.reflect.InvocationTargetException;

public interface IAdViewListener extends IJoinerInterface {
    void onGenerateView(String adUuid, AdView adView)throws ClassNotFoundException,
        IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException;
    static final class Joiner { 
        public static IAdViewListener join(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader)); 
        }
        private static Object newJoinerObject(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, IAdViewListener.class); 
        }
        private static Object newProxyObject(ClassLoader classLoader, Class<? 
            extends IJoinerInterface> k, IJoinerInterface iface) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, k, iface); 
        }
        private static class Proxy implements IAdViewListener {
            private Class mJoinerClass;
            private Object mJoiner;
            private ClassLoader mJoinerClassLoader;
            private Proxy(Object receiver) {
                this.mJoiner = receiver;
                this.mJoinerClass = receiver.getClass();
                this.mJoinerClassLoader = mJoinerClass.getClassLoader();
            }
            @Override public void onGenerateView(String adUuid, AdView adView)throws ClassNotFoundException,
                IllegalAccessException, InstantiationException, NoSuchMethodException,
                InvocationTargetException {
                // newJoinerProxyObject takes a Class bounded by IJoinerInterface, so passing
                // AdView.class compiles only because AdView implements that interface.
                Object adViewProxy = IAdViewListener.Joiner.newProxyObject(mJoinerClassLoader, 
                    AdView.class, adView);
                // Taking the Class from the receiver's loader keeps the lookup below matched to
                // the receiver's own AdView type.
                Class adViewClass = mJoinerClassLoader.loadClass(AdView.class.getCanonicalName());
                // The uuid is passed unchanged; only the view crosses the loader boundary as a
                // wrapper.
                mJoinerClass.getDeclaredMethod("onGenerateView", new Class[]{
                        String.class, adViewClass
                    }).invoke(mJoiner, new Object[]{adUuid, adViewProxy});
            }
        }
    }
}
