package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;

import java.util.ArrayList;

/**
 * Helper class for {@link SupportBaseAdapter} to beautifier
 * detailed battery list.
 */
public class BatteryListDetailedAdapter extends SupportBaseAdapter<Object[]> {

    /**
     * -1 never matches a row position, so no row is checked until setPositionChecked is called.
     */
    private static final int NO_ITEM_CHECKED = -1;
    private int mPositionChecked = NO_ITEM_CHECKED;

    /**
     * Class constructor.
     * @param context A context of the Application.
     * @param listItemResId Battery list item resource id.
     * @param resourceTitleArray Resource id of the title array to create
     * the list.
     */
    public BatteryListDetailedAdapter(final Context context, final int listItemResId,
            final int resourceTitleArray) {
        super(context, listItemResId);
        mList = new ArrayList<Object[]>();
        // Runs after mList is assigned, since initResources adds items through addData.
        initResources(context, resourceTitleArray);
    }

    /**
     * Set the check position to out adapter. (Used when a radio buton is set to ON).
     * @param pos this the position of the row where the radio buton button has
     * been switch to ON.
     */
    public void setPositionChecked(final int pos) {
        mPositionChecked = pos;
        // A full redraw clears the previously checked row, so at most one row shows as checked.
        notifyDataSetChanged();
    }

    /**
     * Return the actual position of the checked item.
     * @return the Row number of the checked item. (Radio button set to ON).
     */
    public int getPositionChecked() {
        return mPositionChecked;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;

        if (null == convertView) {
            view = mInflater.inflate(mResourceId, parent, false);
        } else {
            view = convertView;
        }

        // Rows are the three-element arrays from initResources; only the title at index 1 is
        // shown.
        Object[] item = getItem(position);

        if (null != item) {
            TextView title = (TextView) view.findViewById(R.id.batteryTitle);

            if (title != null) {
                title.setText((String) item[1]);
            }

            TextView state = (TextView) view.findViewById(R.id.batteryDescr);

            if (state != null) {
                // Detailed rows have no state text, so the view is removed from the layout.
                state.setVisibility(View.GONE);
            }

            // Set the radio button state (if there is any)
            CheckedTextView ckdOnOff = (CheckedTextView) view.findViewById(android.R.id.text1);

            if (ckdOnOff != null) {
                // set the correct value according the value set in the adapter
                if (mPositionChecked == position) {
                    // Compared with the list position, so the checked row follows its index, not
                    // its title.
                    ckdOnOff.setChecked(true);
                } else {
                    ckdOnOff.setChecked(false);
                }
            }
        }
        return view;
    }

    /**
     * Initialize all resources based on arrays.
     * @param context the activity context.
     * @param arrayTitleResId Array of title string.
     */
    private void initResources(final Context context, final int arrayTitleResId) {
        Resources resources = context.getResources();

        // Initialize the list title ids
        String[] arrayTitleText = resources.getStringArray(arrayTitleResId);

        for (int i = 0; i < arrayTitleText.length; i++) {
            // Add extra data to allow detailed Item
            Object[] objData = new Object[3];
            // Set the position of the object
            objData[0] = i;
            objData[1] = arrayTitleText[i];
            // state is left null
            addData(objData);
        }
    }
}
