/*
 * Shows a list of low-fi tutorials and runs their update as a chain of asynchronous stages:
 * resolve a URL, fetch the list, fetch each item, then download resources for online items.
 * Requests from the view arrive in request(Bundle), and loadLowFiTutorial checks connectivity and
 * data-charge consent before starting. Results come back through handleResponse, which sends
 * tutorial codes to handleTutorialResponse to fill the queues, advance to the next stage and move
 * the progress bar. The queues, counters, progress view and current dialog are static, so they are
 * shared by all instances and outlive a recreated activity; clearObjects resets them. Dialog state
 * is saved on rotation, and a restored progress dialog makes onResume cancel the interrupted
 * download.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.action.TutorialAction;
import com.sonyericsson.android.support.app.DownloadProgressView;
import com.sonyericsson.android.support.controller.RequestKeys.MainRequests;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.CancelProgressListener;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.OnMenuDialogClickListener;
import com.sonyericsson.android.support.view.LowFiTutorialListView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Activity responsibility is control Lowfi tutorial list.
 * 
 */
public class LowFiTutorialListActivity extends UserSupportListActivity implements
        Controller, ViewHolder, Dispatcher, OnMenuDialogClickListener,
        DialogInterface.OnClickListener {
	/**
	 * Bundle key for the id of the dialog that was showing when state was saved, or -1 when none
	 * was.
	 */
	private static final String DIALOG_ID_KEY = "dialog_id";
	public static final String LOWFI_ID_EXTRA = "lowfi.id.extra";
    private static final String TAG = LowFiTutorialListActivity.class.getSimpleName();
    /**
     * Bundle key for whether the shared dialog was showing; onRestoreInstanceState re-runs a
     * dialog only when this is true.
     */
    private static final String SHOW_DIALOG_KEY = "show_dialog";

    /**
     * Bundle key under which the current update stage is saved, or NOT_UPDATING when no dialog is
     * showing.
     */
    private static final String LOWFI_UPDATE_STEP = "low_fi_update_step";
    
	/**
	 * Request that showAdditionalChargesDialog stores, so onPrepareDialog can hand it to the
	 * charges listener as the event to replay. It is static, so the last value is shared by all
	 * instances.
	 */
	private static Serializable mRequest;

    private TutorialAction mAction;

    private LowFiTutorialListView mView;

    /**
     * Click listener handed to the helper-built dialogs; onCreateDialog and onPrepareDialog swap
     * it according to the dialog id.
     */
    private DialogInterface.OnClickListener mListener = null;

    /**
     * Id of the dialog last prepared, or -1 when none; hideDialog and the dialog click handlers
     * reset it.
     */
    private int mCurrentDialog = -1;

    private CancelProgressListener mCancelListener;

    /**
     * Number of items queued when the list stage finished; used as the divisor for the progress
     * percentage.
     */
    private static int mLowFiListUpdateCountTotal = 0;

    /**
     * Count of resource updates received so far; incremented once per LOWFI_RESOURCE_UPDATE.
     */
    private static int mLowFiListUpdateCountCurrent = 0;

    /**
     * Items reported online during the item stage; handed to downloadLowFiResource once the item
     * stage is done.
     */
    private static LinkedList<ILowFiItemBO> mLowFiResourceQueue = null;

    /**
     * Items reported by the list stage, without duplicates; handed to loadLowFiItem once the list
     * stage is done.
     */
    private static LinkedList<ILowFiItemBO> mLowFiItemQueue = null;

    /**
     * Base low-fi URL, read in onCreate and again in loadLowFiTutorial; it stays unchanged if
     * reading it throws.
     */
    private URL mURL;

    /**
     * Online flag of the most recent LOWFI_ITEM_UPDATE. At LOWFI_ITEM_DONE it decides between
     * downloading resources and reloading from the database.
     */
    private boolean mIsResourceOnline;

    /**
     * Progress view inside the download dialog, created in onCreateDialog and updated by
     * processLowFiResource.
     */
    private static DownloadProgressView sProgressView = null;

    /**
     * Dialog most recently prepared. While it is showing, onCreateDialog refuses to build another
     * dialog.
     */
    private static Dialog sDialog = null;

    /**
     * Set when an error carried a DataBaseFullException; while true, cancellation codes do not
     * reload the bundled list.
     */
    private boolean mIsMemoryFullException = false;

    /**
     * enum to represent the Lowfi update steps. *
     */
    private static enum LowFiUpdateStep {
        /** Enum to represent Lowfi List step. */
        LOWFI_LIST_STEP(1),
        /** Enum to represent Lowfi Item step. */
        LOWFI_ITEM_STEP(2),
        /** Enum to represent Lowfi Resource step. */
        LOWFI_RESOURCE_STEP(3),
        /** Enum to represent not updating step. */
        NOT_UPDATING(4);

        private int mCode;

        private LowFiUpdateStep(int code) {
            mCode = code;
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            // Prints the numeric code, so LOWFI_ITEM_STEP prints "2".
            return Integer.toString(mCode);
        }
    }

    /**
     * Latest stage reached, set by the list, item and resource update handlers and written into
     * the saved state.
     */
    private LowFiUpdateStep mLowFiUpdateStep = LowFiUpdateStep.NOT_UPDATING;

    /**
     * Set when a progress dialog is restored after recreation; onResume then posts a cancel for
     * the download that was cut off.
     */
    private boolean mCancelDownload = false;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_fi_tutorial_list);
        if (mAction == null)
            mAction = new TutorialAction(this);
        
        if (mView == null)
            mView = new LowFiTutorialListView(this);
        
        // The adapter is bound before any loading starts, so later populate calls reach the
        // visible list.
        setListAdapter(mView.getAdapter());
        
        try {
            // If the URL is malformed it is only logged and mURL stays null.
            mURL = mAction.getLowfiURL(getContext());
        } catch (MalformedURLException e) {
            Log.e(TAG, "malformed url", e);
        }
        
		// After a language change the cache is cleared instead of loaded; onResume checks the same
		// condition and reloads the bundled list.
		if(mAction.didLowFiLanguageChanged(getContext())){
			mAction.clearLowFiCache(getContext());
		}
		else{
			// On a fresh start the list comes from the database. On restore that load is skipped
			// when the progress dialog was showing, because the cancel posted from onResume
			// reloads the list itself.
			if (savedInstanceState == null) { 
				mAction.getLowFiItemsfromDataBase(getContext());
			} else {
				// 36 is the download progress dialog
				if (savedInstanceState.getInt(DIALOG_ID_KEY) != 36) {
					mAction.getLowFiItemsfromDataBase(getContext());
				}
			}
		}
        // Mirrors the window title for right-to-left scripts.
        if (ActivityHelper.isReverseWriting()) { 
            ActivityHelper.revertWindowTitle(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
    	super.onResume();
		// On a language change the list is emptied and refilled from the bundled raw toc resource.
		if (mAction.didLowFiLanguageChanged(getContext())) {
	    	ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
	    	mView.populate(response);
	    	mAction.getLowFiList(getContext(), R.raw.toc);
		}
    	// With a dialog pending, a language change during a download cancels it and clears all
    	// flags. Otherwise a flag set by onRestoreInstanceState cancels it once.
    	if (mCurrentDialog != -1) {
			if (mAction.didLowFiLanguageChanged(this)
					&& mCurrentDialog == ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG) {
				mView.postEvent(MainRequests.CANCEL_DOWNLOAD_LOWFI_TUTORIAL);
				mCurrentDialog = -1;
				mCancelDownload = false;
			}else if(mCancelDownload){
    			mView.postEvent(MainRequests.CANCEL_DOWNLOAD_LOWFI_TUTORIAL);
    			mCancelDownload = false;
    		}
		}
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is recorded only while the shared dialog is showing. Otherwise defaults of -1 and
        // NOT_UPDATING are written so that restore does nothing.
        if (outState != null && sDialog != null && sDialog.isShowing()) {
            outState.putBoolean(SHOW_DIALOG_KEY, true);
            outState.putInt(DIALOG_ID_KEY, mCurrentDialog);
            outState.putSerializable(LOWFI_UPDATE_STEP, mLowFiUpdateStep);
        } else if (outState != null) {
            outState.putBoolean(SHOW_DIALOG_KEY, false);
            outState.putInt(DIALOG_ID_KEY, -1);
            outState.putSerializable(LOWFI_UPDATE_STEP, LowFiUpdateStep.NOT_UPDATING);
        }
        super.onSaveInstanceState(outState);
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        boolean showDialog = false;

        if (savedInstanceState != null) {
            showDialog = savedInstanceState.getBoolean(SHOW_DIALOG_KEY);
        }

        if (showDialog) {
            // The static dialog may still hold a dialog of the previous instance. It must be
            // dismissed first, because onCreateDialog returns null while it is showing.
            if(sDialog != null){
                sDialog.dismiss();
            }

            int dialodId = savedInstanceState.getInt(DIALOG_ID_KEY);
            // The managed dialog is removed so that re-running it builds a fresh dialog for this
            // instance. For example, rotating during a download re-runs the progress dialog and
            // sets mCancelDownload, so onResume posts CANCEL_DOWNLOAD_LOWFI_TUTORIAL.
            removeDialog(dialodId);
			ActivityHelper.runDialog(this, dialodId);
        	if(dialodId == ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG){
        		mCancelDownload = true;
        	}
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog goes through removeProgressDialog so its bar is also reset; any
        // other dialog is only hidden.
        if (mCurrentDialog == ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG) {
            removeProgressDialog();
        } else if (mCurrentDialog != -1) {
            hideDialog(mCurrentDialog);
        }
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Adds the menu option with id 4, the same id onOptionsItemSelected checks.
    	ActivityHelper.addMenuOption(4,menu);
    	return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public ResponseObject request(Bundle params) {
        // The view posts its request enum under this key; the result is always null.
        MainRequests request = (MainRequests)params.getSerializable(
                "lowfi.controller.request");

        switch (request) {
            case INDIVIDUAL_LOWFI_TAPPED:
                String lowfiId = params.getString("support.lowfi.id");
                mAction.openLowFiItemActivity(getContext(), lowfiId);
                break;

            // A null id is ignored here, while INDIVIDUAL_LOWFI_TAPPED passes its id through as
            // is.
            case INDIVIDUAL_LOWFI_TAPPED_NOT_REQUEST_ACCESS:
                String id = params.getString("support.lowfi.id");
                if(id!=null){
                	mAction.openLowFiItemActivity(getContext(), id);
                }
            	break;
            case UPDATE_LOWFI_TUTORIAL:
            	// Starts a first update attempt with alreadyRequestAccess false and passes the
            	// NOT_REQUEST_ACCESS variant as the request the charges dialog replays after
            	// consent.
            	loadLowFiTutorial(MainRequests.UPDATE_LOWFI_TUTORIAL_NOT_REQUEST_ACCESS, false);
                break;
                
            case UPDATE_LOWFI_TUTORIAL_NOT_REQUEST_ACCESS:
    			// This is the replay after the user consented; the dialog id is cleared and the
    			// download may start without asking again.
    			mCurrentDialog = -1;
            	loadLowFiTutorial(request, true);
                break;

            case CANCEL_DOWNLOAD_LOWFI_TUTORIAL:
            	// Cancelling clears the list, the dialog, the queues and every stage task, then
            	// refills the list from the bundled toc and confirms with a toast.
            	ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
				mView.populate(response);
                removeProgressDialog();
                clearQueue();
                cancelLowFiTasks();
                mAction.getLowFiList(getContext(), R.raw.toc);
                ActivityHelper.runToast(this, R.string.support_dialog_msg_cancelled_txt);
                break;

            default:
				Log.e(TAG, "Unexpected request: " + request);
        }

        return null;
    }
    
    private void loadLowFiTutorial(MainRequests request, boolean alreadyRequestAccess) {
        final SupportPreferences prefs = SupportPreferences.getInstance(getContext());
        // Both values are read once, before the connectivity check, and the listener below
        // captures them. For example, accepted true, doNotShow false and a first attempt show the
        // charges dialog; the replay with alreadyRequestAccess true then downloads.
        boolean acceptCharges = mAction.getClientProperties(this).isAdditionalChargesAccepted();
    	final boolean doNotShow = prefs.getBooleanPreferenceValue(
				SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
    	try {
            mURL = mAction.getLowfiURL(getContext());
	        INetworkAccess networkListener = new  INetworkAccess() {
				
			    /** {@inheritDoc} */
				@Override
				public void onRoaming() {
					if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
						ActivityHelper.runToast(LowFiTutorialListActivity.this, R.string.support_dialog_msg_roaming_txt);
				        ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
						mView.populate(response);
				    	clearQueue();
				    	Locale locale = Locale.getDefault();
				    	// Resolves the URL for the lowercase language and country, such as "en"
				    	// and "gb"; the LOWFI_URL_DONE response then starts the list fetch.
				    	mAction.getLowFiURL(getContext(), mURL, locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
				    	// As in the home branch below, any showing dialog is dismissed before the
				    	// progress dialog opens.
				    	if(sDialog != null && sDialog.isShowing()){
				    		sDialog.dismiss();
				    	}
				    	showDialog(ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG);
					} else {
						showAdditionalChargesDialog(request);
					}
				}
				
			    /** {@inheritDoc} */
				@Override
				public void onHome() {
					if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
				    	ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
						mView.populate(response);
				    	clearQueue();
				    	Locale locale = Locale.getDefault();
				    	mAction.getLowFiURL(getContext(), mURL, locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
						if(sDialog != null && sDialog.isShowing()){
							sDialog.dismiss();
						}
				    	showDialog(ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG);
					} else {
						showAdditionalChargesDialog(request);
					}
				}
				
			    /** {@inheritDoc} */
				@Override
				public void noRadioAccess() {
					// Without a radio connection only the no-radio dialog is shown and no download
					// starts.
					ActivityHelper.runDialog(LowFiTutorialListActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
				}
			};
			ActivityHelper.checkConnectivity(this, networkListener, mAction);
        } catch (MalformedURLException e) {
            Log.e("SE-Support", "Error on loading lowfi tutorials.");
            // On a malformed URL nothing is requested and the generic error dialog is shown.
            ActivityHelper.runDialog(this, ActivityHelper.GENERIC_ERROR_LOADING_RSS);
        }
    }
    
    private void showAdditionalChargesDialog(Serializable request) {
    	// Stored before the dialog runs, because onPrepareDialog reads it to set the event the
    	// dialog replays.
    	mRequest = request;
		ActivityHelper.runDialog(this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBool;
        
        if (item.getItemId() == 4) {
        	ToolsAction action = new ToolsAction(null);
        	// Opens the e-manual when it is installed, and otherwise falls back to the search
        	// request.
        	if (action.isEManualInstalled(getContext())) {
                    action.openEmanual(getContext());
        	} else {
        		onSearchRequested();
        	}
            returnBool = true;
        } else {
            returnBool = super.onOptionsItemSelected(item);
        }
        
        return returnBool;
    }

    /** {@inheritDoc} */
    @Override
    public Context getContext() {
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public long getLongPreference(String name) {
        return mAction.getLongPreference(name, getContext());
    }

    /** {@inheritDoc} */
    @Override
    public String getPreference(String name) {
        return mAction.getPreference(name, getContext());
    }

    /** {@inheritDoc} */
    @Override
    public boolean handleResponse(ResponseObject response) {
        // Two code families arrive here. Generic codes handle only ERROR, and tutorial codes are
        // passed to handleTutorialResponse; every path ends by returning true.
        if(response.responseCode instanceof ResponseCode){
            ResponseCode code = (ResponseCode)response.responseCode;
            if (code.equals(ResponseCode.ERROR)) {
            	// On any error the queues, the progress dialog and all stage tasks are torn down
            	// before the cause is reported.
            	clearQueue();
                removeProgressDialog();
                cancelLowFiTasks();
                if(response.exception !=null && response.exception instanceof DataBaseFullException){
                	// When the database is full the current dialog is hidden first, so the
                	// no-space dialog is not blocked by onCreateDialog.
                	if(mCurrentDialog != -1){
                		hideDialog(mCurrentDialog);
                	}
                	mIsMemoryFullException = true;
                		ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
                }else{
                	mIsMemoryFullException = false;
                	// Other errors show the generic error and refill the list from the bundled
                	// toc.
                	ActivityHelper.runDialog(this, ActivityHelper.GENERIC_ERROR_LOADING_RSS);
                	mAction.getLowFiList(getContext(), R.raw.toc);
                }
            }
        }else if(response.responseCode instanceof TutorialResponseCode){
            return handleTutorialResponse(response);
        }
        
        return true;
    }
    
    private boolean handleTutorialResponse(ResponseObject response) {
        TutorialResponseCode code = (TutorialResponseCode)response.responseCode;
        
        // Stages chain through these codes: URL_DONE fetches the list, each LIST_UPDATE queues an
        // item, LIST_DONE loads the items, each ITEM_UPDATE queues online items, ITEM_DONE
        // downloads resources, and each RESOURCE_UPDATE advances progress until RESOURCE_DONE.
        switch (code) {
            case LOWFI_URL_DONE: 
                mAction.getLowFiList(getContext(), (URL)response.dataObject);
                mAction.setLowFiLanguage(getContext());
                break;

            case LOWFI_LIST_UPDATE_DB:
                mView.populate(response);
                break;
                
            case LOWFI_LIST_DONE_DB:
                // An empty result from the database falls back to the bundled toc; otherwise the
                // list is shown.
                if(mView.getAdapter().isEmpty()) {
                    mAction.getLowFiList(getContext(), R.raw.toc);
                } else {
                	mAction.setLowFiLanguage(getContext());
                    mView.populate(response);
                }
                break;

            case LOWFI_LIST_UPDATE:
                ILowFiItemBO lowFiItem = (ILowFiItemBO)response.dataObject;
                mLowFiUpdateStep = LowFiUpdateStep.LOWFI_LIST_STEP; 
                if (lowFiItem != null) {
                    if (mLowFiItemQueue == null) {
                        mLowFiItemQueue = new LinkedList<ILowFiItemBO>();
                    }

               		// Duplicates are detected with the item's equals, so a repeated report is
               		// queued only once.
               		if (!mLowFiItemQueue.contains(lowFiItem)) {
               			mLowFiItemQueue.offer(lowFiItem);
               		}
                }
                break;

            case LOWFI_LIST_DONE:
               if (mLowFiItemQueue != null) {
                   // The total is fixed here. For example, 4 queued items mean each resource
                   // update later adds 25 percent.
                   mLowFiListUpdateCountTotal = mLowFiItemQueue.size();
                   if (mLowFiItemQueue.size() > 0) {
                       mAction.loadLowFiItem(getContext(), mLowFiItemQueue);
                   }
               }
               mAction.setLowFiLanguage(getContext());
               break;

            case LOWFI_ITEM_UPDATE:
               ILowFiItemBO lowFiItemBO = (ILowFiItemBO)response.dataObject;
               mLowFiUpdateStep = LowFiUpdateStep.LOWFI_ITEM_STEP;
               processLowFiItem(lowFiItemBO, false);
               
               // Only the latest item's online flag is kept, so ITEM_DONE acts on whichever item
               // reported last.
               if (lowFiItemBO.isOnline()) {
                   mIsResourceOnline = true;
               } else {
                   mIsResourceOnline = false;
               }
               break;

            case LOWFI_ITEM_DONE:
                ILowFiItemBO lowFiItem1 = (ILowFiItemBO)response.dataObject;
                processLowFiItem(lowFiItem1, true);
                break;
                
            case LOWFI_RESOURCE_UPDATE:
               mLowFiUpdateStep = LowFiUpdateStep.LOWFI_RESOURCE_STEP;
               processLowFiResource(false);
               break;

            case LOWFI_RESOURCE_DONE:
               processLowFiResource(true);
               break;

            case LOWFI_ITEM_CANCELED:
            case LOWFI_RESOURCE_CANCELED:
            case LOWFI_LIST_CANCELED:
            case LOWFI_URL_CANCELED:
            // Any stage cancellation refills the list from the bundled toc, except after a
            // database-full error.
            if (!mIsMemoryFullException) {
        	    mAction.getLowFiList(getContext(), R.raw.toc);
            }
                break;
        	case EMPTY_LIST:
            // An empty result closes the progress dialog and shows the empty-list dialog.
            removeProgressDialog();
        	ActivityHelper.runDialog(this, ActivityHelper.LOWFI_EMPTY_LIST);
                  
            default:
               break;
        }

        return true;
    }

    private void processLowFiItem(ILowFiItemBO lowFiItem, boolean isFinished) {

        if (isFinished) {
        	// When the item stage is done and the last item was online, queued resources are
        	// downloaded unless a resource task is already running. Otherwise the list is reloaded
        	// from the database.
        	if (mIsResourceOnline) {
        		if(!mAction.isResourceTaskRunning()){
					mAction.downloadLowFiResource(getContext(), mLowFiResourceQueue);
				}
        	}else {
				mAction.getLowFiItemsfromDataBase(getContext());
			}
        } else {
            // During the item stage only online items join the resource queue, without duplicates;
            // a null item is skipped.
            if (lowFiItem != null && lowFiItem.isOnline()) {
                if (mLowFiResourceQueue == null) {
                    mLowFiResourceQueue = new LinkedList<ILowFiItemBO>();
                }

                if (!mLowFiResourceQueue.contains(lowFiItem)) {
                    mLowFiResourceQueue.offer(lowFiItem);
                }
            }
        }
    }

    private void processLowFiResource(boolean isFinished) {
        if (isFinished) {
            // When the resource stage is done the dialog closes, the user is told, and the
            // database copy is shown.
            removeProgressDialog();
            ActivityHelper.runToast(this, R.string.support_dialog_msg_updated_txt);
            mAction.getLowFiItemsfromDataBase(getContext());
        } else {
            // Defaults to 100 when no total was recorded. Integer division truncates, so a total
            // of 3 gives 33 after the first update and 66 after the second.
            int percentage = 100;

            mLowFiListUpdateCountCurrent = mLowFiListUpdateCountCurrent + 1;

            if (mLowFiListUpdateCountTotal > 0) {
                percentage = (mLowFiListUpdateCountCurrent * 100) / mLowFiListUpdateCountTotal;
            }

            sProgressView.setProgress(percentage);
        }   
    }
    
    private void clearQueue(){
    	// Resets counters and empties the queues but keeps the queue objects, unlike clearObjects.
    	mLowFiListUpdateCountTotal = 0;
    	mLowFiListUpdateCountCurrent = 0;
        if (mLowFiResourceQueue != null) {
        	mLowFiResourceQueue.clear();
        }

        if (mLowFiItemQueue != null) {
            mLowFiItemQueue.clear();
        }
    }

    /**
     * Resets the shared update counters, queues and dialog references.
     */
    public static void clearObjects() {
    	mLowFiListUpdateCountTotal = 0;
    	mLowFiListUpdateCountCurrent = 0;
        // Unlike clearQueue, the queues are set to null, so the next list or item update creates
        // new ones.
        if (mLowFiResourceQueue != null) {
            mLowFiResourceQueue.clear();
            mLowFiResourceQueue = null;
        }

        if (mLowFiItemQueue != null) {
            mLowFiItemQueue.clear();
            mLowFiItemQueue = null;
        }
        sProgressView = null;
        sDialog = null;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            // The no-radio listener is reused when already set, and both buttons are rebound on
            // every preparation.
            if (!(mListener instanceof NoRadioAccessListener)) {
                mListener = new NoRadioAccessListener(getContext());
            }
            String textPositive = getResources().getString(R.string.support_dialog_button_ok_txt);
            String textNegative = getResources().getString(R.string.support_dialog_button_no_txt);
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, textPositive, mListener);
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, textNegative, mListener);
        }else if(id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG){
        	if (!(mListener instanceof AdditionalChargesDialog)) {
				// The charges listener is created only when the current listener is of another
				// type, and it receives the view and the stored request to replay on consent.
				mListener = new AdditionalChargesDialog(getContext(), AdditionalChargesDialog.LOWFI_LIST_ACTIVITY, mAction);
				((AdditionalChargesDialog)mListener).setNormalFlowEvent(mView, mRequest);
			}
			CheckBox checkBox = (CheckBox)dialog.findViewById(android.R.id.checkbox);
			boolean checked = SupportPreferences.getInstance(this).getBooleanPreferenceValue(
					SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
			// The checkbox shows the saved "do not show again" preference each time the dialog is
			// prepared.
			checkBox.setChecked(checked);
			checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(mListener));
			// The layout's own buttons forward to the listener as positive and negative clicks on
			// this dialog.
			ButtonOnClickListener buttonListener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_POSITIVE, dialog);
			Button button = (Button)dialog.findViewById(R.id.buttonRight);
			button.setText(R.string.support_dialog_button_ok_txt);
			button.setOnClickListener(buttonListener);
			
			ButtonOnClickListener buttonListener1 = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_NEGATIVE, dialog);
			Button button1 = (Button)dialog.findViewById(R.id.buttonLeft);
			button1.setText(R.string.support_dialog_button_cancel_txt);
			button1.setOnClickListener(buttonListener1);
        }
        // Every prepared dialog becomes the shared dialog and the current id, which the other
        // dialog checks rely on.
        sDialog = dialog;
        mCurrentDialog = id;
    }

    /** {@inheritDoc} */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
		// While the shared dialog is showing no new dialog is built and null is returned, so
		// callers dismiss it first.
		if (sDialog != null && sDialog.isShowing()) {
			return dialog;
		}

        if(id == ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG) {
        	// The progress dialog wraps a helper-built progress view. Its cancel button and a back
        	// press both reach the listener that posts CANCEL_DOWNLOAD_LOWFI_TUTORIAL.
        	sProgressView = ActivityHelper.onCreateDialog(getContext(), id, mListener, null);

    	    AlertDialog.Builder xbuilder = new AlertDialog.Builder(this);
    	    xbuilder.setView(sProgressView);
            dialog = xbuilder.create();
            mCancelListener = new CancelProgressListener(mView, MainRequests.CANCEL_DOWNLOAD_LOWFI_TUTORIAL);
    		ButtonOnClickListener buttonListener = new ButtonOnClickListener(mCancelListener, DialogInterface.BUTTON_POSITIVE, dialog);
    		sProgressView.setButton(R.string.support_dialog_button_cancel_txt, buttonListener);
    		dialog.setOnCancelListener(mCancelListener);
    		// A touch outside does not dismiss the download dialog.
    		dialog.setCanceledOnTouchOutside(false);
    	
        } else if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            mListener = new NoRadioAccessListener(getContext());
        } else if (id == ActivityHelper.GENERIC_ERROR_LOADING_RSS) {
            // The generic error dialog uses this activity's onClick, which dismisses it and clears
            // the dialog id.
            mListener = this;
        } else if (id == ActivityHelper.NO_SPACE_LEFT_DIALOG) {
            mListener = new DialogInterface.OnClickListener() {

                /** {@inheritDoc} */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closing the no-space dialog empties the list and refills it from the bundled
                    // toc.
                    dialog.dismiss();
                    ResponseObject responseObj = new ResponseObject(null, ResponseCode.CLEAR_LIST);
                    mView.populate(responseObj);
                    mAction.getLowFiList(getContext(), R.raw.toc);
                }
            };
        } else if (id == ActivityHelper.LOWFI_EMPTY_LIST) {
			mListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The bundled list is loaded only when nothing is shown yet.
					if (mView.getAdapter().isEmpty()) {
						mAction.getLowFiList(getContext(), R.raw.toc);
					}
					mCurrentDialog = -1;
				}
			};
        }
        
        // All dialogs except the progress dialog are built by the helper.
        if (dialog == null) {
            dialog = ActivityHelper.onCreateDialog(this, id, mListener);
        }

    	return dialog;
    }
    
    private void removeProgressDialog() {
    	// Resets the bar so the next download starts at 0.
    	hideDialog(ActivityHelper.LOWFI_TUTORIAL_PROGRESS_DIALOG);
    	if(sProgressView != null){
            sProgressView.setProgress(0);
    	}		
	}

    /**
     * Hide dialog and clean Field variables
     */
    private void hideDialog(int dialogId){
    	if(sDialog != null){
    		// Dismisses whatever shared dialog is showing, not only the given id. removeDialog
    		// then makes the next show build it afresh.
    		sDialog.dismiss();
    	}
    	mCurrentDialog = -1;
    	removeDialog(dialogId);
    }

    /**
     * Cancels all running lowfi download tasks.
     */
    private void cancelLowFiTasks() {
    	// Cancels the task of all four stages: URL, list, item and resource.
    	mAction.cancelLowFiURLTask();
        mAction.cancelLowFiListTask();
        mAction.cancelLowFiItemTask();
        mAction.cancelLowFiResourceTask();
    }

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Handles the generic error dialog: dismisses it and marks no dialog as current.
		dialog.dismiss();
		mCurrentDialog = -1;
	}
}
