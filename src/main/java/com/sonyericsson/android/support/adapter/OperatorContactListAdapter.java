/*
 * Binds rows given as Object arrays to a fixed row layout, with optional per-position text styles.
 * Each row array holds a view type Integer at 0, the title String at 1, an icon at 2 (a Drawable,
 * a resource id Integer, or null), a subtitle at 3 and a minimum height Integer at 4. getView
 * reads the row's type through getItemViewType and its text style through getStyles. Styles are
 * registered ahead of time with addStyle.
 */
package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for rendering the operator contact list.
 */
public class OperatorContactListAdapter extends SupportBaseAdapter<Object[]> {

    /** Stores the styles per index */
    private final Map<Integer, Object[]> mCustomStyles;

    /**
     * Default constructor that sets up the context and list. Id of resource to be used for render
     * items.
     * 
     * @param context
     *            Application context.
     * @param id
     *            resource id
     */
    public OperatorContactListAdapter(final Context context, final int id) {
        super(context, id);
        mList = new ArrayList<Object[]>();
        mCustomStyles = new HashMap<Integer, Object[]>();
    }

    /**
     * Key -1 sets the default style for positions without their own; a style array holds a text
     * colour Integer at 0 and a pixel text size Float at 1.
     */
    public void addStyle(final Integer key, final Object[] style) {
        mCustomStyles.put(key, style);
    }

    /**
     * Falls back to the key -1 style, so a position keeps the default unless addStyle was called
     * with its exact index.
     */
    private Object[] getStyles(final int position) {
        Object[] o = mCustomStyles.get(position);
        if (o != null) {
            return o;
        }
        return mCustomStyles.get(Integer.valueOf(-1));
    }

    /**
     * Rows with only one element, or with none, report -1; otherwise element 0 must be an Integer.
     */
    @Override
    public int getItemViewType(int position) {
        Object[] data = getItem(position);
        if (data != null && data.length > 1) {
            return ((Integer)data[0]).intValue();
        }
        return -1;
    }

    /**
     * With one view type, any recycled row can come back at any position, which is why getView
     * resets clickability and visibility on every bind.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        if (rowView == null) {
            rowView = mInflater.inflate(mResourceId, parent, false);
        }
        Object[] result = getItem(position);
        // do the binding to the view
        if (result != null) {
            if (result.length > 4) {
                rowView.setMinimumHeight(((Integer)result[4]).intValue());
            }
            // Only rows whose type is Integer.MIN_VALUE become clickable.
            if (getItemViewType(position) == Integer.MIN_VALUE) {
                rowView.setClickable(true);
            } else {
                rowView.setClickable(false);
            }
            ImageView image = (ImageView)rowView.findViewById(android.R.id.icon);
            // A null icon hides the image, a Drawable is shown as is, and any other value is taken
            // as an Integer drawable resource id.
            if (image != null && result.length > 2) {
                if (result[2] != null && result[2] instanceof Drawable) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable((Drawable)result[2]);
                } else if (result[2] == null) {
                    image.setVisibility(View.GONE);
                } else {
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(((Integer)result[2]).intValue());
                }
            }

            TextView text = (TextView)rowView.findViewById(android.R.id.text1);
            if (text != null) {
                text.setVisibility(View.VISIBLE);
                if (result.length > 1) {
                    text.setText((String)result[1]);
                }
                // For example, after addStyle(-1, a) and addStyle(2, b), position 2 is drawn with
                // b and position 0 with a.
                Object[] o = getStyles(position);
                if (o != null) {
                    if (o.length > 0) {
                        text.setTextColor(((Integer)o[0]).intValue());
                    }
                    if (o.length > 1) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Float)o[1]).floatValue());
                    }
                }
            }

            text = (TextView)rowView.findViewById(android.R.id.text2);
            if (text != null) {
                // A null subtitle hides the second line rather than leaving old text from a
                // recycled row.
                if (result.length > 3 && result[3] == null) {
                    text.setVisibility(View.GONE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText((String)result[3]);
                }
            }
        }
        return rowView;
    }
}
