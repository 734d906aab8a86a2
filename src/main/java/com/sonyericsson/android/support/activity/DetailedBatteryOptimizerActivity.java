/*
 * Shows the option list for one setting opened from the battery optimizer screen and marks the
 * option currently in effect. onCreate reads the header title and option array resource ids from
 * the intent, builds the view, and asks for the brightness and display timeout values.
 * handleResponse selects the list row for a SUCCESS response whose title matches this screen's
 * header. request turns each display timeout command into a DisplayTimeOutScale value for
 * DisplayTimeoutAction. The queries repeat on resume after a pause.
 */
package com.sonyericsson.android.support.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.BrightnessAction;
import com.sonyericsson.android.support.action.DisplayTimeoutAction;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.DetailedBatteryOptimizerView;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.DisplayTimeOutScale;

/**
 * Display time out Activity class.
 */
public class DetailedBatteryOptimizerActivity extends UserSupportListActivity implements
		ViewHolder, Dispatcher {

	private DetailedBatteryOptimizerView mView;
	private boolean mActivityPaused = false;
	private DisplayTimeoutAction mDisplayTimeoutAction;
	private BrightnessAction mBrightnessAction;
	private int mResourceTitle;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_screen_battery);

		// Both keys are expected; Bundle.getInt yields 0 for a missing key, which would match no
		// title.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int resourceTitleHeader = extras
				.getInt("battery_optimizer_header_title_key");
		int resourceTitleArray = extras
				.getInt("battery_optimizer_array_title_key");

		mView = new DetailedBatteryOptimizerView(this, resourceTitleHeader,
				resourceTitleArray);
		// The header title also identifies which responses belong to this screen in
		// handleResponse.
		mResourceTitle = resourceTitleHeader;

		mBrightnessAction = new BrightnessAction(this);
		mBrightnessAction.getBrightnessScale(getContext());

		mDisplayTimeoutAction = new DisplayTimeoutAction(this);
		mDisplayTimeoutAction.getDisplayTimeoutScale(getContext());

		if (ActivityHelper.isReverseWriting()) {
			ActivityHelper.revertWindowTitle(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queries again only after a pause, since onCreate already queried on first start.
		if (mActivityPaused) {
			mBrightnessAction.getBrightnessScale(getContext());
			mDisplayTimeoutAction.getDisplayTimeoutScale(getContext());
			mActivityPaused = false;
		}
	}

	@Override
	protected void onPause() {
		mActivityPaused = true;
		super.onPause();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ResponseObject request(final Bundle requestBundle) {
		RequestKeys.MainRequests request = (RequestKeys.MainRequests) requestBundle
				.getSerializable("phoneoptimizer.controller.request");
		// Each timeout command maps to one scale value; any other command is ignored and null is
		// returned.
		switch (request) {
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_15_SECONDS:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.SECOND_15);
			break;
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_30_SECONDS:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.SECOND_30);
			break;
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_1_MINUTE:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.MINUTE_1);
			break;
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_2_MINUTES:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.MINUTE_2);
			break;
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_5_MINUTES:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.MINUTE_5);
			break;
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_10_MINUTES:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.MINUTE_10);
			break;
		case BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_30_MINUTES:
			mDisplayTimeoutAction.setDisplayTimeoutScale(
					getApplicationContext(), DisplayTimeOutScale.MINUTE_30);
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	public boolean handleResponse(final ResponseObject response) {
		// The data object is cast before the code type is checked, so every response is assumed to
		// carry an IBatteryOptimizerItemBO.
		IBatteryOptimizerItemBO batteryOptimizerBO = (IBatteryOptimizerItemBO) response.dataObject;
		if (response.responseCode instanceof BatteryOptimizerResponseCode) {
			BatteryOptimizerResponseCode code = (BatteryOptimizerResponseCode) response.responseCode;
			// Responses for other titles and UPDATE codes return false, so only SUCCESS values
			// move the selection.
			if (mResourceTitle == batteryOptimizerBO.getTitle()) {
				if (code.equals(BatteryOptimizerResponseCode.BRIGHTNESS_SUCCESS)
						|| code.equals(BatteryOptimizerResponseCode.DISPLAY_TIMEOUT_SUCCESS)) {
					setOptionIndex(batteryOptimizerBO);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares the state text with the localized option strings and selects rows 0..6 from 15
	 * seconds to 30 minutes; any unmatched state selects row 6. A brightness title selects
	 * nothing.
	 */
	private void setOptionIndex(final IBatteryOptimizerItemBO batteryOptimizerBO) {
		if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt) {

			if (batteryOptimizerBO
					.getState()
					.equals(getString(
							R.string.support_display_timeout_screen_state_15_seconds_txt))) {
				mView.setListSelection(0);
			} else if (batteryOptimizerBO
					.getState()
					.equals(getString(
							R.string.support_display_timeout_screen_state_30_seconds_txt))) {
				mView.setListSelection(1);
			} else if (batteryOptimizerBO
					.getState()
					.equals(getString(
							R.string.support_display_timeout_screen_state_1_minute_txt))) {
				mView.setListSelection(2);
			} else if (batteryOptimizerBO
					.getState()
					.equals(getString(
							R.string.support_display_timeout_screen_state_2_minutes_txt))) {
				mView.setListSelection(3);
			} else if (batteryOptimizerBO
					.getState()
					.equals(getString(
							R.string.support_display_timeout_screen_state_5_minutes_txt))) {
				mView.setListSelection(4);
			} else if (batteryOptimizerBO
					.getState()
					.equals(getString(
							R.string.support_display_timeout_screen_state_10_minutes_txt))) {
				mView.setListSelection(5);
			} else {
				mView.setListSelection(6);
			}
		}
	}

	/**
	 * No dialog gets its own actions here; every id is built with a null positive action.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		return ActivityHelper.onCreateDialog(getContext(), id,
				null);
	}

	/**
	 * No preferences are served: string lookups return null and long lookups return 0.
	 */
	@Override
	public String getPreference(final String key) {
		return null;
	}

	@Override
	public long getLongPreference(final String key) {
		return 0;
	}
}
