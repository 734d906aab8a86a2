package com.sonyericsson.android.support.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;

/**
 * Adapter for rendering the tools list.
 */
public class ToolsAdapter extends BasicListAdapter {

    /** Reference to the progress bar view*/
    private ProgressBar mProgressBar = null;

    /** Reference to the user guide item's secondary text*/
    private TextView mText = null; 

    /** Is progressbar visible */
    private boolean mIsProgressVisible = false;

    /** Current progress */
    private int mProgress = 0;

    /** Context */
    private final Context mContext;

    /** Is download settings intent valid on device */
    private final boolean mIsSettingsDownloadAvailable;

    
    /**
     * Constructor
     * 
     * @param context
     *            application context
     * @param settingsDownloadPackage
     *            name of settings download application package
     * @param settingsDownloadClass
     *            name of settings download application launcher class
     */
    public ToolsAdapter(final Context context, 
            final String settingsDownloadPackage, final String settingsDownloadClass) {
        super(context);
        mContext = context;
        // Resolved once at construction, so the tools list does not change if the package is
        // installed later.
        mIsSettingsDownloadAvailable = isSettingsDownloadAvailable(settingsDownloadPackage,
                settingsDownloadClass);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        
        // The user guide row is found by matching its title text. Its progress bar and secondary
        // text are kept so setProgress can update them without rebinding.
        TextView firstText = (TextView)result.findViewById(android.R.id.text1);
        // Find the view we want to increase an update
        if (firstText != null && firstText.getText().equals(mContext
                .getString(R.string.support_main_screen_button_user_guide_txt))) {
            mProgressBar = (ProgressBar)result.findViewById(R.id.progressHorizontal);
            mText = (TextView)result.findViewById(android.R.id.text2);
            // Get current view status
            if (mIsProgressVisible) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(mProgress);
                }
                if (mText != null) {
                    mText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                if (mText != null) {
                    mText.setVisibility(View.VISIBLE);
                }
            }
        }
        return result;
    }

    /**
     * Sets the progress
     * 
     * @param progress
     *            Progress to set
     */
    public void setProgress(final int progress) {
        // Stored so that a later rebind restores the value. The bar is updated directly if it is
        // currently bound.
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Sets the progress bar visibility
     * 
     * @param show
     *            New status
     */
    public void setProgressVisibility(final boolean show) {
        // Nothing is rebuilt when the visibility is unchanged.
        if (mIsProgressVisible != show) {
            mIsProgressVisible = show;
            // Rebuild the list so the views are refreshed
            clear();
            // The list is emptied and notified first so the old rows are dropped. It is then
            // refilled from the tools arrays and notified again, so getView rebinds the user guide
            // row with the new state.
            notifyDataSetChanged();
            initResources(mContext, R.array.arrayToolsApplicationsIcons, R.array.arrayToolsApplications);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // The cached views belong to rows of the cleared list, so they are dropped and setProgress
        // no longer touches them.
        super.clear();
        mProgressBar = null;
        mText = null;
    }

    /**
     * Resolves if explicit intent for downloading settings can be executed on the current device.
     */
    private boolean isSettingsDownloadAvailable(final String settingsDownloadPackage,
            final String settingsDownloadClass) {

        boolean isSettingsDownloadAvailable = false;

        // Check if we have the activity installed
        PackageManager packageManager = mContext.getPackageManager();
        ActivityInfo activityInfo = null;
        try {
            ComponentName component = new ComponentName(settingsDownloadPackage,
                    settingsDownloadClass);
            // Throws NameNotFoundException when the activity is not installed. That is logged and
            // the option stays unavailable.
            activityInfo = packageManager.getActivityInfo(component, 0);
        } catch (NameNotFoundException e) {
            Log.e("SE-Support", "Phone Optimizer Action - Exception", e);
        }
        // Only an exported activity can be started by an explicit intent from this application.
        if (activityInfo != null && activityInfo.exported) {
            isSettingsDownloadAvailable = true;
        }

        return isSettingsDownloadAvailable;
    }

    @Override
    protected boolean isItemVisible(Object[] o) {
        boolean result = true;
        // if download settings intent is not available on device, menu option is not shown for user 
        if (o[1].equals(mContext
                .getString(R.string.support_tools_screen_list_item_title_settings_download_txt))) {
            result = mIsSettingsDownloadAvailable;
        }
        return result;
    }
}
