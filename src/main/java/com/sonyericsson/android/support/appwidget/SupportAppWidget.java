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
 * The class implements the widget for Support app. The widget will show
 * random feed items and is refreshed with the interval given by the
 * WIDGET_UPDATE_TIME constant.
 */
public class SupportAppWidget extends AppWidgetProvider {

    public static final String UPDATE_ACTION = "update_action";

    /**
     * Implementation of the onReceive method. Makes sure the Support preferences
     * are initialized.
     *
     * Will update widget on request by restarting the UpdateWidgetService service.
     * An intent with the UPDATE_ACTION will be sent by an AlarmManager for this.
     *
     * @param context
     *            the context
     * @param intent
     *            the intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Called for its side effect of initializing the preferences before any broadcast is
        // handled.
        SupportPreferences.getInstance(context);
        // Only the alarm broadcast is handled here. Every other action, including a null one, goes
        // to the superclass, which routes standard widget broadcasts to onUpdate, onDeleted and
        // onDisabled.
        if (action != null
                && action.equals(UPDATE_ACTION)) {
            SupportPreferences.getInstance(context);
            Intent serviceIntent = new Intent(context, UpdateWidgetService.class);
            context.startService(serviceIntent);
        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Called in response to the ACTION_APPWIDGET_UPDATE broadcast when this
     * AppWidget provider is being asked to provide RemoteViews for a set of
     * AppWidgets.
     * The UpdateWidgetService Service will be started for performing the
     * widget update.
     *
     * @param context
     *            the context
     * @param appWidgetManager
     *            the app widget manager
     * @param appWidgetIds
     *            the app widget ids
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are not used. The service updates every instance of this provider.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SupportPreferences.getInstance(context);
        Intent intent = new Intent(context, UpdateWidgetService.class);
        context.startService(intent);
    }

    /**
     * Called when a host removes an AppWidget from an AppWidgetHost.
     *
     * @param context the Context of the application.
     * @param appWidgetIds an array of int.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Called when the last host removes an AppWidget from an AppWidgetHost.
     *
     * @param context the Context of the application.
     */
    @Override
    public void onDisabled(Context context) {
        // Stopping the service runs onDestroy, which sets mIsStopping so that responses arriving
        // late neither animate nor schedule another alarm.
        Intent i = new Intent(context, UpdateWidgetService.class);
        context.stopService(i);
        super.onDisabled(context);
    }

    /**
     * The UpdateWidgetService will get an list of IGenericItemBO items
     * to be displayed in the widget. An TextAnimation subclass of the
     * AsyncTask class will be used for animating the text in the widget.
     */
    public static class UpdateWidgetService extends Service
            implements Dispatcher {
        private RemoteViews mViews = null;
        private ArrayList<IGenericItemBO> mListItems = null;
        private ArrayList<IGenericItemBO> mRandomListItems = null;
        private boolean mIsStopping = false;

        private FeedsAction mFeedsAction = null;

        // The 300000 is equivalent with 5 minutes
        private static final int WIDGET_UPDATE_TIME = 300000;

        /**
         * Implementation of the onStart method. If widgets exist, resets the item
         * lists and requests the operator custom settings; otherwise the service
         * is stopped.
         *
         * @param intent
         *            the intent
         * @param startId
         *            the start id
         */
        @Override
        public void onStart(Intent intent, int startId) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this,
                    SupportAppWidget.class));
            // With no widgets placed, the service stops without setting an alarm, so periodic
            // refreshes end.
            if (widgetIds.length > 0) {
                // The service instance survives repeated startService calls, so the lists are
                // reused and emptied at the start of each update cycle.
                if (this.mListItems == null) {
                    this.mListItems = new ArrayList<IGenericItemBO>();
                } else {
                    this.mListItems.clear();
                }
                if (this.mRandomListItems == null) {
                    this.mRandomListItems = new ArrayList<IGenericItemBO>();
                } else {
                    this.mRandomListItems.clear();
                }
                if (this.mFeedsAction == null) {
                    // Created once with this service as its dispatcher, so feed responses come
                    // back to handleResponse.
                    this.mFeedsAction = new FeedsAction(this);
                }
                // Request the operator custom settings
                OperatorContactAction contactAction =
                        new OperatorContactAction(this, getContext());
                // The result arrives asynchronously in handleResponse as RESET with an
                // OperatorCustomSettingsBean, which leads to init.
                contactAction.getOperatorCustomSettingsAsync(getContext());
            } else {
                stopSelf();
            }
        }

        private Context getContext() {
            return this;
        }

        /**
         * Implementation of the Chronos Dispatcher interface method for receiving notifications
         * from the Chronos event bus. This will handle feed, RESET, UPDATE, SUCCESS and ERROR
         * notifications.
         *
         * For every UPDATE notification it will add the data to the list of items to be
         * animated in the widget if the dataObject is not null. When a SUCCESS is received it will
         * trigger the start of the animation process.
         *
         * A new update is scheduled if the response object has the ResponseCode.ERROR
         * set as ResponseCode.
         *
         * @param responseObject The Response object with associated ResponseCode and data object.
         *
         * @return true if it is handling the ResponseObject and will let calling method
         *             know that.
         */
        @Override
        public boolean handleResponse(ResponseObject responseObject) {
            if (responseObject.responseCode instanceof FeedsResponseCode) {
                FeedsResponseCode result = (FeedsResponseCode)responseObject.responseCode;
                if (FeedsResponseCode.NEWS_RSS_LIST_DONE.equals(result)) {
                    if (responseObject.dataObject instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        List<IGenericItemBO> listGenericItemBO =
                        (List<IGenericItemBO>)responseObject.dataObject;
                        // An RSS list is followed by a request to load those items from the cache.
                        mFeedsAction.getFeedsFromCache(getContext(), -1, listGenericItemBO);
                    }
                } else if (FeedsResponseCode.CLEAR_CACHE_DONE.equals(result)) {
                    // After the cache has been cleared because of a language change, all items are
                    // reloaded.
                    mFeedsAction.getAllItems(getContext());
                }
            } else if (responseObject.responseCode instanceof ResponseCode
                    && ResponseCode.RESET == (ResponseCode)responseObject.responseCode
                    && responseObject.dataObject instanceof OperatorCustomSettingsBean) {
                this.init((OperatorCustomSettingsBean)responseObject.dataObject);
            } else if (ResponseCode.UPDATE.equals(responseObject.responseCode)
                    || ResponseCode.SUCCESS.equals(responseObject.responseCode)) {
                // Each UPDATE adds one item and SUCCESS may add a final one. Null data is skipped.
                // Any other non-null type throws ClassCastException here.
                if (responseObject.dataObject != null) {
                    IGenericItemBO item = (IGenericItemBO)responseObject.dataObject;
                    mListItems.add(item);
                }
                // Only SUCCESS starts the display, and never once onDestroy has run.
                if (!this.mIsStopping
                        && ResponseCode.SUCCESS.equals(responseObject.responseCode)) {
                    processFeed();
                }
            } else if (ResponseCode.ERROR.equals(responseObject.responseCode)) {
                // On error, another attempt is scheduled after WIDGET_UPDATE_TIME.
                setAlarm();
            }
            // Returns true for every response, including codes that are not handled.
            return true;
        }

        /**
         * Initializes the widget depending on the operator custom settings.
         * If the user guide is removed the widget shows the user guide layout
         * that opens the MissingEmanualActivity; otherwise the feeds are loaded.
         *
         * @param customSettingsBean
         *            the operator custom settings.
         */
        private void init(OperatorCustomSettingsBean customSettingsBean) {
            boolean isUserSupportRemoved = customSettingsBean.isUserSupportRemoved;
            if (isUserSupportRemoved) {
                this.mViews =
                        new RemoteViews(getContext().getPackageName(),
                                R.layout.widget_userguide_layout);
                Intent intent = new Intent(getContext(), MissingEmanualActivity.class);
                PendingIntent pi = PendingIntent.getActivity(getContext(), 0, intent, 0);
                this.mViews.setOnClickPendingIntent(
                        R.id.widget_userguide_main_layout, pi);

                // No alarm is set on this path, so the user guide layout is not refreshed
                // periodically.
                updateWidget();
            } else {
                getAllFeedsFromCache();
            }
        }

        private void getAllFeedsFromCache() {
            // After a language change no items are requested here. handleResponse requests them
            // once CLEAR_CACHE_DONE arrives.
            if (this.mFeedsAction.didPhoneLanguageChanged(getContext())) {
                this.mFeedsAction.clearCache(getContext());
                this.mFeedsAction.setFeedsLanguage(getContext());
            } else {
                this.mFeedsAction.getAllItems(getContext());
            }
        }

        /**
         * Called when the feed result has been received and the text animation can
         * be started. Will call the generateRandomArray, execute the TextAnimation
         * asynchronous task updateWidget and setAlarm functions.
         */
        private void processFeed() {
            // Must run first, because the animation task receives mRandomListItems.
            generateRandomArray();

            // A fresh layout each cycle replaces any user guide layout set by init.
            this.mViews = new RemoteViews(getContext().getPackageName(), R.layout.widget_layout);

            TextAnimation textAnimation = new TextAnimation();
            textAnimation.setContext(getContext());
            textAnimation.setListItems(mRandomListItems);
            textAnimation.setRemoteViews(mViews);
            // execute returns at once, so updateWidget and setAlarm run while the task is still in
            // progress.
            textAnimation.execute();

            updateWidget();
            setAlarm();
        }

        /**
         * Method for generating 2 random indexes which will be used to pick the
         * animated strings to be presented in the widget.
         *
         */
        private void generateRandomArray() {
            // At most 2 items are shown. For example, with 1 item the length is 1, and with 0
            // items no index is requested and nothing is added. Indexes must stay below
            // mListItems.size().
            int lenght = 2;
            if (lenght > mListItems.size()) {
                lenght = mListItems.size();
            }
            int[] index = new int[lenght];
            this.mFeedsAction.getRandomIndex(index, this.mListItems.size());

            for (int i = 0; i < index.length; i++) {
                // Items are appended without clearing, since onStart empties this list at the
                // start of each cycle.
                this.mRandomListItems.add(this.mListItems.get(index[i]));
            }
        }

        /**
         * This is only a binding for communication between an application and a
         * Service.
         *
         * @param intent
         *            the intent
         *
         * @return null
         */
        @Override
        public IBinder onBind(Intent intent) {
            // This is a started service only, so binding is refused.
            return null;
        }

        /**
         * Sets the alarm that triggers the next widget update after
         * WIDGET_UPDATE_TIME.
         */
        private void setAlarm() {
            if (!mIsStopping) {
                Intent i = new Intent(getContext(), SupportAppWidget.class);
                i.setAction(UPDATE_ACTION);
                // Despite its name, this is an absolute wall-clock time: now plus 300000 ms.
                long interval = WIDGET_UPDATE_TIME + System.currentTimeMillis();
                // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each
                // time. Setting it again replaces the pending alarm instead of adding another.
                PendingIntent pi = PendingIntent.getBroadcast(getContext(), 2, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager)getContext().getSystemService(
                        Context.ALARM_SERVICE);
                // An RTC alarm does not wake the device. If the device is asleep, it fires at the
                // next wake-up.
                alarm.set(AlarmManager.RTC, interval, pi);
            }
        }

        /**
         * Marks the service as stopping and destroys the Service.
         */
        @Override
        public void onDestroy() {
            // Set first so that any later response sees the service as stopping.
            this.mIsStopping = true;
            super.onDestroy();
        }

        /**
         * Requests the screen to be updated by using the AppWidgetManager
         * updateAppWidget function.
         */
        private void updateWidget() {
            ComponentName widget = new ComponentName(getContext(),
                    SupportAppWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            // Updating by ComponentName applies the views to every widget instance of this
            // provider.
            appWidgetManager.updateAppWidget(widget, this.mViews);
        }
    }
}
