/*
 * Static helpers for Android activities: they build dialogs chosen by integer id, post dialogs and
 * toasts to the UI thread, add menu items, sort network state into home, roaming or no radio, and
 * adjust views for right-to-left languages. Callers go through the public onCreateDialog
 * overloads, which cast untyped listener arguments and swap a DismissDialog in for a null click
 * listener. Those overloads dispatch to private builders that switch on the id and assemble a
 * PopUpDialog through its builder; createDialogHdpi hands the e-manual ids on to
 * createEmanualDialog. An unknown id gives null. The two nested cancel listeners turn a cancel
 * into a positive or negative click on that same listener. The class keeps no mutable state; only
 * the id constants are shared.
 */
package com.sonyericsson.android.support.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.BaseAction;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.app.DownloadProgressView;
import com.sonyericsson.android.support.app.PopUpDialog;
import com.sonyericsson.android.support.controller.TabsController;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.DismissDialog;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.IBusinessService;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Non-instantiable holder of dialog id constants and static helpers. The ids are neither ordered
 * nor contiguous, and several are reused as case labels. Ids that appear in the same switch must
 * stay distinct, or that switch no longer compiles.
 */
public final class ActivityHelper {

    /*
     * App Dialogs codes
     */
    public static final int NO_RADIO_ACCESS_DIALOG = 1;
    public static final int GENERIC_ERROR_LOADING_RSS = 3;
    public static final int ABOUT_DIALOG = 5;
    public static final int NO_SPACE_LEFT_DIALOG = 6;
    public static final int ADDITIONAL_CHARGES_DIALOG = 7;

    public static final int EMANUAL_ERROR_DIALOG = 8;
    public static final int EMANUAL_UPDATE_DIALOG = 9;
    public static final int EMANUAL_NOT_AVAILABLE_DIALOG = 15;
    public static final int LOGGED_OUT_DIALOG = 16;
    public static final int NO_DATA_AVAILABLE_DIALOG = 17;
    public static final int CONNECT_ERROR_DIALOG = 18;

    public static final int DO_SHOW_DATA_CHARGE_AGAIN = 19;
    public static final int DO_NOT_SHOW_DATA_CHARGE_AGAIN = 20;
    public static final int INFO_ABOUT_RESTORE_SETTINGS = 21;

    public static final int USER_CONNECTED_DIALOG = 11;
    public static final int USER_CANCELED_DIALOG = 12;
    public static final int SDCARD_NOT_AVAILABLE_DIALOG = 14;
    public static final int EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG = 32;

    public static final int EMANUAL_PROGRESS_DIALOG = 23;
    public static final int EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION = 24;
    public static final int EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION = 25;

    public static final int REGISTRATION_PROVIDERS_CHECK_PROGRESS_DIALOG = 34;
    public static final int TOPIC_NOT_AVAILABLE_DIALOG = 33;

    public static final int LOWFI_TOUTORIAL_NOT_AVAILABLE_DIALOG = 35;
    public static final int LOWFI_TUTORIAL_PROGRESS_DIALOG = 36;

    public static final int CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG = 37;

    public static final int LOWFI_EMPTY_LIST = 38;
    public static final int NO_SPACE_LEFT_DISMISS_DIALOG = 39;
    public static final int CUSTOMIZATION_PARSING_PROGRESS_DIALOG = 40;

    /*
     * Brightness dialog
     */
    public static final int SET_BRIGHTNESS = 22;
    /**
     * Grouped under the brightness heading, but createDialogHdpi builds this dialog, not the
     * brightness builder createDialog.
     */
    public static final int LEGAL_DISCLAIMER = 41;

    /**
     * Private constructor to avoid class instantiation
     */
    private ActivityHelper() {

    }

    /**
     * Calls {@link Activity#showDialog(int)}
     *
     * @param activity The activity
     * @param dialogId The dialog id
     */
    public static void runDialog(final Activity activity, final int dialogId) {
        // A finishing activity gets nothing queued at all, so no runnable is posted for a screen
        // that is going away.
        if (!activity.isFinishing()) {
            // runOnUiThread runs the runnable at once when called on the UI thread and otherwise
            // posts it to the main looper, so this method may be called from worker threads.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // We have to check the activity status again after
                    // queueing this on the event thread in case a User torched
                    // the activity before "activity.showDialog" was run.
                    if (!activity.isFinishing()) {
                        // With the managed dialog API, the activity creates the dialog for this id
                        // through its onCreateDialog on first show and reuses the cached instance
                        // afterwards.
                        activity.showDialog(dialogId);
                    }
                }
            });
        }
    }

    /**
     * @param activity The activity
     * @param tabTag TabTag to check if is the current one
     * @return true if the activity tag is equals to the current visible
     */
    public static boolean isCurrentActivity(Activity activity, String tabTag) {
        // Only a parent that is a TabsController can answer; a null parent fails the instanceof
        // test below, so a top-level activity always gets false.
        Activity parent = activity.getParent(); // can be null
        boolean isCurrent = false;
        if (parent instanceof TabsController) {
            TabsController tabsController = (TabsController) parent;
            // Passes the tag straight to the tab host, which decides whether that tab is the one
            // showing.
            isCurrent = tabsController.isCurrentActivity(tabTag);
        }
        return isCurrent;
    }

    /**
     * Helper method, creates a toast.
     *
     * @param activity The activity
     * @param resId the string resource id
     */
    public static void runToast(final Activity activity, final int resId) {
        // The finishing state is checked once, before posting; the posted runnable shows the toast
        // without checking again.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The activity serves as the toast's context, and resId must be a string
                    // resource id.
                    Toast.makeText(activity, resId,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Helper method, adds a given option to a menu
     *
     * @param option the custom identifier of the option (4 = search, 5 = legal)
     * @param menu the menu in which option is added
     * @return true if the option is added
     */
    public static boolean addMenuOption(final int option, final Menu menu) {
        // Only options 4 and 5 are recognised. Any other value adds nothing and returns false, so
        // callers can tell whether an item exists.
        boolean ret = true;
        if (option == 4) {
            // Group 0, item id 4 (the same as the option, so menu handlers can match on it),
            // display order 2, which puts search before legal.
            menu.add(0, 4, 2,
                        R.string.support_menu_search_txt).setIcon(R.drawable.icon_menu_search);
        } else if (option == 5) {
            // Item id 5 with order 3, so legal follows search when both are added.
            menu.add(0, 5, 3,
                        R.string.support_menu_legal_txt).setIcon(R.drawable.icon_menu_legal);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Internal function to create dialogs.
     *
     * @param context The context
     * @param id The id of the dialog to generate
     * @param listener The object that handles dialog's buttons events
     * @return A dialog instance
     */
    private static Dialog createDialogHdpi(final Context context, final int id,
            final DialogInterface.OnClickListener listener) {

        // The builder is created for every id, even the branches below that never use it, such as
        // the e-manual delegation and the progress spinners.
        final PopUpDialog.PopUpBuilder builder = new PopUpDialog.PopUpBuilder(context);
        builder.setTitleSize(PopUpDialog.TextSize.LARGE);

        Dialog dialog = null;
        switch (id) {
            case SDCARD_NOT_AVAILABLE_DIALOG:
                //$FALL-THROUGH$
            case EMANUAL_UPDATE_DIALOG:
                //$FALL-THROUGH$
            case EMANUAL_ERROR_DIALOG:
                //$FALL-THROUGH$
            case EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION:
                //$FALL-THROUGH$
            case EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION:
                //$FALL-THROUGH$
            case CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG:
                //$FALL-THROUGH$
            case EMANUAL_NOT_AVAILABLE_DIALOG:
                // Seven e-manual ids share one exit: createEmanualDialog builds them with its own
                // builder, and the one above is discarded.
                dialog = createEmanualDialog(context, id, listener);
                break;
            // A bare transparent spinner with no buttons, so the click listener is ignored.
            // Because it is not cancelable, the back key cannot close it; the owner must dismiss
            // it.
            case EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG:
                final View progressWait = View.inflate(context, R.layout.progress_wait, null);
                progressWait.setVisibility(View.VISIBLE);
                dialog = new Dialog(context, R.style.progress_dialog_transparent);
                dialog.setContentView(progressWait);
                dialog.setCancelable(false);
                break;
            // Same spinner as the e-manual check, kept as a separate case so the two ids remain
            // distinct managed dialogs.
            case CUSTOMIZATION_PARSING_PROGRESS_DIALOG:
                final View customizationProgressWait = View.inflate(context,
                        R.layout.progress_wait, null);
                customizationProgressWait.setVisibility(View.VISIBLE);
                dialog = new Dialog(context, R.style.progress_dialog_transparent);
                dialog.setContentView(customizationProgressWait);
                dialog.setCancelable(false);
                break;
            // Yes/no prompt; both buttons report to the one listener, which tells them apart by
            // the button argument.
            case NO_RADIO_ACCESS_DIALOG:
                builder.setView(R.layout.popup_dialog2);
                builder.setTitle(R.string.support_dialog_title_noradioaccess_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_network_settings_txt);
                builder.setPositiveButton(R.string.support_dialog_button_yes_txt,
                        listener);
                builder.setNegativeButton(R.string.support_dialog_button_no_txt,
                        listener);
                // Back maps to the negative button, so leaving this prompt reaches the listener as
                // "no".
                builder.setOnCancelListener(new DialogNegativeButtonCancelListener(listener));
                dialog = builder.create();
                break;
            // Single OK button placed by view id R.id.button in the one-button layout.
            case USER_CANCELED_DIALOG:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_dialog_title_registration_canceled_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_registration_canceled_txt);
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt,
                        listener);
                // Back is reported as BUTTON_POSITIVE, so the listener sees a cancel the same way
                // as an OK on this notice.
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(listener));
                dialog = builder.create();
                break;
            case LOGGED_OUT_DIALOG:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_tools_screen_list_item_title_registration_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(R.string.support_dialog_msg_registration_signout_txt);
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt,
                        listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(listener));
                dialog = builder.create();
                break;
            case CONNECT_ERROR_DIALOG:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_dialog_title_registration_error_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_registration_error_txt);
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt,
                        listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(listener));
                dialog = builder.create();
                break;
            // The cost disclaimer has OK/Cancel plus a "do not show again" checkbox. Cancel and
            // back both reach the listener as negative.
            case ADDITIONAL_CHARGES_DIALOG:
                builder.setView(R.layout.popup_dialog5);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.support_dialog_title_disclaimer_cost_txt);
                builder.setMessage(R.string.support_dialog_msg_disclaimer_cost_txt);
                builder.setPositiveButton(R.string.support_dialog_button_ok_txt, listener);
                builder.setNegativeButton(R.string.support_dialog_button_cancel_txt,
                        listener);
                builder.setOnCancelListener(new DialogNegativeButtonCancelListener(listener));
                // A missing preference shows the checkbox unchecked.
                boolean isShown =
                        SupportPreferences.getInstance(context).getBooleanPreferenceValue(
                                SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
                // The checkbox listener wraps the same click listener. The stored
                // DO_NOT_SHOW_DATA_CHARGES_AGAIN value sets the checkbox's initial state, so a
                // true value opens with the box checked.
                builder.setCheckBox(new AdditionalChargesCheckBoxListener(
                        listener), R.string.support_dialog_check_box_do_not_show_again_txt,
                        isShown);
                dialog = builder.create();
                break;
            case INFO_ABOUT_RESTORE_SETTINGS:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_dialog_title_settings_changed_txt);
                // Unlike the other notices, this one uses the application's own icon instead of a
                // platform alert or info icon.
                builder.setTitleIcon(R.drawable.icon);
                builder.setMessage(R.string.support_dialog_msg_settings_changed_txt);
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt,
                        listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(listener));
                dialog = builder.create();
                break;
            // Both ids produce the same no-space dialog. The listener does not receive the id, so
            // any difference in handling has to come from the caller.
            case NO_SPACE_LEFT_DIALOG:
                //$FALL-THROUGH$
            case NO_SPACE_LEFT_DISMISS_DIALOG:
                // Not Enough Space available
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_application_name_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_no_space_left_txt);
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt,
                        listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(
                        listener));
                dialog = builder.create();
                break;
            case GENERIC_ERROR_LOADING_RSS:
                // Generic Error Loading RSS feed
                builder.setView(R.layout.popup_dialog1);
                // Hides the title area entirely, so only the message and OK button show.
                builder.setTitleVisibility(View.GONE);
                builder.setMessage(R.string.support_dialog_msg_popular_topics_error_txt);
                builder.setButton(R.id.button,
                        R.string.support_dialog_button_ok_txt, listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(
                        listener));
                dialog = builder.create();
                break;
            // Popular topic not available
            case TOPIC_NOT_AVAILABLE_DIALOG:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitleVisibility(View.GONE);
                builder.setMessage(R.string.support_msg_topic_not_available_txt);
                builder.setButton(R.id.button,
                        R.string.support_dialog_button_ok_txt, listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(
                        listener));
                dialog = builder.create();
                break;
            case NO_DATA_AVAILABLE_DIALOG:
                // No popular topics available
                builder.setView(R.layout.popup_dialog1);
                builder.setTitleVisibility(View.GONE);
                builder.setMessage(R.string.support_popular_topics_screen_empty_list_txt);
                builder.setButton(R.id.button,
                        R.string.support_dialog_button_ok_txt, listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(
                        listener));
                dialog = builder.create();
                break;
            case LOWFI_TOUTORIAL_NOT_AVAILABLE_DIALOG:
                // No LowFi content error
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_application_name_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_msg_tip_not_available_txt);
                builder.setButton(R.id.button,
                        R.string.support_dialog_button_ok_txt, listener);
                builder.setOnCancelListener(new DialogPositiveButtonCancelListener(listener));

                dialog = builder.create();
                break;
            // Single OK button, but unlike the other one-button notices here, back is reported as
            // BUTTON_NEGATIVE.
            case LOWFI_EMPTY_LIST:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitleVisibility(View.GONE);
                builder.setMessage(R.string.support_dialog_msg_quick_usage_tips_no_more_txt);
                builder.setButton(R.id.button,
                        R.string.support_dialog_button_ok_txt, listener);
                builder.setOnCancelListener(new DialogNegativeButtonCancelListener(
                        listener));
                dialog = builder.create();
                break;
            // Sets no buttons and no cancel listener, so the listener passed in is not used for
            // this dialog.
            case LEGAL_DISCLAIMER:
                builder.setView(R.layout.popup_dialog);
                builder.setTitleIcon(R.drawable.icon_menu_legal);
                builder.setTitle(R.string.support_dialog_title_disclaimer_legal_txt);
                builder.setMessage(R.string.support_dialog_msg_disclaimer_legal_txt);
                dialog = builder.create();
                break;
            // An id with no case leaves dialog null, and null is what the caller gets back.
            default:
                // Unknown dialog
                break;
        }
        // The null guard covers unknown ids. Disabling outside taps means the cancel listeners
        // above run only on cancel paths such as the back key, never on a touch outside the
        // window.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    /**
     * Function to create progress dialogs.
     *
     * @param context The context
     * @param listener The methods to be called for cancel event
     * @return A dialog instance
     */
    public static Dialog createProgressDialog(final Context context,
            final DialogInterface.OnCancelListener listener) {
        // Same transparent spinner as the internal progress cases, but this one is left cancelable
        // and hands a cancel to the caller's listener.
        final View progressWait = View.inflate(context, R.layout.progress_wait, null);
        progressWait.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context, R.style.progress_dialog_transparent);
        dialog.setContentView(progressWait);
        // The caller's listener hears about back-key cancels; without it a cancel would just close
        // the spinner.
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    /**
     * Function to create e-manual dialogs.
     *
     * @param context The context
     * @param id The id of dialog to generate
     * @param listener The object that handles dialog's buttons events
     * @return A dialog instance
     */
    private static Dialog createEmanualDialog(final Context context, final int id,
            final DialogInterface.OnClickListener listener) {
        final PopUpDialog.PopUpBuilder builder = new PopUpDialog.PopUpBuilder(context);
        builder.setTitleSize(PopUpDialog.TextSize.LARGE);

        // Stays false unless one of the three ids whose text depends on it is being built and
        // operator properties are available. A false value selects the "without data charges"
        // message variants.
        boolean isDataChargesEnabled = false;
        if (id == EMANUAL_UPDATE_DIALOG || id == SDCARD_NOT_AVAILABLE_DIALOG
                || id == EMANUAL_NOT_AVAILABLE_DIALOG) {
            // Uses the application context, so the lookup does not depend on the activity passed
            // in.
            final OperatorProperties operatorProperties = OperatorProperties
                    .getInstance(context.getApplicationContext());
            if (operatorProperties != null) {
                isDataChargesEnabled = operatorProperties
                        .isDataChargesDialogEnabled();
            }
        }

        Dialog dialog = null;
        switch (id) {
            // Yes goes on android.R.id.button2 and No on button1, and the neutral button is
            // hidden. Both report to the same listener.
            case EMANUAL_UPDATE_DIALOG:
                builder.setView(R.layout.popup_dialog4);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                if (isDataChargesEnabled) {
                    builder.setMessage(R.string.support_dialog_msg_emanual_new_version_txt);
                } else {
                    builder.setMessage(R.string.support_dialog_msg_emanual_new_version_without_data_charges_txt);
                }
                builder.setButton(android.R.id.button2, R.string.support_dialog_button_yes_txt,
                        listener);
                builder.setButton(android.R.id.button1, R.string.support_dialog_button_no_txt,
                        listener);
                builder.setNeutralButtonVisibility(View.GONE);
                dialog = builder.create();
                break;
            // OK-only error notice with no cancel listener, so back closes it without notifying
            // the listener.
            case EMANUAL_ERROR_DIALOG:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_main_screen_button_user_guide_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_emanual_error_txt);
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt, listener);
                dialog = builder.create();
                break;
            // A single neutral button (button3) offering the online guide, made visible explicitly
            // because the four-button layout is shared.
            case EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION:
                builder.setView(R.layout.popup_dialog4);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_emanual_error2_txt);
                builder.setButton(android.R.id.button3,
                        R.string.support_dialog_button_emanual_online_txt, listener);
                builder.setNeutralButtonVisibility(View.VISIBLE);
                dialog = builder.create();
                break;
            // Offers download on button1 and online viewing on button2. The message depends on the
            // operator data-charges flag read above.
            case EMANUAL_NOT_AVAILABLE_DIALOG:
                builder.setView(R.layout.popup_dialog4);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                if (isDataChargesEnabled) {
                    builder.setMessage(R.string.support_dialog_msg_emanual_no_local_txt);
                } else {
                    builder.setMessage(R.string.support_dialog_msg_emanual_no_local_without_data_charges_txt);
                }
                builder.setButton(android.R.id.button1,
                        R.string.support_dialog_button_emanual_download_txt, listener);
                builder.setButton(android.R.id.button2,
                        R.string.support_dialog_button_emanual_online_txt, listener);
                builder.setNeutralButtonVisibility(View.GONE);
                dialog = builder.create();
                break;
            // Shows the no-radio-access text under the user guide title.
            case CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG:
                builder.setView(R.layout.popup_dialog1);
                builder.setTitle(R.string.support_main_screen_button_user_guide_txt);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_title_noradioaccess_txt);
                // This OK button gets its own listener, which only cancels the dialog, so the
                // caller's listener is never called for this id.
                builder.setButton(R.id.button, R.string.support_dialog_button_ok_txt,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                break;
            // Same yes/no layout and button placement as the update prompt, with the SD-card
            // message picked by the data-charges flag.
            case SDCARD_NOT_AVAILABLE_DIALOG:
                builder.setView(R.layout.popup_dialog4);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                if (isDataChargesEnabled) {
                    builder.setMessage(R.string.support_dialog_msg_emanual_no_sdcard_txt);
                } else {
                    builder.setMessage(R.string.support_dialog_msg_emanual_no_sdcard_without_data_charges_txt);
                }
                builder.setButton(android.R.id.button2, R.string.support_dialog_button_yes_txt,
                        listener);
                builder.setButton(android.R.id.button1, R.string.support_dialog_button_no_txt,
                        listener);
                builder.setNeutralButtonVisibility(View.GONE);
                dialog = builder.create();
                break;
            // Same message as the no-local-version case, but its neutral button says OK instead of
            // offering the online guide.
            case EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION:
                builder.setView(R.layout.popup_dialog4);
                builder.setTitleIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.support_dialog_msg_emanual_error2_txt);
                builder.setButton(android.R.id.button3, R.string.support_dialog_button_ok_txt,
                        listener);
                builder.setNeutralButtonVisibility(View.VISIBLE);
                dialog = builder.create();
                break;
            default:
                // Unknown dialog
                break;

        }
        // Same outside-touch rule as the main builder, applied here because this method returns to
        // createDialogHdpi's caller directly.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    /**
     * Internal function to create dialogs.
     *
     * @param context The context
     * @param id The id of the dialog to generate
     * @param listener The object that handles dialog's buttons events
     * @param seekBarChangeListener The seek bar change listener
     * @param keyListener The key listener of the dialog
     * @param brightness The current brightness that the seek bar should show
     * @param maxBrightness The maximum value of the seek bar
     * @return A dialog instance
     */
    private static Dialog createDialog(final Context context, final int id,
            final DialogInterface.OnClickListener listener,
            final SeekBar.OnSeekBarChangeListener seekBarChangeListener,
            final DialogInterface.OnKeyListener keyListener, final int brightness,
            final int maxBrightness) {

        // Only SET_BRIGHTNESS is built here; every other id returns null from this path.
        final PopUpDialog.PopUpBuilder builder = new PopUpDialog.PopUpBuilder(context);
        builder.setTitleSize(PopUpDialog.TextSize.LARGE);

        Dialog dialog = null;
        switch (id) {
            case SET_BRIGHTNESS:
                builder.setView(R.layout.popup_dialog3);
                builder.setTitleIcon(android.R.drawable.ic_menu_more);
                builder.setTitle(R.string.support_battery_optimizer_screen_list_item_title_brightness_txt);
                builder.setPositiveButton(R.string.support_dialog_button_ok_txt, listener);
                builder.setNegativeButton(R.string.support_dialog_button_cancel_txt, listener);
                // The seek bar starts at brightness on a scale of 0 to maxBrightness; moving it
                // reports to seekBarChangeListener.
                builder.setSeekBarChangeListener(seekBarChangeListener, brightness, maxBrightness);
                // The caller's key listener is attached unchanged. It gets key events before the
                // dialog's default handling, including the back key.
                builder.setOnKeyListener(keyListener);
                dialog = builder.create();

                break;
            default:
                break;
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    /**
     * Create a dialog based on a given id
     *
     * @param context The activity
     * @param id The id of the dialog to create
     * @return A dialog instance
     */
    public static Dialog onCreateDialog(final Context context, final int id,
            final Object listener) {
        // The Object argument must be null or a DialogInterface.OnClickListener; any other type
        // throws ClassCastException here.
        DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener)listener;
        // Replacing null with DismissDialog keeps the nested cancel listeners, which call
        // mListener.onClick unconditionally, from hitting a null listener.
        if (clickListener == null) {
            clickListener = new DismissDialog();
        }

        // This overload only reaches createDialogHdpi, so SET_BRIGHTNESS returns null here; use
        // the brightness overload for it.
        return createDialogHdpi(context, id, clickListener);
    }

    /**
     * Create a dialog based on a given id
     *
     * @param context The activity
     * @param id The id of the dialog to create
     * @param seekBar Seek bar change listener
     * @return A dialog instance
     */
    public static Dialog onCreateDialog(final Context context,
            final int id, final Object button,
            final Object seekBar, final Object onKeyListener,
            final int brightness, final int maxBrightness) {
        // The same null-to-DismissDialog rule as the two-argument overload applies to the button
        // listener.
        DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener)button;
        if (clickListener == null) {
            clickListener = new DismissDialog();
        }

        // Null seek bar or key listeners pass through the casts unchanged; only a non-null object
        // of the wrong type throws.
        SeekBar.OnSeekBarChangeListener seekBarListener = (SeekBar.OnSeekBarChangeListener)seekBar;
        DialogInterface.OnKeyListener eatBackKey = (DialogInterface.OnKeyListener)onKeyListener;
        return createDialog(context, id, clickListener, seekBarListener, eatBackKey, brightness,
                maxBrightness);
    }

    /**
     * Create a progress dialog based on a given id
     *
     * @param context The activity
     * @param id The id of the dialog
     * @return A dialog instance
     */
    public static DownloadProgressView onCreateDialog(final Context context, final int id,
            final DialogInterface.OnClickListener listener, final View.OnClickListener cancelListener) {
        // This overload returns a view, not a Dialog, and gives null for any id other than the two
        // download progress ids.
        DownloadProgressView view = null;

        switch (id) {
            case EMANUAL_PROGRESS_DIALOG:
                //$FALL-THROUGH$
            case LOWFI_TUTORIAL_PROGRESS_DIALOG:

                view = new DownloadProgressView(context);
                // The bar runs from 0 to 100, so callers set progress as a percentage of the
                // download.
                view.setMax(100);
                view.setProgressIcon(android.R.drawable.ic_dialog_alert);
                // Cancel is wired as a View.OnClickListener on the view's own button, not through
                // DialogInterface button ids.
                view.setButton(R.string.support_dialog_button_cancel_txt, cancelListener);
                // The title is the only difference between the two ids: the e-manual id gets the
                // downloading title and the tutorial id gets the tips title.
                if (id == EMANUAL_PROGRESS_DIALOG) {
                    view.setTitle(context.getString(R.string.support_dialog_title_downloading_txt));
                } else {
                    view.setTitle(context
                            .getString(R.string.support_dialog_title_tips_downloading_txt));
                }
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Checks the network state and notifies the listener about it.
     *
     * @param context the context
     * @param listener the listener
     * @param client represents the current client
     */
    public static void checkConnectivity(final Context context, final INetworkAccess listener,
            final BaseAction<? extends IBusinessService> client) {
        // The three branches cover every combination, so exactly one callback fires. With radio
        // and home network you get onHome; with radio but isOnHomeNetwork false the first test
        // fails and the second gives onRoaming; with no radio you get noRadioAccess whatever the
        // home flag says.
        if (client.getClientProperties(context).isOnHomeNetwork()
                && client.getClientProperties(context).hasRadioAccess()) {
            listener.onHome();
        } else if (!client.getClientProperties(context).isOnHomeNetwork()
                && client.getClientProperties(context).hasRadioAccess()) {
            listener.onRoaming();
        } else if (!client.getClientProperties(context).hasRadioAccess()) {
            listener.noRadioAccess();
        }
    }

    /**
     * Helper method, reverting text writing for some languages.
     *
     * @return True if revert method should be applied
     */
    public static boolean isReverseWriting() {
        // Reads the default locale on each call, so a language change takes effect on the next
        // call. Java's Locale reports Hebrew by the legacy code "iw", which is why that code is
        // checked.
        return "ar".equals(Locale.getDefault().getLanguage())
                || "iw".equals(Locale.getDefault().getLanguage())
                || "fa".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Helper method, reverting text writing for some languages.
     *
     * @param activity The activity whose window title is reverted
     */
    public static void revertWindowTitle(final Activity activity) {
        // Walks a fixed window hierarchy: the decor view's first child is taken as a LinearLayout,
        // its first child as a FrameLayout, and that one's first child as the title TextView,
        // which is then right-aligned.
        try {
            final Window window = activity.getWindow();
            final ViewGroup viewGroup = (ViewGroup)window.getDecorView();
            final LinearLayout linearLayout = (LinearLayout)viewGroup
                    .getChildAt(0);
            final FrameLayout frameLayout = (FrameLayout)linearLayout
                    .getChildAt(0);
            final TextView titleTextView = (TextView)frameLayout.getChildAt(0);
            titleTextView.setGravity(Gravity.RIGHT);
        } catch (ClassCastException ex) {
            Log.e("SE-Support", "revertWindowTitle", ex);
        }

    }

    /**
     * Helper method, reverting Scrollbar for some languages.
     *
     * @param view The view to revert
     */
    public static void revertScrollBar(final ViewGroup view) {
        // A null view is silently ignored.
        if (view != null) {
            try {
                // The method is looked up by reflection, so the code runs on platforms without
                // ViewGroup.setDirectionality(int). There the lookup throws NoSuchMethodException,
                // which is logged, and the view stays unchanged.
                final Class<?>[] paramTypesGet = { int.class };
                final Method meth =
                        ViewGroup.class.getMethod("setDirectionality", paramTypesGet);
                if (meth != null) {
                    final Object[] objArrGet = {1 };
                    meth.invoke(view, objArrGet);
                }

            } catch (SecurityException e) {
                // Every reflection failure writes the same log message without the exception and
                // returns normally; the caller is never told that nothing changed.
                Log.e("SE-Support", "error in run method revertScrollBar()");
            } catch (NoSuchMethodException e) {
                Log.e("SE-Support", "error in run method revertScrollBar()");
            } catch (IllegalArgumentException e) {
                Log.e("SE-Support", "error in run method revertScrollBar()");
            } catch (IllegalAccessException e) {
                Log.e("SE-Support", "error in run method revertScrollBar()");
            } catch (InvocationTargetException e) {
                Log.e("SE-Support", "error in run method revertScrollBar()");
            }
        }
    }

    /**
     * Provides default negative button handler to dialogs ( default ACTION_NEGATIVE buttons, when
     * user presses BACK button or clicks outside of dialog window)
     */
    private static class DialogNegativeButtonCancelListener implements
            DialogInterface.OnCancelListener {

        /**
         * The click listener that receives the forwarded cancel. It must be non-null, which the
         * onCreateDialog overloads ensure by substituting DismissDialog.
         */
        private final DialogInterface.OnClickListener mListener;

        /**
         * @param listener the button listener
         */
        public DialogNegativeButtonCancelListener(
                final DialogInterface.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            // A cancel is reported as a BUTTON_NEGATIVE click, so one onClick handler covers both
            // the Cancel button and the back key.
            mListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

    }

    /**
     * Provides default positive button handler to dialogs ( default ACTION_POSITIVE buttons, when
     * user presses BACK button or clicks outside of dialog window)
     */
    private static class DialogPositiveButtonCancelListener implements
            DialogInterface.OnCancelListener {

        /**
         * The same click listener contract as the negative variant: it must be non-null and is
         * shared with the dialog's buttons.
         */
        private final DialogInterface.OnClickListener mListener;

        /**
         * @param listener the button listener
         */
        public DialogPositiveButtonCancelListener(
                final DialogInterface.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            // A cancel is reported as BUTTON_POSITIVE, which makes dismissing an informational
            // notice look the same to the listener as pressing OK.
            mListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

}
