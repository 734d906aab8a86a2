/*
 * Runs Low-Fi item database work on background AsyncTasks and reports back to a ModelObserver on
 * the main thread. Each method passes the caller's application context into an anonymous task,
 * which gets the Low-Fi DAO from DAOFactory inside doInBackground. A DataBaseFullException is
 * logged and kept in that task's own field, then handed to the observer in onPostExecute. A GUID
 * lookup always reports LOWFI_ITEM_SEARCH_DONE, while deletion reports only failures.
 */
package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.ILowFiDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;

/**
 * {@link LowFiItemController} provide the control needed to Low-Fi items.
 */
public class LowFiItemController {

    /**
     * Finds a Low-Fi by GUID.
     *
     * @param context
     *            - Application context
     * @param guid
     *            - GUID
     * @param modelObserver
     *            - {@link ModelObserver}
     */
    public void findByGuid(Context context, String guid, ModelObserver modelObserver) {
        final Context appContext = context.getApplicationContext();
        // Each call creates a new task because an AsyncTask instance can run only once.
        new AsyncTask<String, Void, ILowFiItemBO>() {
            // Written on the worker thread and read in onPostExecute; AsyncTask runs
            // doInBackground before onPostExecute.
            private Exception mException = null;

            @Override
            protected ILowFiItemBO doInBackground(String... values) {
                ILowFiItemBO lowFiItemBO = null;
                String guidValue = values[0];
                ILowFiDAO dao = DAOFactory.getInstance().getLowFiDAO(appContext);
                try {
                    lowFiItemBO = dao.findItemsByGuid(guidValue);
                } catch (DataBaseFullException e) {
                    this.mException = e;
                    Log.e(getClass().getName(), "DataBaseFullException retrieving Low-Fi item: " + e.getMessage());
                }
                // Stays null when the lookup throws, so the observer then gets a null item
                // together with the exception.
                return lowFiItemBO;
            }

            @Override
            protected void onPostExecute(ILowFiItemBO result) {
                // The observer is called here without a null check, so findByGuid needs a non-null
                // observer.
                modelObserver.onChanged(result, ModelObserver.ResultCode.LOWFI_ITEM_SEARCH_DONE, this.mException);
            }
        }.execute(guid);
    }

    /**
     * Deletes all low-fi items from the database.
     *
     * @param context
     *            : The application context.
     * @param modelObserver
     *            {@link ModelObserver}
     */
    public void deleteAll(Context context, ModelObserver modelObserver) {
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, ILowFiItemBO>() {
            private Exception mException = null;

            @Override
            protected ILowFiItemBO doInBackground(Void... values) {
                ILowFiDAO dao = DAOFactory.getInstance().getLowFiDAO(appContext);
                try {
                    dao.deleteAllItems();
                } catch (DataBaseFullException e) {
                    this.mException = e;
                    Log.e(getClass().getName(), "DataBaseFullException retrieving Low-Fi item: " + e.getMessage());
                }
                // The result type is only a placeholder; nothing is loaded here.
                return null;
            }

            @Override
            protected void onPostExecute(ILowFiItemBO result) {
                // A successful delete sends no callback, and a null observer is allowed here.
                if (modelObserver != null && mException != null) {
                    modelObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
                }
            }
        }.execute((Void[]) null);
    }

}
