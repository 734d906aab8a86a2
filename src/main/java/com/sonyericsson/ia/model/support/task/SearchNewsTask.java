/*
 * Looks up news rows whose title or description match a search text and delivers them one by one
 * to the model observer on the UI thread. doInBackground publishes each row with a running
 * percentage, and onProgressUpdate sends the row at 100 as DONE and the others as UPDATE. A
 * database failure is stored, and onPostExecute sends it to the model observer as ERROR. When
 * there is no failure, onPostExecute notifies the task observer, if any, that the news search
 * finished.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.util.List;

/**
 * This task is wrapper around a long running process which executes a search operation against the news table.
 * <p>
 * When the search succeeds, ISearchTaskObserver#notify(final String, final Context) is called with parameter "search.news.task".
 */
public class SearchNewsTask extends AsyncTask<String, Object, Object> {

    private final ModelObserver mObserver;
    private final Context mContext;
    private Exception mException = null;
    /**
     * True only after a database exception; from then on onProgressUpdate sends nothing and
     * onPostExecute reports the error.
     */
    private boolean mError = false;
    /**
     * May be null, in which case success is signalled only through the per-row reports.
     */
    private final ISearchTaskObserver mTaskObserver;

    /**
     * Default constructor of the {@link SearchNewsTask} class.
     *
     * @param context the application's context
     * @param modelObserver the model observer
     * @param taskObserver the task observer
     */
    public SearchNewsTask(final Context context, final ModelObserver modelObserver, final ISearchTaskObserver taskObserver) {
        mContext = context;
        mObserver = modelObserver;
        mTaskObserver = taskObserver;
    }

    @Override
    protected Object doInBackground(final String... params) {

        WLog.d("SE-Support-BusinessService", "Starting search on news.");

        List<?> news = null;

        try {
            // Only the first parameter is read as the search text.
            news = DAOFactory.getInstance().getNewsDAO(mContext).findNewsByTitleDescription(params[0]);

            final int size = news.size();
            for (int i = 0; i < size; i++) {
                // With 2 rows the reports are 50 and 100; integer division guarantees the last row
                // gets 100 and becomes DONE. No rows means no reports at all.
                publishProgress((i + 1) * 100 / size, news.get(i));
            }
        } catch (DataBaseFullException e) {
            mError = true;
            mException = e;
            // Published without a row; since mError is already true, onProgressUpdate does not
            // touch the absent second value.
            publishProgress(100);
        } catch (UnableToOpenDataBaseException e) {
            mError = true;
            mException = e;
            publishProgress(100);
        } catch (DataBaseCorruptException e) {
            mError = true;
            mException = e;
            publishProgress(100);
        }

        return news;
    }

    @Override
    protected void onPostExecute(final Object result) {
        WLog.d("SE-Support-BusinessService", "Search on news finished.");
        super.onPostExecute(result);

        // Error and completion notices go to different listeners: ERROR to the model observer,
        // completion to the task observer.
        if (mError) {
            mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
        }  else if (mTaskObserver != null){
            mTaskObserver.notify("search.news.task", mContext);
        }
    }

    @Override
    protected void onProgressUpdate(final Object... obj) {
        super.onProgressUpdate(obj);

        final int progress = (Integer) obj[0];

        if (!mError) {
            if (progress == 100) {
                mObserver.onChanged(obj[1], ModelObserver.ResultCode.DONE, null);
            } else {
                mObserver.onChanged(obj[1], ModelObserver.ResultCode.UPDATE, null);
            }
        }
    }

}
