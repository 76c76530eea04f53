/*
 * A RadioGroup that wraps its children onto several rows in horizontal orientation, or several
 * columns in vertical orientation, instead of one line. onMeasure measures each child, records its
 * rectangle in the rects map and sizes the group along the wrapping axis. onLayout then places
 * each child at its stored rectangle, so layout relies on a measure pass having filled the map for
 * the current children.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class MultiLineRadioGroup extends RadioGroup {

	/**
	 * Maps each child to its bounds. It is cleared and refilled on every measure and read by
	 * onLayout.
	 */
	private final Map<View, Rect> rects = new HashMap<View, Rect>();

	public MultiLineRadioGroup(Context context) {
		this(context, null);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// widthSize is the right-edge limit, meaning the total width minus the right padding.
		// Children are measured against that limit minus the left padding.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - getPaddingLeft(), MeasureSpec.getMode(widthMeasureSpec));
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - (getPaddingTop() + getPaddingBottom()), MeasureSpec.getMode(heightMeasureSpec));

		int x = getPaddingLeft();
		int y = getPaddingTop();
        rects.clear();

        int count = getChildCount();
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child,childWidthMeasureSpec,childHeightMeasureSpec);
            // lineHeight is the tallest height on the current row, counting the child being
            // tested. When a wrap happens, the next row starts at y plus that height.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            int childw = child.getMeasuredWidth() + x, childh = child.getMeasuredHeight() + y;
            // Example with right limit 300, left padding 10 and children 120 wide: the first child
            // spans 10–130, the second 130–250. The third would end at 370, so it wraps to x=10 on
            // the next row.
            if (childw > widthSize) {
                x = getPaddingLeft();
                y += lineHeight;
                childw = child.getMeasuredWidth() + x;
                childh = child.getMeasuredHeight() + y;
                lineHeight = child.getMeasuredHeight();
            }
            rects.put(child, new Rect(x, y, childw, childh));
            x = childw;
        }

        // Content height is the last row's top plus its height plus the bottom padding. Mode 0
        // keeps it, mode -2147483648 caps it at the given size, and any other mode uses the given
        // size.
        int height = y + lineHeight + getPaddingBottom();
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
        case 0:
            break;

        case -2147483648:
            height = Math.min(height, heightSize);
            break;

        default:
            height = heightSize;
            break;
        }
        return height;
    }

	/**
	 * Mirrors measureHorizontal with the axes swapped. Here x is the offset down a column and y is
	 * the column's left edge. Children stack until one would pass heightSize, which is the height
	 * minus the bottom padding. A new column then starts to the right, offset by the widest width
	 * seen.
	 */
	private int measureVertical(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom();
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - (getPaddingLeft() + getPaddingRight()), MeasureSpec.getMode(widthMeasureSpec));
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop(), MeasureSpec.getMode(heightMeasureSpec));

		int x = getPaddingTop();
		int y = getPaddingLeft();
        rects.clear();

        int count = getChildCount();
        int linewidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child,childWidthMeasureSpec,childHeightMeasureSpec);
            linewidth = Math.max(linewidth, child.getMeasuredWidth());
            int childw = child.getMeasuredWidth() + y, childh = child.getMeasuredHeight() + x;
            if (childh > heightSize) {
                x = getPaddingTop();
                y += linewidth;
                childw = child.getMeasuredWidth() + y;
                childh = child.getMeasuredHeight() + x;
                linewidth = child.getMeasuredWidth();
            }
            // Rect takes left=y and top=x, so the swapped variable roles still produce a normal
            // rectangle.
            rects.put(child, new Rect(y, x, childw, childh));
            x = childh;
        }

        // Total width is the last column's left edge plus its width plus the right padding. It is
        // then clamped by the width mode the same way as the horizontal height.
        int width = y + linewidth + getPaddingRight();
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
        case 0:
            break;

        case -2147483648:
            width = Math.min(width, widthSize);
            break;

        default:
            width = widthSize;
            break;
        }
        return width;
	}

	/**
	 * Positions come from the last measure and already include padding, so the l, t, r and b
	 * arguments are not used.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect rect = rects.get(child);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Only the wrapping axis is computed. The other axis keeps the raw spec size whatever its
		// mode, so horizontal orientation keeps the spec width.
		switch (getOrientation()) {
		case HORIZONTAL:
			height = measureHorizontal(widthMeasureSpec, heightMeasureSpec);
			break;

		case VERTICAL:
			width = measureVertical(widthMeasureSpec, heightMeasureSpec);
			break;
		}
		setMeasuredDimension(width, height);
	}
}
