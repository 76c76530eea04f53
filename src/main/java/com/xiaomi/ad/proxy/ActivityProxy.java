/*
 * Declares the lifecycle, state, input and window callbacks that a host activity forwards to a
 * second activity instance, plus setProxy to hand that instance the host activity. Every method
 * declares the checked reflection exceptions. Implementations may therefore resolve and call the
 * target by reflection, as RemoteActivityWrapper does, and callers must handle failed lookups and
 * invocations.
 */
package com.xiaomi.ad.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

public interface ActivityProxy {

    void start() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void restart() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void resume() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void pause() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void stop() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void destroy() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void backPressed() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void finish() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Takes the same request code, result code and result intent as Activity.onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void onSaveInstanceState(Bundle outState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void onRestoreInstanceState(Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void onCreate(Bundle savedInstanceState) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * The only method with no counterpart on Activity; it passes the host Activity to the target.
     */
    void setProxy(Activity proxyActivity) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void onNewIntent(Intent intent) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Returns the target's result, which has the same meaning as Activity.onTouchEvent: whether
     * the event was consumed.
     */
    boolean onTouchEvent(MotionEvent event) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Returns the target's onKeyUp result, with the same meaning as Activity.onKeyUp.
     */
    boolean onKeyUp(int keyCode, KeyEvent keyEvent) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void onWindowAttributesChanged(WindowManager.LayoutParams params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;


    void onWindowFocusChanged(boolean hasFocus) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;


}
