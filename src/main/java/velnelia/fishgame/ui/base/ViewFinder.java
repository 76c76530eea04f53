/*
 * Wraps one of three lookup sources behind a single findViewById call and builds typed getters and
 * setters on top of it. Every method goes through find, so each call does a fresh lookup and
 * nothing is cached.
 */
package velnelia.fishgame.ui.base;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds views by id in a view, window or activity and sets them up. An id the layout lacks finds
 * null, and the setters then do nothing, so a shared binding such as btnBack is safe on every
 * screen.
 */
public class ViewFinder {

    /**
     * Lets the three constructors share one field whatever the source of the views.
     */
    private interface FindWrapper {
        View findViewById(int id);
    }

    private final FindWrapper wrapper;

    public ViewFinder(final View view) {
        wrapper = view::findViewById;
    }

    public ViewFinder(final Window window) {
        wrapper = window::findViewById;
    }

    public ViewFinder(final Activity activity) {
        wrapper = activity::findViewById;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V find(final int id) {
        return (V) wrapper.findViewById(id);
    }

    public ImageView imageView(final int id) {
        return find(id);
    }

    public TextView textView(final int id) {
        return find(id);
    }

    public EditText editText(final int id) {
        return find(id);
    }

    /**
     * A missing field reads as the empty string, so callers cannot tell it apart from an empty
     * field.
     */
    public String getEditText(final int id) {
        EditText edit = editText(id);
        return edit == null ? "" : edit.getText().toString();
    }

    /**
     * The setters return the view, or null when the id is absent, so callers can go on configuring
     * it after a null check.
     */
    public EditText setEditText(final int id, final CharSequence text) {
        EditText edit = editText(id);
        if (edit != null) {
            edit.setText(text);
        }
        return edit;
    }

    public TextView setText(final int id, final CharSequence text) {
        TextView view = textView(id);
        if (view != null) {
            view.setText(text);
        }
        return view;
    }

    public TextView setText(final int id, final int textRes) {
        TextView view = textView(id);
        if (view != null) {
            view.setText(textRes);
        }
        return view;
    }

    public View setVisibility(final int id, final int visibility) {
        View view = find(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return view;
    }

    public ImageView setDrawable(final int id, final int drawable) {
        ImageView view = imageView(id);
        if (view != null) {
            view.setImageResource(drawable);
        }
        return view;
    }

    public View onClick(final int id, final View.OnClickListener listener) {
        View view = find(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * For handlers that do not need the clicked view.
     */
    public View onClick(final int id, final Runnable runnable) {
        return onClick(id, v -> runnable.run());
    }

    /**
     * A missing view counts as unchecked.
     */
    public boolean isChecked(final int id) {
        CompoundButton view = find(id);
        return view != null && view.isChecked();
    }

    /**
     * Changing the checked state may fire the button's own change listener.
     */
    public CompoundButton setChecked(final int id, final boolean checked) {
        CompoundButton view = find(id);
        if (view != null) {
            view.setChecked(checked);
        }
        return view;
    }
}
