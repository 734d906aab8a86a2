/*
 * Keeps a home-screen widget filled with feed items and refreshes it every five minutes. The
 * provider handles the system's widget broadcasts and its own UPDATE_ACTION broadcast by starting
 * the nested service. The service asks for operator settings asynchronously, and the answers come
 * back through handleResponse. Those answers either show a fixed user-guide layout or load feed
 * items. Items are collected as they arrive, and on SUCCESS a random subset is drawn through
 * TextAnimation, pushed to every widget instance, and an alarm is set that re-sends UPDATE_ACTION.
 * The shared mIsStopping flag stops processing and alarms once the service is destroyed.
 */
package com.sonyericsson.android.support.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.FeedsAction;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.FeedsResponseCode;
import com.sonyericsson.android.support.emanual.MissingEmanualActivity;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Class provides support for widget.
 */
public class SupportApplicationWidget extends AppWidgetProvider {

    /**
     * Action carried by the alarm that setAlarm schedules; onReceive turns it into a service start
     * instead of passing it to the provider's own dispatch.
     */
    public static final String UPDATE_ACTION = "update_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SupportPreferences.getInstance(context);
        // The action can be null, so it is checked first; every other action goes to
        // AppWidgetProvider, which calls onUpdate, onDeleted or onDisabled as fits.
        if (action != null && action.equals(UPDATE_ACTION)) {
            SupportPreferences.getInstance(context);
            final Intent serviceIntent =
                    new Intent(context, UpdateWidgetService.class);
            context.startService(serviceIntent);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SupportPreferences.getInstance(context);
        //start service
        final Intent intent =
                new Intent(context, UpdateWidgetService.class);
        context.startService(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last widget instance is removed, so the service is stopped; its
        // onDestroy sets mIsStopping, which blocks any further alarms.
        final Intent serviceIntent = new Intent(context, UpdateWidgetService.class);
        context.stopService(serviceIntent);
        super.onDisabled(context);
    }

    /**
     * Class for update widget service.
     */
    public static class UpdateWidgetService extends Service implements Dispatcher {
        /**
         * 5 * 60 * 1000 = 300000 ms between refreshes.
         */
        private static final int WIDGET_UPDATE_TIME = 5 * 60 * 1000; // 5 minutes
        private RemoteViews mViews = null;
        /**
         * Collects every item delivered by UPDATE and SUCCESS responses during one refresh;
         * mRandomListItems holds the subset that is actually shown.
         */
        private ArrayList<IGenericItemBO> mListItems = null;
        private ArrayList<IGenericItemBO> mRandomListItems = null;
        private boolean mIsStopping = false;
        private FeedsAction mFeedsAction = null;

        /**
         * Each start resets both lists, so items from the previous refresh are not mixed into this
         * one; the FeedsAction is kept across starts.
         */
        @Override
        public void onStart(Intent intent, int startId) {
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            int[] widgtIds = manager.getAppWidgetIds(new ComponentName(
                    getContext(), SupportApplicationWidget.class));

            // With no widget instances left the service stops itself without setting an alarm,
            // which ends the refresh chain.
            if (widgtIds.length > 0) {
                if (mListItems == null) {
                    mListItems = new ArrayList<IGenericItemBO>();
                } else {
                    mListItems.clear();
                }
                if (mRandomListItems == null) {
                    mRandomListItems = new ArrayList<IGenericItemBO>();
                } else {
                    mRandomListItems.clear();
                }
                if (mFeedsAction == null) {
                    mFeedsAction = new FeedsAction(this);
                }
                OperatorContactAction operatorAction = new OperatorContactAction(
                        this, getContext());
                // handleResponse answers a RESET response carrying an OperatorCustomSettingsBean
                // by calling init, which continues the refresh.
                operatorAction.getOperatorCustomSettingsAsync(getContext());
            } else {
                stopSelf();
            }
        }

        private Context getContext() {
            return this;
        }

        /**
         * Returns true for every response. The RESET, UPDATE, SUCCESS and ERROR branches compare
         * against ResponseCode, while feed-specific codes are told apart first by their
         * FeedsResponseCode type.
         */
        @Override
        public boolean handleResponse(ResponseObject response) {
            boolean ret = true;
            if (response.responseCode instanceof FeedsResponseCode) {
                FeedsResponseCode code = (FeedsResponseCode)response.responseCode;
                if (FeedsResponseCode.NEWS_RSS_LIST_DONE.equals(code)) {
                    if (response.dataObject instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        List<IGenericItemBO> listGenericItemBO =
                            (List<IGenericItemBO>)response.dataObject;
                        // The list delivered with NEWS_RSS_LIST_DONE is handed back to FeedsAction
                        // with -1 as the second argument.
                        mFeedsAction.getFeedsFromCache(getContext(), -1, listGenericItemBO);
                    }
                } else if (FeedsResponseCode.CLEAR_CACHE_DONE.equals(code)) {
                    // Reached after getAllFeedsFromCache cleared the cache because the language
                    // changed; loading resumes here.
                    mFeedsAction.getAllItems(getContext());
                }
            } else if (response.responseCode instanceof ResponseCode &&
                    ((ResponseCode)response.responseCode) == ResponseCode.RESET &&
                    response.dataObject instanceof OperatorCustomSettingsBean) {
                init((OperatorCustomSettingsBean)response.dataObject);
            } else if (ResponseCode.UPDATE.equals(response.responseCode) ||
                    ResponseCode.SUCCESS.equals(response.responseCode)) {
                // A null dataObject adds nothing, but a SUCCESS response still renders. Any
                // non-null dataObject must be an IGenericItemBO, or the cast throws. UPDATE
                // responses only add items; rendering waits for SUCCESS.
                if (response.dataObject != null) {
                    IGenericItemBO item = (IGenericItemBO)response.dataObject;
                    mListItems.add(item);
                }
                if (!mIsStopping && ResponseCode.SUCCESS.equals(response.responseCode)) {
                    processFeed();
                }
            } else if (ResponseCode.ERROR.equals(response.responseCode)) {
                // On error nothing is redrawn, and another attempt is scheduled in five minutes.
                setAlarm();
            }
            return ret;
        }

        private void init(OperatorCustomSettingsBean customSettings) {
            boolean isUserSupportRemoved = customSettings.isUserSupportRemoved;
            // When user support is removed, the widget shows a static layout that opens
            // MissingEmanualActivity. No feeds are loaded and no alarm is set on this path.
            if (isUserSupportRemoved) {
                mViews = new RemoteViews(getContext().getPackageName(),
                        R.layout.widget_userguide_layout);

                Intent intent = new Intent(getContext(), MissingEmanualActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0,
                            intent, 0);
                mViews.setOnClickPendingIntent(R.id.widget_userguide_main_layout,
                        pendingIntent);
                updateWidget();
            } else {
                getAllFeedsFromCache();
            }
        }

        /**
         * Method perform to get feeds from cache.
         */
        private void getAllFeedsFromCache() {
            // After a language change the cache is cleared and the language is stored. The
            // CLEAR_CACHE_DONE response then triggers getAllItems.
            if (mFeedsAction.didPhoneLanguageChanged(getContext())) {
                mFeedsAction.clearCache(getContext());
                mFeedsAction.setFeedsLanguage(getContext());
            } else {
                mFeedsAction.getAllItems(getContext());
            }
        }

        private void processFeed() {
            // The random subset must be built before TextAnimation copies it. TextAnimation must
            // also fill mViews before updateWidget pushes the views.
            generateRandomArray();
            mViews = new RemoteViews(getContext().getPackageName(),
                    R.layout.widget_layout);
            TextAnimation textAnimation = new TextAnimation();
            textAnimation.setContext(getContext());
            textAnimation.setListItems(mRandomListItems);
            textAnimation.setRemoteViews(mViews);
            textAnimation.execute();
            updateWidget();
            setAlarm();
        }

        private void generateRandomArray() {
            int arraySize = 0;
            // The size is the smaller of MAX_ROWS and the item count. For example, 5 items give 2
            // rows, 1 item gives 1 row, and 0 items give an empty index array.
            if (TextAnimation.MAX_ROWS > mListItems.size()) {
                arraySize = mListItems.size();
            } else {
                arraySize = TextAnimation.MAX_ROWS;
            }
            int[] index = new int[arraySize];
            mFeedsAction.getRandomIndex(index, mListItems.size());
            for (int i = 0; i < arraySize; i++) {
                // Appends to mRandomListItems; only the clear in onStart keeps it from growing
                // across refreshes.
                mRandomListItems.add(mListItems.get(index[i]));
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void setAlarm() {
            // Once onDestroy has run, no new alarm is set, so a stopped service does not restart
            // itself.
            if (!mIsStopping) {
                final Intent serviceIntent =
                    new Intent(getContext(), SupportApplicationWidget.class);
                serviceIntent.setAction(SupportApplicationWidget.UPDATE_ACTION);
                // For example, at current time T the broadcast is due at T + 300000 ms. RTC does
                // not wake the device, so a sleeping device delivers it later.
                long updateTime = WIDGET_UPDATE_TIME + System.currentTimeMillis();
                // A fixed request code of 2 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                // each time, so a new call replaces the pending alarm rather than adding another.
                PendingIntent alarmIntent =
                    PendingIntent.getBroadcast(getContext(), 2, serviceIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmmanager = (AlarmManager)
                        getContext().getSystemService(Context.ALARM_SERVICE);
                alarmmanager.set(AlarmManager.RTC, updateTime, alarmIntent);
            }
        }

        @Override
        public void onDestroy() {
            // Checked in handleResponse and setAlarm so late responses neither render nor
            // reschedule.
            mIsStopping = true;
            super.onDestroy();
        }

        private void updateWidget() {
            ComponentName widget = new ComponentName(getContext(),
                    SupportApplicationWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(getContext());
            // Applies the same views to every instance of this provider at once.
            appWidgetManager.updateAppWidget(widget, mViews);
        }
    }
}
