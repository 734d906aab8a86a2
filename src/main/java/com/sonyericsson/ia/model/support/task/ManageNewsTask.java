package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.listener.ModelObserver;

/**
 * Runs one requested news operation in the background and reports an error or CLEAR_CACHE_DONE.
 */
public class ManageNewsTask extends AsyncTask<Void, Void, Exception> {
    /** <code>REQ_UNKNOWN</code> unknown requested operation */
    private static final int REQ_UNKNOWN = 0;
    /** <code>REQ_DELETE_ALL</code> DELETE operation */
    private static final int REQ_DELETE_ALL = 1;

    /** <code>mRequest</code> requested operation */
    private int mRequest = REQ_UNKNOWN;
    /** <code>mContext</code> the calling context */
    private Context mContext = null;
    /** <code>mObserver</code> an event listener */
    private final ModelObserver mObserver;

    /**
     * <p>
     * Create a new task to manage news.
     * </p>
     * 
     * @param context the context of the calling
     * @param observer an event listener
     */
    public ManageNewsTask(final Context context, final ModelObserver observer) {
        super();
        // Keeps the application context, so the task does not hold on to the caller's context.
        mContext = context.getApplicationContext();
        mObserver = observer;
    }


    /**
     * <p>
     * Request deletion of all news items when the task runs.
     * </p>
     */
    public void deleteAllItems() {
        // Must be called before execute(); without it the task does nothing yet still reports
        // CLEAR_CACHE_DONE.
        mRequest = REQ_DELETE_ALL;
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Exception doInBackground(final Void... params) {
        Exception newTaskErrorExc = null;
        try {

            switch (mRequest) {

                case REQ_DELETE_ALL:
                    DAOFactory.getInstance().getNewsDAO(mContext).deleteAllItems();
                    break;

                default:
                    break;
            }
        } catch (final Exception exc) {
            // Any exception, runtime ones included, is handed to onPostExecute to be reported on
            // the UI thread.
            newTaskErrorExc = exc;
        }

        return newTaskErrorExc;
    }


    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final Exception result) {
        if (result != null) {
            // A failed delete reports ERROR with the exception, never CLEAR_CACHE_DONE.
            mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, result);

        } else {
            // return success
            mObserver.onChanged(null, ModelObserver.ResultCode.CLEAR_CACHE_DONE, null);
        }
    }

}
