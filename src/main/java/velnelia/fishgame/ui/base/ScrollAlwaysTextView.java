/*
 * Keeps a marquee TextView scrolling by reporting itself as always focused and ignoring focus-loss
 * callbacks from both the view and the window.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView总是保持滚动，主要用来显示跑马灯。
 *
 */
public class ScrollAlwaysTextView extends TextView {

    public ScrollAlwaysTextView(Context context) {
        this(context, null);
    }

    public ScrollAlwaysTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScrollAlwaysTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach TextView. A loss is dropped, so TextView never handles losing
        // focus.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // A window losing focus is likewise hidden from TextView, so the marquee keeps running
        // behind dialogs.
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}
