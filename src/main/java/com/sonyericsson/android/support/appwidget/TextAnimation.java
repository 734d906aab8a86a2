package com.sonyericsson.android.support.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.TopicActivity;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Class provides text animation.
 */
public class TextAnimation {
    /**
     * Must not exceed the length of mResIdsIn and mResIdsItem, which hold one view id per row.
     */
    public final static int MAX_ROWS = 2;
    private Context mContext = null;
    private List<IGenericItemBO> mListItems = null;
    private RemoteViews mViews = null;
    private int mPosition = 0;

    private final int[] mResIdsIn = new int[] {
                R.id.text1, R.id.text2
        };

    private final int[] mResIdsItem = new int[] {
            R.id.item1, R.id.item2
    };

    /**
     * Constructor of TextAnimation.
     */
    public TextAnimation() {
        mListItems = new ArrayList<IGenericItemBO>();
    }

    /**
     * Method to set context.
     * @param context
     *            -{@link Context}
     */
    public void setContext(Context context) {
        if (context != null) {
            mContext = context;
        }
    }

    /**
     * Method to set the List Items.
     *
     * @param listItems
     *            - {@link List} of {@link IGenericItemBO}
     */
    public void setListItems(ArrayList<IGenericItemBO> listItems) {
        // null is ignored. Otherwise the previous items are replaced by a copy of the given
        // list's items; the given list itself is not kept.
        if (listItems != null) {
            mListItems.clear();
            mListItems.addAll(listItems);
        }
    }

    /**
     * Method to set RemoteViews.
     * @param remoteViews
     *            -{@link RemoteViews}
     */
    public void setRemoteViews(RemoteViews remoteViews) {
        if (remoteViews != null) {
            mViews = remoteViews;
        }
    }

    private IGenericItemBO getNext() {
        IGenericItemBO item = null;
        // A single item hides the second row so it does not show stale text.
        if (mListItems.size() == 1) {
            mViews.setViewVisibility(mResIdsItem[1], View.INVISIBLE);
        } else {
            mViews.setViewVisibility(mResIdsItem[1], View.VISIBLE);
        }

        // With one item, the first call returns it and sets mPosition to 1, and the second call
        // returns null. With more items the position wraps back to the start.
        if (mPosition < mListItems.size()) {
            item = mListItems.get(mPosition++);
        } else if (mPosition == 1 && mListItems.size() == 1) {
            item = null;
        } else {
            mPosition = 0;
            item = mListItems.get(mPosition);
        }

        return item;
    }

    /**
     * Method to start animation.
     */
    public void execute() {
        // Restarts from the first item. setContext and setRemoteViews must have been called with
        // non-null values first, since runCycle uses both.
        mPosition = 0;
        runCycle();
    }

    private void runCycle() {
        // An empty list leaves the views as the layout defines them.
        if (!mListItems.isEmpty()) {
            //get MainActivity
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(mContext, 0,
                    mainIntent, 0);
            //setting main intent for logo
            mViews.setOnClickPendingIntent(R.id.item3, mainPendingIntent);

            for (int i = 0; i < MAX_ROWS; i++) {
                IGenericItemBO item = getNext();
                if (item != null) {
                    //set topic intent
                    Intent topicIntent = new Intent(mContext, TopicActivity.class);
                    topicIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    topicIntent.setData(TopicActivity.getContentUri(item.getId()));
                    // Request code 0 is shared, but each topic intent carries its own data URI, so
                    // each item gets a distinct PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                            topicIntent, 0);
                    //set intent to text
                    mViews.setOnClickPendingIntent(mResIdsItem[i], pendingIntent);
                    //set text for feed item
                    mViews.setTextViewText(mResIdsIn[i], item.getTitle());
                }
            }
        }
    }
}
