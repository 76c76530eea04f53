/*
 * Small UI helpers: a double-tap guard shared by all callers, hiding the soft keyboard, converting
 * dp to pixels, and setting or clearing a TextView's underline.
 */
package velnelia.fishgame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class UiUtils {
    /**
     * Window in milliseconds within which a second click counts as a repeat.
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * One value for the whole app, so taps on two different guarded buttons within the window also
     * count as repeats.
     */
    private static long lastClickTime;

    /**
     * True when called again within half a second of the last call, so a double tap runs its
     * action once.
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime only moves forward, so changing the wall clock does not affect the
        // check.
        long now = SystemClock.elapsedRealtime();
        // With the last call at 10 000 ms, a call at 10 300 is fast and one at 10 600 is not; each
        // call, fast or not, becomes the new reference.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds, e.g. 10 dp at density 2.75 is 27.5 and becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setTextViewUnderLine(TextView textView) {
        // The current flags are kept and the underline bit added, so other paint flags stay set.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    public static void unsetTextViewUnderLine(TextView textView) {
        // Clears only the underline bit and leaves the other paint flags as they are.
        textView.getPaint().setFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }
}
