package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;

import java.util.ArrayList;

/**
 * Helper class for {@link SupportBaseAdapter} adapter with simple,
 * generic display style.
 */
public class BasicListAdapter extends SupportBaseAdapter<Object> {

    /**
     * Constructor.
     * @param context Context of the activity
     */
    public BasicListAdapter(final Context context) {
        // Rows are two-element arrays: an Integer drawable id at index 0 and a String title at
        // index 1, as built by initResources.
        super(context, R.layout.generic_item);
        mList = new ArrayList<Object>();
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View view;
        if (null == convertView) {
            view = mInflater.inflate(mResourceId, parent, false);
        } else {
            view = convertView;
        }

        Object[] resources = (Object[]) getItem(position);

        if (null != resources) {
            ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);

            if (imageView != null) {
                imageView.setImageResource((Integer) resources[0]);
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);

            if (textView != null) {
                textView.setText((String) resources[1]);
            }

            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressHorizontal);

            if (progressBar != null) {
                // INVISIBLE rather than GONE keeps the bar's space in the row layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * Defines if the item used in {@link #initResources(Context, int, int)} is visible.
     * @param item An Object array of data in the adapter.
     * @return false if the item is not visible in the list.
     */
    protected boolean isItemVisible(final Object[] item) {
        return true;
    }

    @Override
    public long getItemId(final int position) {
        Object[] data = (Object[]) mList.get(position);
        // The id is the icon resource id, so two rows with the same icon report the same id.
        return (Integer) data[0];
    }

    /**
     * Initialize all resources based on arrays.
     * @param context the activity context.
     * @param arrayIconResId Array of icon ids.
     * @param arrayTitleResId Array of title string.
     */
    public final void initResources(final Context context,
            final int arrayIconResId, final int arrayTitleResId) {
        Resources resources = context.getResources();

        // Initialize the list icons ids (must match the title array order)
        String[] arrayIconsIds = resources.getStringArray(arrayIconResId);

        // Initialize the list title ids (must match the icon array order)
        String[] arrayTitleText = resources.getStringArray(arrayTitleResId);

        // Check that both array have the same size
        if (arrayIconsIds.length != arrayTitleText.length) {
            throw new IllegalArgumentException("Arrays have a different size.");
        }

        for (int i = 0; i < arrayIconsIds.length; i++) {
            // Array to add new items to the data list
            Object[] objData = { resources.getIdentifier(
                    arrayIconsIds[i], null, context.getPackageName()),
                    arrayTitleText[i] };

            // Hidden items are filtered before they enter the list, so they take no position and
            // no id.
            if (isItemVisible(objData)) {
                addData(objData);
            }
        }
    }
}
