/*
 * Forwards ActivityProxy calls to a wrapped Activity by reflection. Each method loads the
 * activity's class by canonical name through the supplied class loader and finds the public method
 * that has the callback's name and parameter types. It then invokes that method on the wrapped
 * instance, returning the boolean result where the callback has one. No lookup is cached, so the
 * class and method are resolved again on every call. Lookup failures surface as the declared
 * checked exceptions, and exceptions thrown by the callback arrive wrapped in
 * InvocationTargetException.
 */
package com.xiaomi.ad.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RemoteActivityWrapper implements ActivityProxy {

    private static final String TAG = "RemoteActivityWrapper";

    /**
     * Every call is invoked on this instance. It must be an instance of each looked-up method's
     * declaring class, or invoke throws IllegalArgumentException.
     */
    private Activity activity;

    private ClassLoader classLoader;

    /**
     * Both arguments are required and fixed for the life of the wrapper. Null for either throws
     * IllegalArgumentException here rather than on the first forwarded call.
     */
    public RemoteActivityWrapper(Activity activity, ClassLoader classLoader) {
        if (activity == null || classLoader == null) {
            throw new IllegalArgumentException("Find argument is null");
        }
        this.activity = activity;
        this.classLoader = classLoader;
    }


    @Override
    public void start() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The canonical name is the name loaded, so the activity class must be a named top-level
        // class. Nested classes have a dotted canonical name that loadClass does not resolve, and
        // anonymous classes have none.
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // getMethod sees only public methods, inherited ones included. onStart is protected on
        // Activity, so the lookup succeeds only if the activity class or a superclass overrides it
        // as public; otherwise it throws NoSuchMethodException.
        Method onStartMethod = mainClass.getMethod("onStart", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void restart() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // Same lookup for onRestart, which is also protected on Activity.
        Method onStartMethod = mainClass.getMethod("onRestart", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void resume() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // onResume, like onPause, onStop and onDestroy below, is protected on Activity and needs a
        // public override to be found.
        Method onStartMethod = mainClass.getMethod("onResume", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void pause() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onPause", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void stop() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onStop", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void destroy() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onDestroy", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void backPressed() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // onBackPressed and finish are public on Activity, so these lookups succeed through
        // inheritance even without an override.
        Method onStartMethod = mainClass.getMethod("onBackPressed", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void finish() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("finish", new Class[]{});
        onStartMethod.invoke(activity, new Object[]{});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // int.class matches the primitive parameters; the int arguments are boxed for invoke and
        // unboxed for the call.
        Method onStartMethod = mainClass.getMethod("onActivityResult",new Class[]{int.class,int.class,Intent.class});
        onStartMethod.invoke(activity,new Object[]{requestCode,resultCode,data});
    }

    @Override
    public void onSaveInstanceState(Bundle outState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // onSaveInstanceState, onRestoreInstanceState, onCreate and onNewIntent are also protected
        // on Activity, so each needs a public override.
        Method onStartMethod = mainClass.getMethod("onSaveInstanceState",new Class[]{Bundle.class});
        onStartMethod.invoke(activity,new Object[]{outState});
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onRestoreInstanceState",new Class[]{Bundle.class});
        onStartMethod.invoke(activity,new Object[]{savedInstanceState});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onCreate",new Class[]{Bundle.class});
        onStartMethod.invoke(activity,new Object[]{savedInstanceState});
    }

    @Override
    public void setProxy(Activity proxyActivity) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // setProxy is not an Activity method, so the activity class must declare a public
        // setProxy(Activity) itself.
        Method onStartMethod = mainClass.getMethod("setProxy",new Class[]{Activity.class});
        onStartMethod.invoke(activity,new Object[]{proxyActivity});
    }

    @Override
    public void onNewIntent(Intent intent) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onNewIntent",new Class[]{Intent.class});
        onStartMethod.invoke(activity,new Object[]{intent});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // onTouchEvent, onKeyUp, onWindowAttributesChanged and onWindowFocusChanged are public on
        // Activity, so these lookups also succeed through inheritance.
        Method onStartMethod = mainClass.getMethod("onTouchEvent",new Class[]{MotionEvent.class});
       // invoke returns a boxed Boolean and the cast unboxes it, so a null result would throw
       // NullPointerException.
       return (boolean) onStartMethod.invoke(activity,new Object[]{event});
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onKeyUp",new Class[]{int.class,KeyEvent.class});
        return (boolean) onStartMethod.invoke(activity,new Object[]{keyCode,keyEvent});
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        Method onStartMethod = mainClass.getMethod("onWindowAttributesChanged",new Class[]{WindowManager.LayoutParams.class});
        onStartMethod.invoke(activity,new Object[]{params});
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mainClass = classLoader.loadClass(activity.getClass().getCanonicalName());
        // boolean.class matches the primitive parameter; a lookup with Boolean.class would not
        // find it.
        Method onStartMethod = mainClass.getMethod("onWindowFocusChanged",new Class[]{boolean.class});
        onStartMethod.invoke(activity,new Object[]{hasFocus});
    }
}
