/*
 * Video loader that shows into a parent ViewGroup with play and pause control; play and pause
 * declare reflection exceptions, and the flow codes 10 to 12 equal the reward video codes.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;

import java.lang.reflect.InvocationTargetException;

public interface IVideoAdWorker extends IVideoAdLoader {
    int FLOW_VIDEO_COMPLETE = 12;
    int FLOW_VIDEO_PAUSE = 11;
    int FLOW_VIDEO_START = 10;

    boolean pause() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    boolean play() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setListener(MimoVideoListener listener);

    void show(ViewGroup parent) throws Exception;
}
