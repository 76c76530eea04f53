/*
 * Static helpers for views: toggling visibility, converting dp to pixels, and enlarging a view's
 * touch area through a TouchDelegate on its parent. The visibility helpers call setVisibility only
 * when the state differs, and they return their argument, null included, for chaining.
 */
package velnelia.fishgame.ui.base;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {
    private ViewUtils() {}

    /**
     * When b is true the view is hidden without keeping its space; false makes it VISIBLE, also
     * from INVISIBLE.
     */
    public static <V extends View> V setGone(V v, boolean b) {
        if (null != v) {
            if (b) {
                if (View.GONE != v.getVisibility())
                    v.setVisibility(View.GONE);
            }
            else {
                if (v.getVisibility() != View.VISIBLE)
                    v.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    /**
     * Unlike setGone, hiding here keeps the view's layout space; false makes it VISIBLE, also from
     * GONE.
     */
    public static <V extends View> V setInvisible(V v, boolean b) {
        if (v != null) {
            if (b) {
                if (View.INVISIBLE != v.getVisibility())
                    v.setVisibility(View.INVISIBLE);
            }
            else if (v.getVisibility() != View.VISIBLE)
                v.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public static int transformToDensityPixel(int dp, DisplayMetrics metrics) {
        return transformToDensityPixel(dp, metrics.densityDpi);
    }

    public static int transformToDensityPixel(int dp, float dpi)
    {
        // Scales by densityDpi relative to the 160 dpi baseline and truncates: 4 dp at 480 dpi gives 12.
        return (int)(dp * dpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 扩大 View 的可触摸区域
     * @param areaInDp 上下左右扩大的主题宽度
     * @param view 要扩大其触摸区的 View 实例
     */
    public static void increaseHitRectBy(final int areaInDp, final View view) {
        increaseHitRectBy(areaInDp, areaInDp, areaInDp, areaInDp, view);
    }

    /**
     * 扩大 View 的可触摸区域
     * @param top 上部扩大的主题宽度
     * @param left 左部扩大的主题宽度
     * @param bottom 底部扩大的主题宽度
     * @param right 右部扩大的主题宽度
     * @param view 要扩大其触摸区的 View 实例
     */
    public static void increaseHitRectBy(final int top, final int left, int bottom, int right, final View view) {
        // Without a parent there is nothing to hold the delegate, so the call does nothing.
        final View parent = (View) view.getParent();
        if (null == parent || null == view.getContext() )
            return;
        // Posted so it runs after pending layout, when getHitRect reports the view's real bounds.
        // Example: 10 dp at 320 dpi grows each side by 20 px.
        parent.post(() -> {
            float dpi = view.getContext().getResources().getDisplayMetrics().densityDpi;
            Rect hitRect = new Rect();
            view.getHitRect(hitRect);
            hitRect.top -= transformToDensityPixel(top, dpi);
            hitRect.left -= transformToDensityPixel(left, dpi);
            hitRect.bottom += transformToDensityPixel(bottom, dpi);
            hitRect.right += transformToDensityPixel(right, dpi);
            // A parent holds one TouchDelegate, so enlarging another child of the same parent
            // replaces this one.
            parent.setTouchDelegate(new TouchDelegate(hitRect, view));
        });
    }
}
