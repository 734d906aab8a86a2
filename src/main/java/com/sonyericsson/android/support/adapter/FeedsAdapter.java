package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.businessobject.RssItemBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class for {@link SupportBaseAdapter} to manage specific tasks
 * for feeds.
 */
public class FeedsAdapter extends SupportBaseAdapter<IGenericItemBO> {

    /**
     * Object to serve as a place holder,
     * so at certain points the RSS has empty content
     * the last list item can be updated to be an empty list item.
     */
    private final RssItemBO mEmptyItem;
    /**
     * Object to serve as a place holder,
     * so at certain points the RSS is loading,
     * the last list item can be updated to be a loading list item.
     * Its title is {@link FeedsAdapter#LAST_ITEM_TITLE}.
     */
    private final RssItemBO mLastItem;

    /**
     * Read only by getView for the trailing placeholder row; changed through setLoadingStatus.
     */
    private boolean mIsLoading = false;

    /**
     * Titles double as flags: any item whose title equals one of these strings is drawn as a
     * placeholder row, not as a feed entry.
     */
    public static final String LAST_ITEM_TITLE = "last item";

    public static final String EMPTY_ITEM_TITLE = "empty item";

    /**
     * Class constructor.
     * @param context application context
     * @param resourceId the resource id of the xml layout to use for each
     * list item in the feedList
     */
    public FeedsAdapter(final Context context, final int resourceId) {
        super(context, resourceId);
        mList = new ArrayList<IGenericItemBO>();

        // place holders hold no data, their title is used as a flag
        mLastItem = new RssItemBO();
        mLastItem.setTitle(LAST_ITEM_TITLE);
        mEmptyItem = new RssItemBO();
        mEmptyItem.setTitle(EMPTY_ITEM_TITLE);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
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
            RelativeLayout lastItemContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.lasItemContent);
            TextView lastItemTextView = (TextView) view.findViewById(R.id.lastItemText);
            ProgressBar lastItemProgressBar = (ProgressBar) view.findViewById(R.id.progressLoading);

            // The empty item is checked first; it shows a fixed text and never a spinner.
            if (EMPTY_ITEM_TITLE.equals(item.getTitle())) {
                rssContent.setVisibility(View.GONE);
                lastItemContentRelativeLayout.setVisibility(View.VISIBLE);
                lastItemTextView.setText(R.string.support_popular_topics_screen_empty_list_txt);
                lastItemProgressBar.setVisibility(View.GONE);

            } else if (LAST_ITEM_TITLE.equals(item.getTitle())) {
                rssContent.setVisibility(View.GONE);
                lastItemContentRelativeLayout.setVisibility(View.VISIBLE);
                // The loading flag is read at draw time, so the row only changes when the list is
                // redrawn.
                if (mIsLoading) {
                    lastItemProgressBar.setVisibility(View.VISIBLE);
                    lastItemTextView.setText(R.string.support_popular_topics_screen_item_loading_txt);
                } else {
                    lastItemProgressBar.setVisibility(View.GONE);
                    lastItemTextView.setText(R.string.support_popular_topics_screen_get_more_topics_txt);
                }

            } else {
                rssContent.setVisibility(View.VISIBLE);
                lastItemContentRelativeLayout.setVisibility(View.GONE);

                TextView titleTextView = (TextView) view.findViewById(R.id.newsTitleText);

                if (titleTextView != null) {
                    String titleText = item.getTitle();
                    if (titleText == null) {
                        titleTextView.setText("");
                    } else {
                        titleTextView.setText(titleText);
                    }
                }
            }
        }

        return view;
    }

    /**
     * Replace the list data with another data list and
     * trigger list view refresh.
     * @param data The new data list, not necessarily separate
     * content wise but still collection wise (different object) from
     * list that is used in {@link SupportBaseAdapter#mList} field.
     */
    public void addAllData(final List<IGenericItemBO> data) {
        clear();
        // The caller's list becomes the adapter's list and is sorted in place, not copied; the
        // placeholders re-added by clear() are dropped with the old list.
        mList = data;
        // sort
        Collections.sort(mList, new Comparator<IGenericItemBO>() {

            @Override
            public int compare(final IGenericItemBO conv1,
                    final IGenericItemBO conv2) {
                // Newest first by comparison rather than subtraction: pubDates 9 and 5 give -1, so
                // 9 comes first; Collections.sort is stable, so equal dates keep their order.
                return conv1.getPubDate() > conv2.getPubDate()
                        ? -1
                        : (conv1.getPubDate() < conv2.getPubDate())
                                ? 1
                                : 0;
            }
        });
    }

    @Override
    public void addData(final IGenericItemBO data) {

        // remove the empty item
        if (mList.contains(mEmptyItem)) {
            // Every add, the last-item placeholder included, drops the empty placeholder.
            mList.remove(mEmptyItem);
        }

        // No duplication is allowed
        if (mList.contains(data)) {
            // Matched by equals; the new instance replaces the old one, so setLoadingStatus
            // updates the single last item instead of adding another.
            mList.remove(data);
        }
        super.addData(data);
        // sort
        Collections.sort(mList, new Comparator<IGenericItemBO>() {

            @Override
            public int compare(final IGenericItemBO conv1,
                    final IGenericItemBO conv2) {
                // The last-item placeholder always sorts to the end; the rest, the empty item
                // included, are newest first.
                return LAST_ITEM_TITLE.equals(conv1.getTitle())
                        ? 1
                        : (LAST_ITEM_TITLE.equals(conv2.getTitle()))
                                ? -1
                                : (conv1.getPubDate() > conv2.getPubDate())
                                        ? -1
                                        : (conv1.getPubDate() < conv2.getPubDate())
                                                ? 1
                                                : 0;
            }
        });
    }

    /**
     * Set whether to show the loading indicator.
     * @param isLoading true if to show, otherwise do not show.
     */
    public void setLoadingStatus(final boolean isLoading) {
        mIsLoading = isLoading;

        // adds or update the last item
        addData(mLastItem);
    }

    /**
     * Get whether to show loading indicator
     * on the last item of the list.
     * @return true if to show, otherwise do not show
     */
    public boolean isLoadingStatus() {
        return mIsLoading;
    }

    /**
     * Change/add the last list item to be an empty list item.
     */
    public void addEmptyItem() {
        // Kept only until the next addData call, which removes it first.
        addData(mEmptyItem);
    }

    @Override
    public void clear() {
        super.clear();

        // re-add the mock items after clearing list
        addData(mLastItem);
        // Added second because every addData call removes the empty placeholder; in the reverse
        // order it would be dropped at once.
        addData(mEmptyItem);
    }
}
