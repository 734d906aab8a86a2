/*
 * Shows the battery optimizer list and switches single settings (Bluetooth, GPS, Wi‑Fi, sync,
 * brightness, display timeout) through one action object per setting. onCreate builds the view and
 * the actions and asks each for its current state. Responses reach handleResponse, which updates
 * the matching action and the view and records each setting's power value in two arrays. request
 * takes commands from a Bundle keyed by a MainRequests value and stores the item's title in
 * mResourceTitle, which turnOffItem, turnOnItem and the Bluetooth and Wi‑Fi response handlers all
 * read. The brightness dialog previews values on this window only and either commits them or
 * restores the last reported brightness.
 */
package com.sonyericsson.android.support.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.BluetoothAction;
import com.sonyericsson.android.support.action.BrightnessAction;
import com.sonyericsson.android.support.action.DisplayTimeoutAction;
import com.sonyericsson.android.support.action.GPSAction;
import com.sonyericsson.android.support.action.SyncAction;
import com.sonyericsson.android.support.action.WifiAction;
import com.sonyericsson.android.support.adapter.BatteryListSpec;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.BatteryOptimizerView;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

/**
 * Battery Optimizer Activity class.
 */
public class BatteryOptimizerActivity extends UserSupportListActivity implements
		ViewHolder, Dispatcher {

	/**
	 * Window brightness is this value divided by 255, so 18 gives about 0.07 and 255 gives 1.0;
	 * the seek bar runs 0..237 and adds the minimum back.
	 */
	private static final int BRIGHTNESS_MAX_VALUE = 255;
	private static final int BRIGHTNESS_MIN_VALUE = 18;

	/**
	 * Ids passed to showDialog, removeDialog and ActivityHelper.onCreateDialog; onCreateDialog
	 * branches on them.
	 */
	private static final int DIALOG_ID_RESTORE_BATTERY_OPTIMIZER = 21;
	private static final int DIALOG_ID_BRIGHTNESS = 22;

	private BluetoothAction mBluetoothAction;
	private BrightnessAction mBrightnessAction;
	private DisplayTimeoutAction mDisplayTimeoutAction;
	private WifiAction mWifiAction;
	private SyncAction mSyncAction;
	private BatteryOptimizerView mView;
	private GPSAction mGpsAction;
	/**
	 * Set in onPause so onResume queries states again only after a pause; on first start onCreate
	 * has already queried them.
	 */
	private boolean mActivityPaused = false;
	/**
	 * Last brightness reported by a BRIGHTNESS response; the dialog starts from it and the window
	 * is restored to it when the preview is dropped.
	 */
	private int mCurrentBrightnessValue = BRIGHTNESS_MIN_VALUE;
	/**
	 * Brightness the seek bar is previewing; the positive button commits this value.
	 */
	private int mDialogBrightnessValue = BRIGHTNESS_MIN_VALUE;

	/**
	 * Power value per setting, indexed by getPosition, with -1 meaning not yet stored; the
	 * original array keeps the first SUCCESS value, the current array the latest one.
	 */
	private int[] mOriginalSettings = null;
	private int[] mCurrentSettings = null;
	/**
	 * Previous sync item; its enabled flag is copied onto each newer sync response.
	 */
	private IBatteryOptimizerItemBO mSyncItem = null;

	/**
	 * Id of the dialog last prepared, or -1 when none is open; onResume removes it.
	 */
	private int mCurrentDialog = -1;
	/**
	 * String resource id of the item last asked to turn on or off; it picks the action to call and
	 * whether a transitional state disables the list.
	 */
	private int mResourceTitle;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.external_screen_battery);
		mView = new BatteryOptimizerView(this);

		mSyncAction = new SyncAction(this, getApplicationContext());
		mSyncAction.getSyncState(getContext());

		mGpsAction = new GPSAction(this, getApplicationContext());
		mGpsAction.isGPSEnabled(getContext());

		mBrightnessAction = new BrightnessAction(this);
		mBrightnessAction.getBrightnessScale(getContext());

		mBluetoothAction = new BluetoothAction(this);
		mBluetoothAction.getCurrentBluetoothState(getContext());
		// Bluetooth and Wi‑Fi listeners registered here are unregistered in onPause and registered
		// again in onResume.
		mBluetoothAction.registerListener(getContext());

		mWifiAction = new WifiAction(this, getContext());
		mWifiAction.getCurrentWifiState();
		mWifiAction.registerListener(getContext());

		mDisplayTimeoutAction = new DisplayTimeoutAction(this);
		mDisplayTimeoutAction.getDisplayTimeoutScale(getContext());

		if (ActivityHelper.isReverseWriting()) {
			ActivityHelper.revertWindowTitle(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate queries and re-registers the listeners that onPause removed.
		if (mActivityPaused) {
			mSyncAction.getSyncState(getContext());
			mGpsAction.isGPSEnabled(getContext());
			mBrightnessAction.getBrightnessScale(getContext());
			mBluetoothAction.getCurrentBluetoothState(getContext());
			mBluetoothAction.registerListener(getContext());
			mWifiAction.getCurrentWifiState();
			mWifiAction.registerListener(getContext());
			mDisplayTimeoutAction.getDisplayTimeoutScale(getContext());
			mActivityPaused = false;
		}

		// A dialog still open across a pause is removed here; for brightness the window first
		// returns to the reported value, so an uncommitted preview is dropped (128 gives 128/255 ≈
		// 0.50).
		if (mCurrentDialog != -1) {
			if (mCurrentDialog == DIALOG_ID_BRIGHTNESS) {
				WindowManager.LayoutParams layoutParams = getWindow()
						.getAttributes();
				layoutParams.screenBrightness = mCurrentBrightnessValue
						/ (float) BRIGHTNESS_MAX_VALUE;
				getWindow().setAttributes(layoutParams);
			}
			removeDialog(mCurrentDialog);
			mCurrentDialog = -1;
		}

	}

	@Override
	protected void onPause() {
		// Listeners are removed before super.onPause so no state changes arrive while paused.
		mBluetoothAction.unregisterListener(getContext());
		mWifiAction.unregisterListener(getContext());
		mActivityPaused = true;
		super.onPause();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ResponseObject request(final Bundle requestBundle) {
		// The command type comes from this key; a Bundle without it yields null, which a switch on
		// an enum cannot take.
		RequestKeys.MainRequests request = (RequestKeys.MainRequests) requestBundle
				.getSerializable("phoneoptimizer.controller.request");
		switch (request) {
		case BATTERY_OPTIMIZER_TURN_OFF:
			// The item's title id is kept in the field so turnOffItem and the later response
			// handlers know which item was toggled.
			mResourceTitle = requestBundle
					.getInt("battery.optimizer.item.resid");

			turnOffItem();
			break;
		case BATTERY_OPTIMIZER_TURN_ON:
			mResourceTitle = requestBundle
					.getInt("battery.optimizer.item.resid");

			turnOnItem();
			break;
		case OPEN_BRIGHTNESS_SETTINGS:
			// showDialog builds the dialog once through onCreateDialog and calls onPrepareDialog
			// on every show, which records mCurrentDialog.
			showDialog(DIALOG_ID_BRIGHTNESS);
			break;
		case OPEN_DISPLAY_TIMEOUT_SETTINGS:
			// The detailed screen receives its header title and option array as resource ids and
			// reads them back in its onCreate.
			Intent intent = new Intent(this,
					DetailedBatteryOptimizerActivity.class);

			intent.putExtra("battery_optimizer_header_title_key",
					R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt);
			intent.putExtra(
					"battery_optimizer_array_title_key",
					R.array.arrayDisplayTimeoutBatteryOptimizer);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Matches the stored title against the four switchable items; any other title does nothing.
	 * turnOnItem mirrors this with the opposite action.
	 */
	private void turnOffItem() {
		if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt) {
			mBluetoothAction.disableBluetoothDevice();
		} else if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_gps_txt) {
			mGpsAction.enableGPS(getApplicationContext(), false);
		} else if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_wifi_txt) {
			mWifiAction.disableWifiDevice();
		} else if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_sync_txt) {
			mSyncAction.setSyncState(getApplicationContext(), States.OFF);
		}
	}

	private void turnOnItem() {
		if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt) {
			mBluetoothAction.enableBluetoothDevice();
		} else if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_gps_txt) {
			mGpsAction.enableGPS(getApplicationContext(), true);
		} else if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_wifi_txt) {
			mWifiAction.enableWifiDevice();
		} else if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_sync_txt) {
			mSyncAction.setSyncState(getApplicationContext(), States.ON);
		}
	}

	@Override
	public boolean handleResponse(final ResponseObject response) {
		boolean result = false;
		// Only BatteryOptimizerResponseCode responses are handled; anything else returns false
		// without touching the view.
		if (response.responseCode instanceof BatteryOptimizerResponseCode) {
			IBatteryOptimizerItemBO batteryOptimizerBO = (IBatteryOptimizerItemBO) response.dataObject;
			IResponseCode code = response.responseCode;
			if (code.equals(BatteryOptimizerResponseCode.BLUETOOTH_SUCCESS)
					|| code.equals(BatteryOptimizerResponseCode.BLUETOOTH_UPDATE)) {
				handleBluetoothResponse(batteryOptimizerBO);
			} else if (code.equals(BatteryOptimizerResponseCode.GPS_SUCCESS)
					|| code.equals(BatteryOptimizerResponseCode.GPS_UPDATE)) {
				mGpsAction.setObject(getContext(), batteryOptimizerBO);
			} else if (code.equals(BatteryOptimizerResponseCode.WIFI_SUCCESS)
					|| code.equals(BatteryOptimizerResponseCode.WIFI_UPDATE)) {
				handleWifiResponse(batteryOptimizerBO);
			} else if (code.equals(BatteryOptimizerResponseCode.SYNC_SUCCESS)
					|| code.equals(BatteryOptimizerResponseCode.SYNC_UPDATE)) {
				// Keeps the enabled flag of the earlier sync item, so a later sync response does
				// not reset it.
				if (mSyncItem != null) {
					batteryOptimizerBO.setEnabled(mSyncItem.isEnabled());
				}
				mSyncItem = batteryOptimizerBO;
				mSyncAction.setObject(getContext(), batteryOptimizerBO);
			} else if (code
					.equals(BatteryOptimizerResponseCode.BRIGHTNESS_SUCCESS)
					|| code.equals(BatteryOptimizerResponseCode.BRIGHTNESS_UPDATE)) {
				// Remembered for the dialog's starting position and for restoring the window after
				// a preview.
				mCurrentBrightnessValue = batteryOptimizerBO.getPowerValue();
			}

			// Runs for every handled code, after the per-setting step, so the view and both arrays
			// always see the same item.
			mView.populate(response);
			storeInitialSetting(code, batteryOptimizerBO);
			storeCurrentSetting(code, batteryOptimizerBO);
			result = true;
		}
		return result;
	}

	private void handleBluetoothResponse(
			final IBatteryOptimizerItemBO batteryOptimizerBO) {
		mBluetoothAction.setObject(getContext(), batteryOptimizerBO);
		// While the state text equals the turning off or turning on string, the list is disabled
		// only if Bluetooth was the item last requested; any other state re-enables it.
		if (getString(
				R.string.support_battery_optimizer_screen_list_descr_state_turning_off_txt)
				.equals(batteryOptimizerBO.getState())
				|| getString(
						R.string.support_battery_optimizer_screen_list_descr_state_turning_on_txt)
						.equals(batteryOptimizerBO.getState())) {
			if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt) {
				mView.toggleListView(false);
			}
		} else {
			mView.toggleListView(true);
		}
	}

	/**
	 * Same rule as handleBluetoothResponse, applied to Wi‑Fi and its title.
	 */
	private void handleWifiResponse(
			final IBatteryOptimizerItemBO batteryOptimizerBO) {
		mWifiAction.setObject(getContext(), batteryOptimizerBO);
		if (getString(
				R.string.support_battery_optimizer_screen_list_descr_state_turning_off_txt)
				.equals(batteryOptimizerBO.getState())
				|| getString(
						R.string.support_battery_optimizer_screen_list_descr_state_turning_on_txt)
						.equals(batteryOptimizerBO.getState())) {
			if (mResourceTitle == R.string.support_battery_optimizer_screen_list_item_title_wifi_txt) {
				mView.toggleListView(false);
			}
		} else {
			mView.toggleListView(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		DialogInterface.OnClickListener positiveAction = null;
		if (id == DIALOG_ID_BRIGHTNESS) {
			SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Maps progress back to the brightness scale, e.g. progress 110 → 128 →
					// 128/255 ≈ 0.50 window brightness.
					int brightnessValue = progress + BRIGHTNESS_MIN_VALUE;
					WindowManager.LayoutParams layoutParams = getWindow()
							.getAttributes();
					mDialogBrightnessValue = brightnessValue;
					layoutParams.screenBrightness = mDialogBrightnessValue
							/ (float) BRIGHTNESS_MAX_VALUE;
					getWindow().setAttributes(layoutParams);
				}
			};

			// Back restores the reported brightness and removes the dialog, consuming the key;
			// other keys are left to the dialog.
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog,
						final int keyCode, final KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						WindowManager.LayoutParams layoutParams = getWindow()
								.getAttributes();
						layoutParams.screenBrightness = mCurrentBrightnessValue
								/ (float) BRIGHTNESS_MAX_VALUE;
						getWindow().setAttributes(layoutParams);
						removeDialog(DIALOG_ID_BRIGHTNESS);
						result = true;
					}
					return result;
				}
			};

			// Handles both buttons: the positive one commits mDialogBrightnessValue through
			// BrightnessAction, any other restores the reported brightness; the dialog is removed
			// in either case.
			DialogInterface.OnClickListener negativeAction = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						mBrightnessAction.setBrightnessScale(
								BatteryOptimizerActivity.this,
								mDialogBrightnessValue);
					} else {
						WindowManager.LayoutParams layoutParams = getWindow()
								.getAttributes();
						layoutParams.screenBrightness = mCurrentBrightnessValue
								/ (float) BRIGHTNESS_MAX_VALUE;
						getWindow().setAttributes(layoutParams);
					}
					removeDialog(DIALOG_ID_BRIGHTNESS);
				}
			};

			// Clamps to 18..255 before turning it into progress, e.g. 10 → 18 → progress 0 and 300
			// → 255 → progress 237, matching the seek bar maximum of 237.
			int value = mCurrentBrightnessValue;
			if (value > BRIGHTNESS_MAX_VALUE) {
				value = BRIGHTNESS_MAX_VALUE;
			} else if (value <= BRIGHTNESS_MIN_VALUE) {
				value = BRIGHTNESS_MIN_VALUE;
			}
			return ActivityHelper.onCreateDialog(this, DIALOG_ID_BRIGHTNESS,
					negativeAction, seekBarListener, keyListener, value
							- BRIGHTNESS_MIN_VALUE, BRIGHTNESS_MAX_VALUE
							- BRIGHTNESS_MIN_VALUE);

		} else if (id == DIALOG_ID_RESTORE_BATTERY_OPTIMIZER) {
			// Confirming the restore dialog closes this activity.
			positiveAction = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int which) {
					finish();
					dismissDialog(DIALOG_ID_RESTORE_BATTERY_OPTIMIZER);
				}
			};
		}
		// Brightness returned above; the restore dialog gets the finishing action, any other id
		// gets a null positive action.
		return ActivityHelper.onCreateDialog(getContext(), id, positiveAction);
	}

	private void storeInitialSetting(final IResponseCode code,
			final IBatteryOptimizerItemBO item) {
		if (mOriginalSettings == null) {
			// One slot per display and network setting, filled with -1 so storeInitialSetting can
			// tell an unset slot from a stored value.
			mOriginalSettings = new int[BatteryListSpec
					.getDisplaySettingsSize()
					+ BatteryListSpec.getNetworkSettingsSize()];
			for (int i = 0; i < mOriginalSettings.length; i++) {
				mOriginalSettings[i] = -1;
			}
		}

		// Only SUCCESS codes count here, and a slot already set is never overwritten, so it holds
		// the first value seen.
		if (code.equals(BatteryOptimizerResponseCode.BLUETOOTH_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.BRIGHTNESS_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.GPS_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.WIFI_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.DISPLAY_TIMEOUT_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.SYNC_SUCCESS)) {
			int position = getPosition(item.getTitle());
			if (mOriginalSettings[position] == -1) {
				mOriginalSettings[position] = item.getPowerValue();
			}
		}
	}

	private void storeCurrentSetting(final IResponseCode code,
			final IBatteryOptimizerItemBO item) {
		if (mCurrentSettings == null) {
			mCurrentSettings = new int[BatteryListSpec.getDisplaySettingsSize()
					+ BatteryListSpec.getNetworkSettingsSize()];
			for (int i = 0; i < mCurrentSettings.length; i++) {
				mCurrentSettings[i] = -1;
			}
		}

		// SUCCESS and UPDATE codes, including ANIMATIONS_UPDATE, all overwrite the slot with the
		// latest value.
		if (code.equals(BatteryOptimizerResponseCode.BLUETOOTH_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.BLUETOOTH_UPDATE)
				|| code.equals(BatteryOptimizerResponseCode.BRIGHTNESS_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.BRIGHTNESS_UPDATE)
				|| code.equals(BatteryOptimizerResponseCode.GPS_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.GPS_UPDATE)
				|| code.equals(BatteryOptimizerResponseCode.ANIMATIONS_UPDATE)
				|| code.equals(BatteryOptimizerResponseCode.WIFI_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.WIFI_UPDATE)
				|| code.equals(BatteryOptimizerResponseCode.DISPLAY_TIMEOUT_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.DISPLAY_TIMEOUT_UPDATE)
				|| code.equals(BatteryOptimizerResponseCode.SYNC_SUCCESS)
				|| code.equals(BatteryOptimizerResponseCode.SYNC_UPDATE)) {
			int position = getPosition(item.getTitle());
			mCurrentSettings[position] = item.getPowerValue();
		}
	}

	/**
	 * Display settings take the first slots and network settings follow; a negative display
	 * position marks a network title, e.g. display size 3 and network position 1 give slot 4.
	 */
	private int getPosition(final int title) {
		int displayPosition = BatteryListSpec.getDisplayPosition(title);
		return displayPosition < 0 ? BatteryListSpec.getDisplaySettingsSize()
				+ BatteryListSpec.getNetworkPosition(title) : displayPosition;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Records the dialog being shown so onResume can remove it after a pause.
		mCurrentDialog = id;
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
