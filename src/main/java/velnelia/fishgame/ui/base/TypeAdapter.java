package velnelia.fishgame.ui.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 在 Adapter 的实现类中若要绑定控件和数据，一般会这样写：
 * <pre>
 * class XXXAdapter extends BaseAdapter
 * {
 *     // ...
 *     private final int[] views = new int[] {...};
 *
 *     @Override
 *     public View getView(int position, View convertView, ViewGroup parent)
 *     {
 *         // if (null == convertView) { ... }
 *         View view = initialize(convertView, views);
 *         // ...
 *         return view;
 *     }
 *     // ...
 * }
 * </pre>
 */
public abstract class TypeAdapter extends BaseAdapter
{
    /**
     * Every helper below forwards to this one instance, so all rows share its state. The class
     * example calls initialize at the start of each getView.
     */
    protected final ViewUpdater viewUpdater = new ViewUpdater();

    /**
     * @see ViewUpdater#getView(int, Class)
     */
    protected <T> T findView(int id, Class<T> type) {
        return viewUpdater.getView(id, type);
    }

    /**
     * @see ViewUpdater#imageView(int)
     */
    protected ImageView imageView(int id) {
        return viewUpdater.imageView(id);
    }

    /**
     * cv is the convertView and may be null; views is a fixed array of view ids. Return the result
     * from getView.
     */
    protected View initialize(View cv, int[] views) {
        return viewUpdater.initialize(cv, views);
    }

    /**
     * @see ViewUpdater#setCurrentView(View)
     */
    protected void setCurrentView(View current)
    {
        viewUpdater.setCurrentView(current);
    }

    /**
     * @see ViewUpdater#setGone(int, boolean)
     */
    protected View setGone(int id, boolean gone) {
        return viewUpdater.setGone(id, gone);
    }

    /**
     * @see ViewUpdater#setText(int, int)
     */
    protected TextView setTextRes(int id, int res) {
        return viewUpdater.setText(id, res);
    }

    /**
     * @see ViewUpdater#setText(int, CharSequence)
     */
    protected TextView setText(int id, CharSequence text)
    {
        return viewUpdater.setText(id, text);
    }

    /**
     * @see ViewUpdater#textView(int)
     */
    protected TextView textView(int id) {
        return viewUpdater.textView(id);
    }

    /**
     * @see ViewUpdater#setRelativeTimeSpan(int, long)
     */
	public TextView setRelativeTimeSpan(int id, long time) {
		return viewUpdater.setRelativeTimeSpan(id, time);
	}

    /**
     * @see ViewUpdater#setVisibleText(int, CharSequence)
     */
	public TextView setVisibleText(int id, CharSequence text) {
		return viewUpdater.setVisibleText(id, text);
	}

    /**
     * @see ViewUpdater#setRelativeTimeSpan(View, int, long)
     */
	public TextView setRelativeTimeSpan(View layout, int id, long time) {
        return viewUpdater.setRelativeTimeSpan(layout, id, time);
    }

    /**
     * @see ViewUpdater#setVisibleText(View, int, CharSequence)
     */
	public TextView setVisibleText(View layout, int id, CharSequence text) {
        return viewUpdater.setVisibleText(layout, id, text);
    }
}
