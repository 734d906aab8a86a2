package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;

import java.util.ArrayList;

/**
 * Adapter class to beautify Tutorial low-Fi list.
 */
public class LowFiTutorialAdapter extends SupportBaseAdapter<ILowFiItemBO> {

    /**
     * Constructor for LowFiAdapter.
     * @param context the context from Fragment
     * @param resourceId the resource id of the layout file to use to
     * inflate views
     */
    public LowFiTutorialAdapter(final Context context, final int resourceId) {
        super(context, resourceId);
        mList = new ArrayList<ILowFiItemBO>();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;

        if (null == convertView) {
            view = mInflater.inflate(mResourceId, parent, false);
        } else {
            view = convertView;
        }

        ILowFiItemBO item = getItem(position);

        if (null != item) {
            TextView titleTextView = (TextView) view.findViewById(R.id.lowFiTutorialTitleText);
            if (titleTextView != null) {
                String titleText = item.getTitle();
                // A null title is shown as an empty string.
                if (titleText == null) {
                    titleTextView.setText("");
                } else {
                    titleTextView.setText(titleText);
                }
            }

        }
        return view;
    }

    @Override
    public void addData(final ILowFiItemBO data) {
        // If it is the same item, we will just update the data
        if (mList.contains(data)) {
            // Matched by the item's equals; removing it first leaves a single copy, holding the
            // newest instance, wherever super.addData places it.
            mList.remove(data);
        }
        super.addData(data);
    }
}
