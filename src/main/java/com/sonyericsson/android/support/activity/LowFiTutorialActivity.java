/*
 * Shows a step-by-step tutorial for the id passed in the "lowfi.id.extra" intent extra, fetched by
 * TutorialAction in onResume and delivered asynchronously to handleResponse, which builds
 * LowFiTutorialView. The current step is saved with the instance state, restored into
 * mCurrentStep, applied to the next successful load, then reset to -1. Clearing mLowFiId after the
 * first response limits the fetch to one per instance. A language change clears the cache on
 * create and finishes the activity on resume, and every dialog button click also finishes it.
 */
package com.sonyericsson.android.support.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.TutorialAction;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.LowFiTutorialView;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiStepItemBO;

import java.util.List;

/**
 * <pre>
 * Activity to load LowFi Tutorial Screen
 */
public class LowFiTutorialActivity extends UserSupportActivity
        implements ViewHolder, Dispatcher, DialogInterface.OnClickListener {
    private static final String TAG = LowFiTutorialActivity.class.getSimpleName();
    /**
     * Bundle key under which the view's current step is saved and restored.
     */
    private static final String CURRENT_STEP = "current_step";
    private LowFiTutorialView mView;
    private TutorialAction mAction;
    /**
     * Id of the last created dialog, or -1 if none; onResume removes it.
     */
    private int mCurrentDialog = -1;
    /**
     * Set to null after the first response, so later resumes do not fetch again.
     */
    private String mLowFiId;
    /**
     * Starts at 0 on a fresh launch, so step 0 is applied; -1 after a response means no step is
     * applied.
     */
    private int mCurrentStep;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_fi_tutorial_layout);
        mAction = new TutorialAction(this);
        Intent intent = getIntent();
        mLowFiId = intent.getStringExtra("lowfi.id.extra");
        // Clears the cached tutorials when their language differs from the phone's; if onResume
        // still detects a change, it finishes the activity.
        if (mAction.didLowFiLanguageChanged(getContext())) {
            mAction.clearLowFiCache(getContext());
        }
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentStep = savedInstanceState.getInt(CURRENT_STEP);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mView != null) {
            outState.putInt(CURRENT_STEP, mView.getCurrentStep());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAction.didLowFiLanguageChanged(getContext())) {
            finish();
        } else {
            // On resume, any open dialog except the legal disclaimer is removed, and closing the
            // "not available" dialog this way also finishes the activity.
            if (mCurrentDialog != -1 && mCurrentDialog != ActivityHelper.LEGAL_DISCLAIMER) {
                removeDialog(mCurrentDialog);
                if (mCurrentDialog == ActivityHelper.LOWFI_TOUTORIAL_NOT_AVAILABLE_DIALOG) {
                    finish();
                }
                mCurrentDialog = -1;
            }
            if (mLowFiId != null) {
                mAction.getLowFiItemByGuid(getContext(), mLowFiId);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        if (mView != null) {
            mView.releaseResources();
            mView = null;
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Possible outcomes: null data shows "not available"; non-null data of another type shows
     * nothing; an exception shows the no-space dialog; an empty or null step list shows "not
     * available"; otherwise the view is populated at the restored step. The id and step are then
     * cleared, and the method returns false.
     */
    @Override
    public boolean handleResponse(ResponseObject response) {
        Object dataObject = response.dataObject;
        if (dataObject == null || !(dataObject instanceof ILowFiItemBO)) {
            if (dataObject == null) {
                showDialog(ActivityHelper.LOWFI_TOUTORIAL_NOT_AVAILABLE_DIALOG);
            }
        } else {
            final ILowFiItemBO lowFiItemBO = (ILowFiItemBO) dataObject;
            final Exception exception = response.exception;
            if (exception == null) {
                mView = new LowFiTutorialView(this);
                final List<ILowFiStepItemBO> lowFiStepsList = lowFiItemBO.getSteps();
                if (lowFiStepsList == null || lowFiStepsList.isEmpty()) {
                    showDialog(ActivityHelper.LOWFI_TOUTORIAL_NOT_AVAILABLE_DIALOG);
                } else {
                    if (mCurrentStep != -1) {
                        mView.setCurrentStep(mCurrentStep);
                    }
                    mView.populate(lowFiItemBO);
                }
            } else {
                ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
                Log.e(TAG, "Error to retrieve tutorial: " + exception);
            }
        }
        mLowFiId = null;
        mCurrentStep = -1;
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Recorded for onResume; this activity is the click listener, so every button finishes it.
        mCurrentDialog = id;
        return ActivityHelper.onCreateDialog(this, id, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public ResponseObject request(Bundle params) {
        // This screen handles no requests.
        return null;
    }

    @Override
    public String getPreference(String name) {
        return mAction.getPreference(name, getContext());
    }

    @Override
    public long getLongPreference(String name) {
        return mAction.getLongPreference(name, getContext());
    }
}
