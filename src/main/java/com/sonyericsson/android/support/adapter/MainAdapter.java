package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for news items, sorted by publication date, newest first.
 */
public class MainAdapter extends SupportBaseAdapter<IGenericItemBO> {

    /**
     * Class constructor.
     * @param context app context used for LayoutInflater
     * @param resourceId resource id for list item xml layout
     */
    public MainAdapter(final Context context, final int resourceId) {
        super(context, resourceId);
        mList = new ArrayList<IGenericItemBO>();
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

        IGenericItemBO item = getItem(position);
        if (null != item) {

            // Initialize UI elements
            RelativeLayout rssContent = (RelativeLayout) view.findViewById(R.id.newsContent);
            // Both views are used without null checks, so the layout must contain them; this
            // adapter has no placeholder rows, so content is always shown and the placeholder area
            // always hidden.
            rssContent.setVisibility(View.VISIBLE);
            RelativeLayout lastItemContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.lasItemContent);
            lastItemContentRelativeLayout.setVisibility(View.GONE);

            // get default layout text views
            TextView titleTextView = (TextView) view.findViewById(R.id.newsTitleText);
            if (titleTextView != null) {
                String titleText = item.getTitle();
                if (titleText == null) {
                    // A null title is shown as an empty string.
                    titleTextView.setText("");
                } else {
                    titleTextView.setText(titleText);
                }
            }
        }

        return view;
    }

    /**
     * Replace the list data with another data list and
     * trigger list view refresh.
     * @param object The new data list, not necessarily separate
     * content wise but still collection wise (different object) from
     * list that is used in {@link SupportBaseAdapter#mList} field.
     */
    public void addAllData(final List<IGenericItemBO> object) {
        clear();
        // The caller's list itself becomes the adapter's list and is sorted in place, not copied.
        mList = object;

        // sort
        Collections.sort(mList, new Comparator<IGenericItemBO>() {

            @Override
            public int compare(final IGenericItemBO object1,
                    final IGenericItemBO object2) {
                // Newest first: pubDates 9 and 5 give -1, so 9 sorts before 5; equal dates return
                // 0 and keep their order because Collections.sort is stable.
                return object1.getPubDate() > object2.getPubDate()
                        ? -1
                        : (object1.getPubDate() < object2.getPubDate())
                                ? 1
                                : 0;
            }
        });
    }

    @Override
    public void addData(final IGenericItemBO object) {
        // No duplication is allowed
        if (mList.contains(object)) {
            // Matched by equals, so an updated item replaces the stored one and is re-sorted by
            // its date.
            mList.remove(object);
        }
        super.addData(object);

        // sort
        Collections.sort(mList, new Comparator<IGenericItemBO>() {

            @Override
            public int compare(final IGenericItemBO object1,
                    final IGenericItemBO object2) {
                return object1.getPubDate() > object2.getPubDate()
                        ? -1
                        : (object1.getPubDate() < object2.getPubDate())
                                ? 1
                                : 0;
            }
        });
    }
}
