/*
 * An ImageView that holds one of three integer states and can be repositioned directly through its
 * frame. It can be placed from a top-left corner with a given size, or around a touch point.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 捞网控件，自定义类便于记录状态。
 */
public class DipnetImageView extends ImageView {
    /** 无鱼 */
    public static final int STATE_EMPTY = 0;
    /** 有鱼 */
    public static final int STATE_FISH_IN = 1;
    /** 鱼捞出水面 */
    public static final int STATE_FISH_OUT = 2;

    /**
     * Starts as STATE_EMPTY. setState stores any int without checking it against the three
     * constants.
     */
    private int state = STATE_EMPTY;

    public DipnetImageView(Context context) {
        super(context);
    }
    public DipnetImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DipnetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 以(x, y)为左上角，按给定宽高放置捞网
     * @param x 左上角x坐标
     * @param y 左上角y坐标
     * @param w 宽度
     * @param h 高度
     */
    public void setLocation(int x, int y, int w, int h){
        // Sets the bounds directly with setFrame instead of through layout params.
        setFrame(x, y, x + w, y + h);
    }

    public void setLocation(float x, float y, int w, int h){
        // The cast truncates toward zero. For example, (10.9f, 3.2f) places the view at (10, 3).
        setLocation((int) x, (int) y, w, h);
    }

    /**
     * 鼠标点击的地方为捞网的起点
     * @param x 鼠标点击x坐标
     * @param y 鼠标点击y坐标
     */
    public void setLocation(int x, int y) {
        // 点击点位于捞网宽高的5/6处
        int left = x - getWidth() * 5 / 6;
        // Uses the current size, so the view needs a nonzero size first. Example: 60x60 at
        // (100,200) gives left 50, top 150, right 110, bottom 210. With width 61, 61*5/6=50 and
        // 61/6=10, so integer division makes it one pixel narrower.
        int top = y - getHeight() * 5 / 6;
        int right = x + getWidth() / 6;
        int bottom = y + getHeight() / 6;
        setFrame(left, top, right, bottom);
    }

    public void setLocation(float x, float y) {
        setLocation((int) x, (int) y);
    }
}
