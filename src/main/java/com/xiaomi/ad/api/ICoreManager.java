/*
 * Gives the host a local handle to an ad core manager that lives in another class loader.
 * Joiner.join wraps the receiver from JoinerFactory in Proxy, and each method forwards by name to
 * the receiver's declared method of the same name. Listener arguments are first converted with
 * JoinerFactory.newJoinerProxyObject, and their interface types are loaded through the receiver's
 * loader so the lookups match. String and int arguments pass straight through. Ads are requested
 * by tag id, either asynchronously through an IAdViewListener or synchronously as a returned list.
 * Three destroy calls take an ad uuid, a tag id and order uuid pair, or no argument.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.pm.joiner.IJoinerInterface;
import com.miui.zeus.pm.joiner.JoinerFactory;
import com.xiaomi.ad.view.AdView;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ICoreManager extends IJoinerInterface {
    /**
     * Returns nothing; any views produced reach the host only through adViewListener.
     */
    void showAdViewAsync(String tagId, int num, IAdViewListener adViewListener)throws ClassNotFoundException,
        IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException;
    void registerEventListener(String tagId, IAdEventListener adEventListener)throws ClassNotFoundException,
        IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException;
    void destroyAdView(String adUuid)throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException;
    void destroyAllAdView()throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException;
    void destroySingleAdView(String taigId, String OrderUuid)throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException;
    List<AdView> showAdViewSync(String tagId, int num)throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException;
    static final class Joiner { 
        public static ICoreManager join(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return new Proxy(newJoinerObject(classLoader)); 
        }
        private static Object newJoinerObject(ClassLoader classLoader) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            return JoinerFactory.newJoinerObject(classLoader, ICoreManager.class); 
        }
        private static Object newProxyObject(ClassLoader classLoader, Class<? 
            extends IJoinerInterface> k, IJoinerInterface iface) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
            return JoinerFactory.newJoinerProxyObject(classLoader, k, iface); 
        }
        private static class Proxy implements ICoreManager {
            private Class mJoinerClass;
            private Object mJoiner;
            private ClassLoader mJoinerClassLoader;
            private Proxy(Object receiver) {
                this.mJoiner = receiver;
                this.mJoinerClass = receiver.getClass();
                this.mJoinerClassLoader = mJoinerClass.getClassLoader();
            }
            @Override public void showAdViewAsync(String tagId, int num, IAdViewListener adViewListener)throws 
                ClassNotFoundException, IllegalAccessException, InstantiationException, 
                NoSuchMethodException, InvocationTargetException {
                // The listener is wrapped for the receiver's loader so it can be passed to a
                // method typed with the receiver's own IAdViewListener.
                Object listenerProxy = ICoreManager.Joiner.newProxyObject(mJoinerClassLoader, IAdViewListener.class, 
                    adViewListener);
                Class listenerClass = mJoinerClassLoader.loadClass(IAdViewListener.class.getCanonicalName());
                // int.class must be used rather than Integer.class to match a primitive parameter.
                // Reflection boxes num into an Integer for invoke and unboxes it for the call.
                mJoinerClass.getDeclaredMethod("showAdViewAsync", new Class[]{
                        String.class, int.class, listenerClass
                    }).invoke(mJoiner, new Object[]{tagId, num, listenerProxy});
            }
            @Override public void registerEventListener(String tagId, IAdEventListener adEventListener)throws ClassNotFoundException, 
                IllegalAccessException, InstantiationException, NoSuchMethodException, 
                InvocationTargetException {
                // Same conversion as in showAdViewAsync, applied to IAdEventListener.
                Object listenerProxy = ICoreManager.Joiner.newProxyObject(mJoinerClassLoader, 
                    IAdEventListener.class, adEventListener);
                Class listenerClass = mJoinerClassLoader.loadClass(IAdEventListener.class.getCanonicalName());
                mJoinerClass.getDeclaredMethod("registerEventListener", new Class[]{
                        String.class, listenerClass
                    }).invoke(mJoiner, new Object[]{tagId, listenerProxy});
            }
            @Override public void destroyAdView(String adUuid)throws IllegalAccessException, 
                NoSuchMethodException, InvocationTargetException {
                // The single-argument getDeclaredMethod call uses varargs, so it is the same as
                // passing a one-element Class array.
                mJoinerClass.getDeclaredMethod("destroyAdView", String.class).invoke(mJoiner, 
                    adUuid);
            }
            @Override public void destroyAllAdView()throws IllegalAccessException,
                NoSuchMethodException, InvocationTargetException {
                mJoinerClass.getDeclaredMethod("destroyAllAdView").invoke(mJoiner);
            }
            @Override public void destroySingleAdView(String taigId, String OrderUuid)throws 
                IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                // The two ids are passed in the order tag id, then order uuid, and must match that
                // parameter order on the receiver.
                mJoinerClass.getDeclaredMethod("destroySingleAdView", new Class[]{
                        String.class, String.class
                    }).invoke(mJoiner, new Object[]{taigId, OrderUuid});
            }
            @Override public List<AdView> showAdViewSync(String tagId, int num)throws IllegalAccessException,
                NoSuchMethodException, InvocationTargetException {
                // The cast is unchecked, so the element types are not verified here. A mismatch
                // surfaces only when an element is read as AdView, and a null return passes
                // through.
                return (List<AdView>) mJoinerClass.getDeclaredMethod("showAdViewSync", new Class[]{
                        String.class, int.class
                    }).invoke(mJoiner, new Object[]{tagId, num});
            }
        }
    }
}
