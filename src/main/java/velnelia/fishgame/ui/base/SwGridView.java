/*
 * A GridView that ignores the height limit from its parent and measures tall enough for all of its
 * rows.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SwGridView extends GridView
{
	public SwGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
	     // Replaces the parent's height spec with AT_MOST Integer.MAX_VALUE >> 2, a very large
	     // size that still fits in MeasureSpec's size bits. GridView therefore reports its full
	     // content height.
	     heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   
	     super.onMeasure(widthMeasureSpec, heightMeasureSpec);   
	}

    public SwGridView(Context context) {
        super(context);
    }

    public SwGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
