package com.sonyericsson.android.support.listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MenuItem;

import com.sonyericsson.android.support.action.BaseAction;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.FeedsView;
import com.sonyericsson.android.support.view.LowFiTutorialListView;
import com.sonyericsson.android.support.view.MainView;
import com.sonyericsson.android.support.view.OperatorContactView;
import com.sonyericsson.android.support.view.SearchView;
import com.sonyericsson.android.support.view.ToolsView;
import com.sonyericsson.android.support.view.TutorialView;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.IBusinessService;

import java.io.Serializable;

/**
 * Manages additional charges dialog.
 */
public class AdditionalChargesDialog
    implements DialogInterface.OnClickListener {

    /**
     * Activity type codes passed to the constructor. executeNormalFlow and restoreActivityState
     * choose the view cast and call by this value, so the code must match the class of the view
     * given to setNormalFlowEvent.
     */
    public static final int MAIN_ACTIVITY = 0;
    public static final int TUTORIAL_ACTIVITY = 1;
    public static final int TOOLS_ACTIVITY = 2;
    public static final int OTHER_ACTIVITY = 5;
    public static final int SEARCH_ACTIVITY = 6;
    public static final int FEEDS_ACTIVITY = 7;
    private final int mActivityType;
    private final Context mContext;
    private final BaseAction<? extends IBusinessService> mAction;

    /**
     * Extra argument passed only to the tutorial and search views' postEvent.
     */
    private String mLink;
    private ViewSet mView = null;
    private Serializable mValue = null;

    /**
     * Set through setNormalFlowEvent(Activity, MenuItem). Used only for MAIN_ACTIVITY and cleared
     * after it is replayed.
     */
    private Activity mActivity = null;
    private MenuItem mMenuItem = null;
    public static final int OPERATOR_ACTIVITY = 8;
    public static final int LOWFI_LIST_ACTIVITY = 9;
    /**
     * Checkbox state written to preferences on the positive button. It stays false until a checked
     * click arrives.
     */
    private boolean mChecked = false;

    /**
     * Constructor.
     *
     * @param context The application context
     * @param activity The activity type where the dialog is
     *        being shown
     * @param action The Base action
     *
     */
    public AdditionalChargesDialog(Context context, int activity, BaseAction<? extends IBusinessService> action) {
        mContext = context;
        mAction = action;
        mActivityType = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Any failure is only logged, including a ClassCastException from a view that does
                // not match the activity type. Dismiss comes after the preference writes, so a
                // failure there leaves the dialog open and the flow not replayed.
                try {
                    // Saves the preference
                    SupportPreferences supportPrefs = SupportPreferences.getInstance(mContext);
                    supportPrefs.addPreference(SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN,
                            mChecked);
                    // Both settings are stored before the dialog is dismissed and the pending flow
                    // replayed.
                    mAction.getClientProperties(mContext).setInternetAdditionalChargesState(
                            mContext, true);
                    dialog.dismiss();
                    executeNormalFlow();
                } catch (Exception e) {
                    Log.e("SE-Support", "An exception was thrown: " + e.getMessage());
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                // Cancel never replays the pending flow; only the tutorial view has its state
                // restored.
                restoreActivityState();
                break;

            case ActivityHelper.DO_SHOW_DATA_CHARGE_AGAIN: // Checkbox unchecked
                mChecked = false;
                break;

            case ActivityHelper.DO_NOT_SHOW_DATA_CHARGE_AGAIN: // Checkbox checked
                mChecked = true;
                break;

            default:
                break;
        }
    }

    /**
     * Executes the normal flow of the application.
     *
     * @see com.sonyericsson.android.support.listener.AdditionalChargesDialog#setNormalFlowEvent(
     * ViewSet, Serializable)
     * @see com.sonyericsson.android.support.listener.AdditionalChargesDialog#setNormalFlowEvent(
     * Activity,
     * MenuItem)
     *
     */
    private void executeNormalFlow() {

        // When both routes are set for MAIN_ACTIVITY, the menu item route wins. Activity and item
        // are cleared so a later positive click does not replay them again; the view and value are
        // kept.
        if ((mActivityType == MAIN_ACTIVITY) && (mActivity != null) && (mMenuItem != null)) {
            mActivity.onOptionsItemSelected(mMenuItem);
            mActivity = null;
            mMenuItem = null;
        } else if ((mView != null) && (mValue != null)) {
            // OTHER_ACTIVITY and any unlisted code post nothing.
            switch (mActivityType) {
                case MAIN_ACTIVITY:
                    ((MainView)mView).postEvent(mValue);
                    break;
                case TUTORIAL_ACTIVITY:
                    ((TutorialView)mView).postEvent(mValue, mLink);
                    break;
                case TOOLS_ACTIVITY:
                    ((ToolsView)mView).postEvent(mValue);
                    break;
                case SEARCH_ACTIVITY:
                    ((SearchView)mView).postEvent(mValue, mLink);
                    break;
                case FEEDS_ACTIVITY:
                    ((FeedsView)mView).postEvent(mValue);
                    break;
                case OPERATOR_ACTIVITY:
                    ((OperatorContactView)mView).postEvent(mValue);
                    break;
                case LOWFI_LIST_ACTIVITY:
                    ((LowFiTutorialListView)mView).postEvent(mValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the normal flow event that should occur if the user chooses
     * to continue using the application.
     *
     * @param view The view
     * @param value The Chronos value request
     */
    public void setNormalFlowEvent(ViewSet view, Serializable value) {
        mView = view;
        mValue = value;
    }

    /**
     * Sets the normal flow event that should occur if the user chooses
     * to continue using the application.
     *
     * @param activity The activity
     * @param item The menu item
     */
    public void setNormalFlowEvent(Activity activity, MenuItem item) {
        mActivity = activity;
        mMenuItem = item;
    }

    /**
     * Restores the activity after the user cancels an action where a dialog is shown.
     */
    private void restoreActivityState() {
        if ((mView != null) && (mActivityType == TUTORIAL_ACTIVITY)) {
            ((TutorialView)mView).restoreActivityState();
        }
    }

    /**
     * Set the link.
     *
     * @param link The link
     */
    public void setLink(String link) {
        mLink = link;
    }

}
