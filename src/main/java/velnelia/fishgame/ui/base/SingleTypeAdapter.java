package velnelia.fishgame.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * Adapter for displaying a short list of items of a single type
 *
 * @param <V> the type of the list items
 */
abstract public class SingleTypeAdapter<V> extends TypeAdapter {

	private final LayoutInflater inflater;

	private final int layoutResId;

	private Object[] items;

	/**
	 * This shared array stands for "no items", so getCount is 0 and never fails on null.
	 */
	private final static Object[] emptyItems = new Object[] {};

	private final int[] ids;

	/**
	 * Create adapter
	 *
	 * @param activity
	 *            an {@link Activity} to inflate the layout with
	 * @param layoutResourceId
	 *            the layout to inflate for each list item
	 */
	public SingleTypeAdapter(final Activity activity, final int layoutResourceId) {
		this(activity.getLayoutInflater(), layoutResourceId);
	}

	/**
	 * Create adapter
	 *
	 * @param context
	 *            a {@link Context} to inflate the layout with
	 * @param layoutResourceId
	 *            the layout to inflate for each list item
	 */
	public SingleTypeAdapter(final Context context, final int layoutResourceId) {
		this(LayoutInflater.from(context), layoutResourceId);
	}

	/**
	 * Create adapter
	 *
	 * @param inflater
	 *            a {@link LayoutInflater} to use to inflate the layout
	 * @param layoutResourceId
	 *            the layout to inflate for each list item
	 */
	public SingleTypeAdapter(final LayoutInflater inflater, final int layoutResourceId) {
		this.inflater = inflater;
		layoutResId = layoutResourceId;
		items = emptyItems;
		int[] viewIds = getIds();
		// getIds runs inside this constructor, before subclass fields are assigned, so it must not
		// read them. Returning null means no ids.
		ids = viewIds == null ? new int[0] : viewIds;
	}

	@Override
	public int getCount() {
		return items.length;
	}

    @SuppressWarnings("unchecked")
	@Override
	public V getItem(final int position) {
		// Items are assumed to be V. A wrong type fails where the result is used.
		return (V) items[position];
	}

	@Override
	public long getItemId(final int position) {
		// Ids come from hashCode, so equal items share an id.
		return items[position].hashCode();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// initView runs only on a fresh inflate; recycled views go straight to bindView.
		if (convertView == null)
			convertView = initView(inflater.inflate(layoutResId, null));
		bindView(position, convertView, getItem(position));
		return convertView;
	}

    public int idToIdx(int id){
        for(int i=0; i<ids.length; i++){
            if(id == ids[i]){
                return i;
            }
        }
        // Returns -1 when the id is not among getIds().
        return -1;
    }

	protected View initView(final View view) {
		return super.initialize(view, ids);
	}

	/**
	 * Bind data from item to the view
	 *
	 * @param position
	 *            position of the item in the adapter
	 * @param view
	 *            to bind data to
	 * @param item
	 *            to bind
	 */
	protected void bindView(final int position, final View view, final V item) {
		setCurrentView(view);
		populateView(position, item);
	}

	/**
	 * Set items to back adapter
	 *
	 * @param items
	 *            to back adapter
	 */
	public void setItems(final Collection<?> items) {
		// A collection is turned into a new array by toArray. Null or empty input uses the shared
		// empty array.
		if (items == null || items.isEmpty())
			this.setItems(emptyItems);
		else
			this.setItems(items.toArray());
	}

	/**
	 * Set items to back adapter
	 *
	 * @param items
	 *            to back adapter
	 */
	public void setItems(Object[] items) {
		// The array is stored by reference, so later changes to it show in the adapter after the
		// next notifyDataSetChanged.
		if (items != null)
			this.items = items;
		else
			this.items = emptyItems;
		this.notifyDataSetChanged();
	}

	/**
	 * Get layout view ids
	 *
	 * @return ids
	 */
	abstract protected int[] getIds();

	/**
	 * Bind data to the given view from the item
	 *
	 * @param position
	 *            position of the item in the adapter
	 * @param item
	 *            to bind data from
	 */
	abstract protected void populateView(int position, V item);
}
