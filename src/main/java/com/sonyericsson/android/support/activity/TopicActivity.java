/*
 * Shows one support topic in a WebView. A topicId is read from the launching or new intent's data
 * URI, and FeedsAction is asked for the matching item with this activity as the Dispatcher.
 * handleResponse receives the result, and setContent stores the item's title and HTML in a
 * JavaScript bridge registered as "topicData". It then loads a bundled HTML page that reads those
 * values back. A null item shows a topic-not-available dialog, and confirming that dialog
 * refreshes any placed support widgets and closes the screen.
 */
package com.sonyericsson.android.support.activity;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.FeedsAction;
import com.sonyericsson.android.support.appwidget.SupportApplicationWidget;
import com.sonyericsson.android.support.controller.FeedsResponseCode;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

import java.util.Locale;

public class TopicActivity extends UserSupportActivity implements Dispatcher {

    /**
     * Query parameter read from the data URI in onCreate and onNewIntent, and written by
     * getContentUri.
     */
    public static final String EXTRA_TOPIC_ID = "topicId";
    private WebView mWebView;
    private FeedsAction mAction;
    /**
     * Written by setContent and read by the loaded page through the "topicData" bridge, so both
     * sides share this single instance.
     */
    private SupportTopicsJSInterface mScript;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = new FeedsAction(this);
        setContentView(R.layout.screen_topic);

        // The bridge is registered before any page loads, so the first loadUrl can already reach
        // it.
        mScript = new SupportTopicsJSInterface(this);
        mWebView = (WebView)findViewById(R.id.webtopic);
        mWebView.getSettings().setJavaScriptEnabled(true);//NOPMD
        mWebView.addJavascriptInterface(mScript, "topicData");

        String guid = getIntent().getData().getQueryParameter(EXTRA_TOPIC_ID);
        if (guid != null) {
            mAction.findNewsItemById(this, new Long(guid));
        }

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String guid = intent.getData().getQueryParameter(EXTRA_TOPIC_ID);
            if (guid != null) {
                // A reused instance repeats the lookup for the new topic, and its response
                // replaces the shown content.
                mAction.findNewsItemById(this, new Long(guid));
            }
        }
    }

    /**
     * OFFLINE_TOPIC_MOUNTED and the generic UPDATE both carry the item in dataObject. Other codes
     * are ignored, and the method returns true in every case.
     */
    @Override
    public boolean handleResponse(final ResponseObject response) {
        if (response.responseCode instanceof FeedsResponseCode) {
            FeedsResponseCode code = (FeedsResponseCode)response.responseCode;
            if (code == FeedsResponseCode.OFFLINE_TOPIC_MOUNTED) {
                IGenericItemBO newsItem = (IGenericItemBO) response.dataObject;
                setContent(newsItem);
            }
        } else if (response.responseCode instanceof ResponseCode) {
            ResponseCode code = (ResponseCode)response.responseCode;
            if (code == ResponseCode.UPDATE) {
                IGenericItemBO newsItem = (IGenericItemBO) response.dataObject;
                setContent(newsItem);
            } else if (code == ResponseCode.ERROR) {
                // An ERROR without an exception is dropped silently. Only one with an exception is
                // logged and reported.
                if (response.exception != null) {
                    Log.e("SE-Support", "not able to load topic by guid.", response.exception);
                    ActivityHelper.runDialog(this, ActivityHelper.TOPIC_NOT_AVAILABLE_DIALOG);
                }
            }
        }
        return true;
    }

    /**
     * A null item opens the not-available dialog, which is skipped while the activity is
     * finishing.
     */
    private void setContent(final IGenericItemBO item) {
        if (item == null) {
            if (!isFinishing()) {
                showDialog(ActivityHelper.TOPIC_NOT_AVAILABLE_DIALOG);
            }
        } else {
            // The bridge values are set before loadUrl, so the page sees the new title and content
            // when it queries them.
            mScript.setTopicTitle(item.getTitle());
            mScript.setTopicContent(item.getHTMLContent());

            // Arabic, Hebrew and Persian use the right-to-left page
            if ("ar".equals(
                    Locale.getDefault().getLanguage())
                    || "iw".equals(
                    Locale.getDefault().getLanguage())
                    || "fa".equals(
                    Locale.getDefault().getLanguage())) {
                // "iw" is the language code Java reports for Hebrew.
                mWebView.loadUrl("file:///android_asset/html/model_rtl.html");
            } else {
                mWebView.loadUrl("file:///android_asset/html/model.html");
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id == ActivityHelper.TOPIC_NOT_AVAILABLE_DIALOG) {
            return ActivityHelper.onCreateDialog(this, id, new DialogInterface.OnClickListener() {

                // The "update_action" broadcast goes out only when at least one
                // SupportApplicationWidget instance is placed. The activity finishes either way.
                public void onClick(final DialogInterface dialog, final int which) {
                    ComponentName name = new ComponentName(
                            TopicActivity.this, SupportApplicationWidget.class);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(
                            TopicActivity.this);
                    int[] ids = appWidgetManager.getAppWidgetIds(name);
                    if (ids.length > 0) {
                        Intent mounts = new Intent(TopicActivity.this,
                                SupportApplicationWidget.class);
                        mounts.setAction("update_action");
                        sendBroadcast(mounts);
                    }
                    finish();
                }
            });
        } else if (id == ActivityHelper.LEGAL_DISCLAIMER) {
            // The legal disclaimer dialog is built without a click listener.
            return ActivityHelper.onCreateDialog(this, id, null);
        }
        return super.onCreateDialog(id);
    }

    /**
     * Class handling the javascript data model feed.
     */
    static final class SupportTopicsJSInterface {

        private String mTopicContent;
        private String mTopicTitle;

        private final Context mContext;

        SupportTopicsJSInterface(final Context context) {
            mContext = context;
        }

        /**
         * Looked up from string resources on each call rather than stored.
         */
        public String getSupportTopicsTitle() {
            return mContext.getString(R.string.support_main_screen_subtitle_popular_topics_txt);
        }

        public String getTopicTitle() {
            return mTopicTitle;
        }

        public String getTopicContent() {
            return mTopicContent;
        }

        public void setTopicTitle(final String topicTitle) {
            this.mTopicTitle = topicTitle;
        }

        public void setTopicContent(final String topicContent) {
            this.mTopicContent = topicContent;
        }
    }

    /**
     * Builds the content uri of a topic.
     * @param id id of item
     * @return Uri
     */
    public static Uri getContentUri(final Long id) {
        return Uri.parse("content://topic/?topicId=" + id);
    }
}
