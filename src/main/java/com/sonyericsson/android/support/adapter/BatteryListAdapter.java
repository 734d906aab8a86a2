package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Helper class for {@link SupportBaseAdapter} to beautifier
 * battery settings list.
 */
public class BatteryListAdapter extends SupportBaseAdapter<IBatteryOptimizerItemBO> {

    /**
     * Exactly Color.GRAY, set through setTextColor, also disables the checkboxes of enabled rows.
     */
    private int mTextColor = Color.WHITE;

    /**
     * Class constructor.
     * @param context A context of the Application.
     * @param resourceId Battery list item resource id.
     */
    public BatteryListAdapter(final Context context, final int resourceId) {
        super(context, resourceId);
        mList = new ArrayList<IBatteryOptimizerItemBO>();
    }

    @Override
    public void addData(final IBatteryOptimizerItemBO object) {
        // Set position of the item
        object.setPosition(BatteryListSpec.getPosition(object.getTitle()));

        // No duplication is allowed
        if (mList.contains(object)) {
            // Matched by the item's equals: the new instance replaces the old one in place and the
            // list is not re-sorted.
            mList.set(mList.indexOf(object), object);
        } else {
            mList.add(object);
            // Sorted by the items' natural ordering after every new insert.
            Collections.sort(mList);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;

        if (null == convertView) {
            view = mInflater.inflate(mResourceId, parent, false);
        } else {
            view = convertView;
        }

        IBatteryOptimizerItemBO item = getItem(position);

        if (null != item) {
            TextView title = (TextView) view.findViewById(R.id.batteryTitle);

            if (title != null) {
                title.setText(item.getTitle());
                if (item.isEnabled()) {
                    title.setTextColor(mTextColor);
                } else {
                    title.setTextColor(Color.GRAY);
                }
            }

            TextView state = (TextView) view.findViewById(R.id.batteryDescr);

            if (state != null) {
                state.setText(item.getState());
                if (item.isEnabled()) {
                    state.setTextColor(mTextColor);
                } else {
                    state.setTextColor(Color.GRAY);
                }
            }

            CheckedTextView ckdOnOff = (CheckedTextView) view.findViewById(android.R.id.text1);

            if (ckdOnOff != null) {
                // Only spec items with an on/off switch show the check; others stay INVISIBLE so
                // the row keeps its layout space.
                if (BatteryListSpec.isOnOffItem(item.getTitle())) {
                    ckdOnOff.setVisibility(View.VISIBLE);
                    // A power value of 0 is shown as checked; any other value as unchecked.
                    if (item.getPowerValue() == 0) {
                        ckdOnOff.setChecked(true);
                    } else {
                        ckdOnOff.setChecked(false);
                    }
                } else {
                    ckdOnOff.setVisibility(View.INVISIBLE);
                }

                if (item.isEnabled()) {
                    // Compared by value, so only exactly Color.GRAY disables the checkbox; a
                    // near-gray color does not.
                    if (mTextColor == Color.GRAY) {
                        // this disable the checkbox
                        ckdOnOff.setEnabled(false);
                    } else {
                        ckdOnOff.setEnabled(true);
                    }
                } else {
                    ckdOnOff.setEnabled(false);
                }
                ckdOnOff.setCheckMarkDrawable(33685515);
            }

            // a clickable row consumes the click, so disabled items can't be selected
            view.setClickable(!item.isEnabled());
        }
        return view;
    }

    /**
     * Set the text color of the battery settings list.
     * If color is set to gray, the battery settings will be disable
     * (not checkable and grey views).
     * @param textColor the text color of the battery settings.
     */
    public void setTextColor(final int textColor) {
        mTextColor = textColor;
        // Redraws all rows so the new color and the checkbox enabled state take effect.
        notifyDataSetChanged();
    }

    /**
     * Return the actual color of battery settings.
     * @return the text color used by Battery settings.
     */
    public int getTextColor() {
        return mTextColor;
    }
}
