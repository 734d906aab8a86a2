package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter used for building list of elements.
 * 
 * @param <T>
 *            Type of list elements
 */
public abstract class SupportBaseAdapter<T> extends BaseAdapter {

    /** List form which data is populated. */
    protected List<T> mList;

    /** Flag that mark if the header is visible or not. */
    protected boolean mShowHeader = true;

    /** Layout inflater provided by context */
    protected final LayoutInflater mInflater;

    /** Layout resource used for rendering list items */
    protected int mResourceId;

    /** Max number of elements that are placed in list. */
    private int mLimit;

    
    /**
     * Default constructor that sets up the context and list. Id of resource to be used for render
     * items.
     * 
     * @param context
     *            Application context.
     * @param id
     *            resource id
     */
    public SupportBaseAdapter(final Context context, final int id) {
        // Row views are inflated with the inflater from the given context.
        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A limit of 0 shows every item.
        mLimit = 0;
        mResourceId = id;
    }

    @Override
    public int getCount() {
        // A limit of 0 or less, or one larger than the list, shows the whole list. For example,
        // with a limit of 5, a list of 3 items shows 3 and a list of 10 shows 5.
        return mList == null ? 0 : ((mLimit > 0) && (mLimit <= mList.size()) ? mLimit : mList
                .size());
    }

    @Override
    public T getItem(final int position) {
        // Positions past the end give null, and subclasses then leave the row unbound. mList must
        // be assigned by the subclass before this or addData is used.
        return mList.isEmpty() || (position >= mList.size()) ? null : mList
                .get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so it is not stable when items are added or removed.
        return position;
    }

    /**
     * The function allows us to change the id of the resource.
     * 
     * @param id
     *            new resource id.
     */
    public void setResourceId(final int id) {
        this.mResourceId = id;
    }

    /**
     * Method for getting the adapter list.
     * 
     * @return list of generic type.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * Method used for inserting new data into the adapter list.
     * 
     * @param data
     *            data of type <generic>
     */
    public void addData(final T data) {
        // Items equal to one already in the list are ignored.
        if (!mList.contains(data)) {
            this.mList.add(data);
        }
    }

    /**
     * Method used to clear the list..
     */
    public void clear() {
        this.mList.clear();
    }

    /**
     * Sets the limitation on the list
     * 
     * @param value
     *            The max number of items
     */
    public void setLimit(final int value) {
        mLimit = value;
    }

    /**
     * Returns the number of default elements showed
     * 
     * @return Number of elements
     */
    public int getLimit() {
        return mLimit;
    }

    
    /**
     * Method for finding if header is to be shown or not.
     * 
     * @return true if header should be shown
     */
    public boolean shouldShowHeader() {
        return mShowHeader;
    }

    
    @Override
    public abstract View getView(int position, View rowView, ViewGroup parent);
}
