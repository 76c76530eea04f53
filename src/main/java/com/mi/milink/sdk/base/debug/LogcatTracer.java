/*
 * Forwards tracer output to Android logcat, prefixing each message with the calling thread's name;
 * only levels 16 and 32 are written, both at error priority, and the plain-string overload writes
 * nothing.
 */
package com.mi.milink.sdk.base.debug;

import android.util.Log;

/**
 * Logcat追踪器
 */
public final class LogcatTracer extends Tracer {

    public LogcatTracer() {
        setTraceLevel(63);
    }

    @Override
    protected final void doTrace(int level, Thread thread, long timestamp,
                                 String tag, String msg, Throwable tr) {
        msg = thread.getName() + "=>" + msg;
        switch (level) {
            case 16:
                Log.e(tag, msg, tr);
                break;
            case 32:
                Log.e(tag, msg, tr);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void doTrace(String msg) {
    }
}
