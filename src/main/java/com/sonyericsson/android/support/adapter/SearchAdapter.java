/*
 * Binds search results to a row layout, showing each item's title and an icon chosen by the item's
 * business-object interface. Every list element is treated as an IGenericItemBO.
 */
package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;

import java.util.ArrayList;

/**
 * Adapter used for search component.
 */
public class SearchAdapter extends SupportBaseAdapter<Object> {

    /**
     * Default constructor that sets up the context and list. Id of resource to be used for render
     * items.
     * 
     * @param context
     *            Application context.
     * @param id
     *            resource id
     */
    public SearchAdapter(final Context context, final int id) {
        super(context, id);
        mList = new ArrayList<Object>();
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        if (row == null) {
            row = mInflater.inflate(mResourceId, parent, false);
        }
        // The cast means every list element must implement IGenericItemBO.
        IGenericItemBO obj = (IGenericItemBO)getItem(position);
        if (obj != null) {

            String name = obj.getTitle();

            TextView text = (TextView)row.findViewById(R.id.txtSearchName);
            if (text != null) {
                // A null title writes an empty string, so a recycled row never shows the previous
                // item's name.
                if (name == null) {
                    text.setText("");
                } else {
                    text.setText(name);
                }
            }

            ImageView iv = (ImageView)row.findViewById(R.id.searchImageView);
            if (iv != null) {
                // Clearing the background first stops a recycled row from keeping an icon that no
                // branch below replaces.
                iv.setBackgroundDrawable(null);
                // The order matters: the movie and low-fi checks run before the generic one, which
                // every item passes after the cast above.
                if (getItem(position) instanceof IMovieItemBO) {
                    iv.setBackgroundResource(R.drawable.icon_support_tutorial);
                } else if (getItem(position) instanceof ILowFiItemBO) {
                    iv.setBackgroundResource(R.drawable.icon_list_tutorial);
                } else if (getItem(position) instanceof IGenericItemBO) {
                    iv.setBackgroundResource(R.drawable.icon_support_tips);
                }
            }
        }
        return row;
    }
}
