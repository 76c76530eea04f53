/*
 * Caches a row's child views by index. initialize looks each id up once when a row is created and
 * stores the array in the row's tag, and setCurrentView reloads that array when the row is reused.
 * The index setters act on the row made current last, so call setCurrentView before setting a
 * recycled row. The text setters do no null check, so an id missing from the row throws
 * NullPointerException.
 */
package velnelia.fishgame.ui.base;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of an adapter row, looked up once by id and kept in the row's tag, and
 * sets them by their index in that id array.
 */
public class ViewUpdater {

    /**
     * The views of the current row, in the order of the id array given to initialize.
     */
    private View[] childViews;

    public View initialize(final View view, final int[] children) {
        View[] views = new View[children.length];
        for (int i = 0; i < children.length; i++) {
            views[i] = view.findViewById(children[i]);
        }
        view.setTag(views);
        childViews = views;
        return view;
    }

    public void setCurrentView(final View view) {
        // The tag must hold the array stored by initialize. Any other tag throws
        // ClassCastException.
        childViews = (View[]) view.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T> T getView(final int childViewIndex, final Class<T> type) {
        // The type argument only guides the cast. A view of another class fails where the caller
        // uses it.
        return (T) childViews[childViewIndex];
    }

    public ImageView imageView(final int childViewIndex) {
        return getView(childViewIndex, ImageView.class);
    }

    public TextView textView(final int childViewIndex) {
        return getView(childViewIndex, TextView.class);
    }

    public View setGone(final int childViewIndex, final boolean gone) {
        return ViewUtils.setGone(childViews[childViewIndex], gone);
    }

    public TextView setText(final int childViewIndex, final int textRes) {
        TextView view = textView(childViewIndex);
        view.setText(textRes);
        return view;
    }

    public TextView setText(final int childViewIndex, final CharSequence text) {
        TextView view = textView(childViewIndex);
        view.setText(text);
        return view;
    }

    public TextView setRelativeTimeSpan(final int childViewIndex, final long time) {
        return setText(childViewIndex, DateUtils.getRelativeTimeSpanString(time));
    }

    /**
     * These id overloads look the view up in the given parent on each call and leave the current
     * row unchanged.
     */
    public TextView setRelativeTimeSpan(final View parentView, final int childViewId, final long time) {
        TextView view = parentView.findViewById(childViewId);
        view.setText(DateUtils.getRelativeTimeSpanString(time));
        return view;
    }

    /**
     * The text is set before the empty check, so a null or empty value also clears what a recycled
     * row showed.
     */
    public TextView setVisibleText(final int childViewIndex, final CharSequence text) {
        TextView view = textView(childViewIndex);
        view.setText(text);
        ViewUtils.setGone(view, TextUtils.isEmpty(text));
        return view;
    }

    public TextView setVisibleText(final View parentView, final int childViewId, final CharSequence text) {
        TextView view = parentView.findViewById(childViewId);
        view.setText(text);
        ViewUtils.setGone(view, TextUtils.isEmpty(text));
        return view;
    }
}
