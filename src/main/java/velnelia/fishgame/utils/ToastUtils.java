/*
 * Shows short toasts from any thread by posting to the activity's UI thread; string and format
 * overloads resolve their text and then call the String one.
 */
package velnelia.fishgame.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short toasts from any thread. A null activity (a fragment no longer attached) shows nothing.
 */
public class ToastUtils {

    public static void show(final Activity activity, final String text) {
        if (activity == null) {
            return;
        }
        // The toast uses the application context, so it is not tied to the activity's window.
        activity.runOnUiThread(() ->
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(final Activity activity, final int textId) {
        if (activity == null) {
            return;
        }
        // Checked before getString, which would fail on a null activity.
        show(activity, activity.getString(textId));
    }

    public static void show(final Activity activity, final String format, final Object... args) {
        // The format is applied before the null check, which happens in the String overload.
        show(activity, String.format(format, args));
    }

    public static void show(final Activity activity, final int formatId, final Object... args) {
        if (activity == null) {
            return;
        }
        // getString with arguments resolves and formats the resource in one step.
        show(activity, activity.getString(formatId, args));
    }
}
