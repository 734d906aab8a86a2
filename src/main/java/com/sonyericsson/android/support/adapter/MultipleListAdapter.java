package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.sonyericsson.android.support.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper Class for {@link SupportBaseAdapter} to manage ListView with Headers section.
 * The Header sections are stored by storing two map with the adapter List and the headers List.
 *
 * @param <T> Generic value of the children adapter list
 */
public class MultipleListAdapter<T> extends BaseAdapter {

    /** View type identifier to indicate a header view. */
    public static final int HEADER = -1;
    /** View type identifier to indicate a non-header view. */
    public static final int CHILD = 1;

    // Maps each header name to its adapter, in insertion order
    private final Map<String, Adapter> mAdapterList = new LinkedHashMap<String, Adapter>();

    // use an ArrayAdapter to store the headers name, and the getView will handle the conversion
    private final ArrayAdapter<String> mAdapterHeaders;

    /**
     * Constructor to build this class. Need to specify the context to
     * inflate the headers layout (current "list_header_movies").
     * @param context App context from the Graphic context.
     */
    public MultipleListAdapter(final Context context) {
        // generate headers View
        mAdapterHeaders = new ArrayAdapter<String>(context, R.layout.list_header_movies);
    }

    /**
     * Add an adapter to the ListView adapter and set his header name.
     * @param headerName The header name to display in the ListView. "Null" can be
     * specified and then an header will not be added to The ListView.
     * @param adapter The new adapter attach to the current section header.
     */
    public void addAdapter(final String headerName, final Adapter adapter) {
        // An unnamed SupportBaseAdapter section gets a synthetic key, null followed by the current
        // header count, e.g. null2 for the third section, so keys stay unique; its header row is
        // never shown.
        String myHeaderName = headerName;

        if (null == headerName && adapter instanceof SupportBaseAdapter<?>) {
            ((SupportBaseAdapter<?>) adapter).mShowHeader = false;
            myHeaderName = "null" + mAdapterHeaders.getCount();
        }

        // Headers and map keys are added in the same order; getView relies on this to find a
        // section's header by index.
        mAdapterHeaders.add(myHeaderName);
        mAdapterList.put(myHeaderName, adapter);
    }

    @Override
    public int getCount() {
        // Every section must be a SupportBaseAdapter, since each non-empty one is cast to ask
        // about its header. A headed section of 3 items and a plain one of 2 give 3 + 1 + 2 = 6
        // rows.
        int total = 0;

        for (Adapter adapter : mAdapterList.values()) {
            if (adapter.getCount() > 0) {
                if (((SupportBaseAdapter<?>) adapter).shouldShowHeader()) {
                    total += adapter.getCount() + 1; // Add 1 => take the header into account
                } else {
                    total += adapter.getCount();
                }
            } else {
                total += adapter.getCount();
            }
        }
        return total;
    }

    @Override
    public Object getItem(final int position) {
        int nPosition = position;
        Object o = null;

        // loop through all adapter and find the one required for this item
        for (String section : mAdapterList.keySet()) {
            Adapter adapter = mAdapterList.get(section);
            int adaptSize = adapter.getCount();

            // empty adapters take no rows, header included
            if (adaptSize == 0) {
                // Empty sections are skipped before the header is counted, matching getCount.
                continue;
            }

            // Take header into account if there is any.
            if (adaptSize > 0 && ((SupportBaseAdapter<?>) adapter).shouldShowHeader()) {
                adaptSize++;
            }

            boolean shouldShowHeader = ((SupportBaseAdapter<?>) adapter).shouldShowHeader();
            if (nPosition == 0) {
                // section header
                o = shouldShowHeader ? section : adapter.getItem(nPosition);
                break;
            } else if (nPosition < adaptSize) {

                // child item
                o = shouldShowHeader ? adapter.getItem(nPosition
                        - 1) : adapter.getItem(nPosition);
                break;

            } else {
                // With a headed section of 3 items and a plain one of 2, position 5 skips the
                // first 4 rows and resolves to item 1 of the second section.
                nPosition = nPosition - adaptSize;
            }
        }

        // Null for positions past the last row.
        return o;
    }

    @Override
    public int getItemViewType(final int position) {

        // initialize the total count of items
        int currentPosition = 0;
        int totalCurrentCount = 0;

        // go through each;
        for (int i = 0; i < mAdapterHeaders.getCount(); i++) {
            String header = mAdapterHeaders.getItem(i);

            Adapter adapter = mAdapterList.get(header);
            int adaptCount = adapter.getCount();

            // Take header into account if there is any.
            if (adaptCount > 0) {
                if (((SupportBaseAdapter<?>) adapter).shouldShowHeader()) {
                    adaptCount++;
                }

                currentPosition += adaptCount;

                boolean shouldShowHeader = ((SupportBaseAdapter<?>) adapter).shouldShowHeader();
                if (currentPosition - adaptCount == position) {
                    // section header
                    return shouldShowHeader ? HEADER : adapter.getItemViewType(position
                            - totalCurrentCount);
                } else if (position < currentPosition) {
                    // child item
                    return shouldShowHeader ? adapter.getItemViewType(position
                            - totalCurrentCount - 1) : adapter.getItemViewType(position
                            - totalCurrentCount);
                }
            }
            // Empty sections add 0, so totalCurrentCount stays the row offset of the next section.
            totalCurrentCount += adaptCount;
        }

        // Reached only past the last row.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        int total = 1; // in index 0 always the Header section view (R.layout.list_header_movies)
        List<Class<? extends BaseAdapter>> adapters = new ArrayList<Class<? extends BaseAdapter>>();

        for (Adapter adapter : mAdapterList.values()) {
            Class<? extends BaseAdapter> instance = (Class<? extends BaseAdapter>) adapter.getClass();

            // Sections of the same adapter class are counted once, so they share one set of view
            // types.
            if (!adapters.contains(instance)) {
                total += adapter.getViewTypeCount();
                adapters.add(instance);
            }
        }

        return total;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        int nPosition = position;
        int adaptSectionNum = 0;
        // loop through all adapter and find the one required for this item
        for (String section : mAdapterList.keySet()) {
            Adapter adapter = mAdapterList.get(section);
            int size = adapter.getCount();

            if (size > 0) {

                if (((SupportBaseAdapter<?>) adapter).shouldShowHeader()) {
                    // include the header to this adapter.
                    size += 1;
                    if (nPosition == 0) {
                        // the first item is the header of this adapter.
                        return mAdapterHeaders.getView(adaptSectionNum, null, parent);
                    } else if (nPosition < size) {
                        // the item object is inside the current adapter,
                        // shifted by the header section of the adapter.
                        return adapter.getView(nPosition - 1, convertView, parent);
                    }
                }

                // used for adapters without a shown header
                if (nPosition < size) {
                    // the item object can be inside the current adapter
                    return adapter.getView(nPosition, convertView, parent);
                } else {
                    // this adapter does not contain the current position,
                    // Decrease count to get the justified data in other adapters.
                    nPosition = nPosition - size;
                }
            }
            // Counted for empty sections too, so it stays aligned with the header index in
            // mAdapterHeaders.
            adaptSectionNum++;
        }
        // Null for positions past the last row.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        // Ids are row positions, so they change whenever rows are added or removed above.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView consult isEnabled for every row.
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Header rows cannot be selected or clicked.
        return HEADER != getItemViewType(position);
    }

    /**
     * Return an adapter to control it from the current MultipleListAdapter.
     * Can be useful outside this class to do specific stuffs with a sub adapter section.
     * You can access or add elements to one of the list.
     * @param headerName Header name of the corresponding sub adapter, as defined in
     * {@link #addAdapter(String, Adapter)}.
     * @return The Adapter corresponding to the Header name.
     */
    public Adapter getSectionAdapter(final String headerName) {
        // Unnamed sections are reachable only by their synthetic null-prefixed key.
        return mAdapterList.get(headerName);
    }

    /**
     * Clear the content of all child list of the current MultipleListAdapters.
     */
    public void clear() {
        for (String section : mAdapterList.keySet()) {
            Adapter adapter = mAdapterList.get(section);
            ((SupportBaseAdapter<?>) adapter).clear();
        }
    }
}
