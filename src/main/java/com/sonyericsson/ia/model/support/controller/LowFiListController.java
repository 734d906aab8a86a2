package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.ILowFiDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.task.LowFiListTask;
import com.sonyericsson.ia.model.support.utils.CacheUtils;

import java.net.URL;
import java.util.List;

/**
 * Class {@link LowFiListController} is responsible to read the Low-Fi Xml and
 * load itens into the DB, if necessary.
 */
public class LowFiListController {

    private final ModelObserver mObserver;
    private final URL mURL;
    private final ILowFiDAO mLowFiListDAO;
    private final LowFiListTask mTask;
    private final boolean mIsOnlineResource;
    private final int mResourceID;
    private final Context mContext;

    /**
     * Constructor method.
     *
     * @param context
     *            - app context being used
     *
     * @param url
     *            - {@link URL} of the rss to be parsed
     *
     * @param obs
     *            - {@link ModelObserver}
     *
     * @param isOnline
     *            is this Low-Fi list reference to an online or offline resource?
     *
     * @param resourceIdentifier
     *            the resource identifier in case of an offline Low-Fi list, unused for online ones.
     *
     * @param xmlTask
     *            the command to parse this Low-Fi list
     */
    public LowFiListController(Context context, URL url, ModelObserver obs, boolean isOnline, int resourceIdentifier,
            LowFiListTask xmlTask) {
        this.mObserver = obs;
        this.mURL = url;
        this.mIsOnlineResource = isOnline;
        this.mResourceID = resourceIdentifier;
        this.mTask = xmlTask;
        // The DAO is resolved once here and reused by every task this controller starts.
        this.mLowFiListDAO = DAOFactory.getInstance().getLowFiDAO(context);
        this.mContext = context;
    }

    /**
     * Read the Low-Fi items from the DB calling the method {@link ILowFiDAO#findAllItems()}.
     *
     * @throws DataBaseFullException
     *             if the database is full
     */
    public void readFromDB() throws DataBaseFullException {
        // Errors reach the observer as ERROR rather than being thrown from this method.
        new AsyncTask<Void, Void, List<ILowFiItemBO>>() {

            private Exception mException = null;

            @Override
            protected List<ILowFiItemBO> doInBackground(Void...params) {
                List<ILowFiItemBO> resultList = null;
                try {
                    resultList = mLowFiListDAO.findAllItems();
                } catch (DataBaseFullException e) {
                    mException = e;
                    Log.e(this.getClass().getName(),
                            "DataBaseFullException thrown listing all LowFi items: " + e.getMessage());
                }
                return resultList;
            }
            @Override
            protected void onPostExecute(List<ILowFiItemBO> result) {
                // An empty table yields a single LOWFI_LIST_DONE_DB. Otherwise each item arrives
                // as LOWFI_LIST_UPDATE_DB, followed by one LOWFI_LIST_DONE_DB, so 3 items give 4
                // callbacks.
                if (mException != null) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
                } else if (result.isEmpty()) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.LOWFI_LIST_DONE_DB, null);
                } else {
                    for (ILowFiItemBO tmp : result) {
                        mObserver.onChanged(tmp, ModelObserver.ResultCode.LOWFI_LIST_UPDATE_DB, null);
                    }
                    mObserver.onChanged(null, ModelObserver.ResultCode.LOWFI_LIST_DONE_DB, null);
                }

            }
        }.execute((Void[])null);
    }

    /**
     * Load the Low-Fi items from the database.
     *
     * @param isOnline - if there's connectivity to the internet (true) or not (false).
     *
     * @throws DataBaseFullException
     *          if database is full
     */
    public void retrieveData(boolean isOnline) throws DataBaseFullException {
        // Online lists are refreshed only with connectivity and are otherwise served from the
        // stored rows. Offline lists are always rebuilt from the local resource, whatever isOnline
        // says.
        if (mIsOnlineResource) {
            if (isOnline) { // online list available
                new RefreshAllItemsTask().execute((Void[])null);
            } else { // no internet
                readFromDB();
            }
        } else { // offline version of the lowfi list
            new RefreshAllItemsTask().execute((Void[])null);
        }
    }

    /**
     * Class used to help execute the low-fi abstraction layer.
     */
    class RefreshAllItemsTask extends AsyncTask<Void, Void, Void> {

        private Exception mException = null;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The stored items are cleared before parsing so the new list does not mix with
                // old rows.
                mLowFiListDAO.deleteAllItems();
            } catch (DataBaseFullException e) {
                mException = e;
                Log.e(this.getClass().getName(), "DataBaseFullException deleting all Low-Fi items: " + e.getMessage());
            }
            // Cached resource files are removed even when the row deletion failed.
            CacheUtils.deleteAllLowFiResources(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed delete stops here, and the parse is not started.
            if (mException != null) {
                mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
            } else if (mTask != null) {
                mTask.setParseOnlineContent(mIsOnlineResource);
                // The resource ID matters only for offline parsing, so it is left untouched for
                // online lists.
                if (!mIsOnlineResource) {
                    mTask.setLocalResourceID(mResourceID);
                }
                // An AsyncTask can execute only once, and execute on a running or finished task
                // throws IllegalStateException. A task in either state is therefore skipped
                // without a callback.
                if (!mTask.getStatus().equals(AsyncTask.Status.RUNNING)
                        && !mTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    mTask.execute(mURL);
                }
            }
        }
    }
}
