/*
 * Loads a list of low-fidelity items in the background by SAX-parsing XML, fetched over HTTP or
 * read from a raw app resource depending on setParseOnlineContent, which must be called before the
 * task runs. The parser's handler receives this task as its LowFiItemPublisher, so each parsed
 * item comes back through publishItem. Items not yet known to the DAO are pushed onto a shared
 * stack and announced with progress 50, and the finishing call posts 100. On the UI thread,
 * onProgressUpdate takes the oldest queued item to the observer, or reports the list done on 100.
 * The first failure is kept in mException, which stops further delivery and picks the code
 * onPostExecute sends.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.ILowFiDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;
import com.sonyericsson.ia.model.support.xml.LowFiItemPublisher;
import com.sonyericsson.ia.model.support.xml.LowFiListHandler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class is responsible for loading a list of Low Fidelity elements in background.
 *
 */
public class LowFiListTask extends AsyncTask<URL, Integer, ResultCode> implements LowFiItemPublisher {
    public static final String TAG = "LowFiListTask";
    public static final String FILE_SUFIX = ".xml";
    private LowFiListHandler mHandler;
    /**
     * False by default, so a task without setParseOnlineContent(true) reads the local resource.
     */
    private boolean mParseOnlineContent = false;
    /**
     * Zero means no resource, and an offline run then parses nothing.
     */
    private int mLocalResourceID;
    private final ILowFiDAO mLowFiDAO;
    /**
     * Filled by publishItem on the worker thread and drained by onProgressUpdate on the UI thread;
     * Stack extends the synchronized Vector, so push and remove(0) do not interleave.
     */
    private final Stack<ILowFiItemBO> mPublisheds = new Stack<ILowFiItemBO>();
    private final String mUserAgent;
    /**
     * Once set, onProgressUpdate stops delivering items and onPostExecute reports a failure.
     */
    private Exception mException;
    private ModelObserver mObserver;
    private Context mContext;

    /**
     * Creates the task for loading a list of Low Fidelity elements in background.
     * @param context The application context.
     * @param observer The observer.
     */
    public LowFiListTask(Context context, ModelObserver observer) {
        mLocalResourceID = 0;
        mObserver = observer;
        mLowFiDAO = DAOFactory.getInstance().getLowFiDAO(context);
        mContext = context;
        // The device name from Build.DEVICE is passed to HTTPUtils.executeGet as the user agent.
        mUserAgent = Build.DEVICE;

    }

    @Override
    protected com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode doInBackground(URL... params) {
        // Starting at ERROR means an offline run with mLocalResourceID of 0 or less returns ERROR
        // without opening anything.
        ResultCode resultCode = ResultCode.ERROR;

        InputStream resource = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Do not resolve external entities of the downloaded XML.
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // The parser does not support these features.
            }
            // A new handler is built for each run with the online flag. It is kept in a field so
            // onCancelled can cancel it.
            mHandler = new LowFiListHandler(this, mParseOnlineContent);
            xr.setContentHandler(mHandler);

            if (mParseOnlineContent) {
                // Only params[0] is used; any further URLs are ignored.
                HttpResponse response = HTTPUtils.executeGet(params[0], mUserAgent);

                // Any status other than 200 gives ERROR without reading the body, so resource
                // stays null for the finally block.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    // Get the data in the entity
                    resource = response.getEntity().getContent();
                    xr.parse(new InputSource(resource));
                    // Reached only when parse returns normally; the items have already gone out
                    // through publishItem while it ran.
                    resultCode = ResultCode.UPDATE;

                } else {
                    Log.e(TAG, "[LowFiList] - HTTP response code: " + response.getStatusLine());
                    resultCode = ResultCode.ERROR;
                }
            } else {
                if (mLocalResourceID > 0) {
                    resource = mContext.getResources().openRawResource(mLocalResourceID);
                    xr.parse(new InputSource(resource));
                    resultCode = ResultCode.UPDATE;
                }
            }

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Error on loading lowfi list.", e);
            mException = e;
            resultCode = ResultCode.ERROR;
        } catch (SAXException e) {
            mException = e;
            // A SAXException wrapping CancelException maps to CANCEL, one wrapping
            // EmptyListException maps to EMPTY_LIST, and any other cause maps to ERROR; mException
            // is set in all three cases.
            if (e.getException() instanceof CancelException) {
                Log.e(TAG, "Canceled loading lowfi list.", e);
                resultCode = ResultCode.CANCEL;
            } else if (e.getException() instanceof EmptyListException) {
                Log.e(TAG, "Empty lowfi list.", e);
                resultCode = ResultCode.EMPTY_LIST;
            } else {
                Log.e(TAG, "Error on loading lowfi list.", e);
                resultCode = ResultCode.ERROR;
            }
        } catch (IOException e) {
            mException = e;
            Log.e(TAG, "Error on loading lowfi list.", e);
            resultCode = ResultCode.ERROR;
        } catch (URISyntaxException e) {
            mException = e;
            Log.e(TAG, "Error on loading lowfi list.", e);
            resultCode = ResultCode.ERROR;
        } finally {
            // Closes the network or raw-resource stream after success and after every caught
            // failure.
            closeStream(resource);
        }
        return resultCode;
    }

    @Override
    protected void onCancelled() {
        // Tells the handler to cancel if doInBackground has created it. AsyncTask calls this
        // instead of onPostExecute, so observer and context are not cleared on this path.
        super.onCancelled();
        if (mHandler != null) {
            mHandler.cancel();
        }

        if (mObserver != null) {
            mObserver.onChanged(null, ResultCode.LOWFI_LIST_CANCELED, null);
        }

        WLog.d(TAG, "onCancelled()");
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // Only failures are reported here, because a successful list already sent LOWFI_LIST_DONE
        // through onProgressUpdate. A DataBaseFullException from publishItem gives
        // ERROR_MEMORY_FULL even if parsing returned UPDATE. A wrapped EmptyListException gives
        // EMPTY_LIST. A CANCEL result also enters this block, because mException is set, and ends
        // in the ERROR branch.
        if (result.compareTo(ResultCode.ERROR) == 0 || mException != null) {
            if (mException instanceof DataBaseFullException) {
                mObserver.onChanged(null, ResultCode.ERROR_MEMORY_FULL, mException);
            } else if (result.compareTo(ResultCode.EMPTY_LIST) == 0) {
                mObserver.onChanged(null, ResultCode.EMPTY_LIST, mException);
            } else {
                mObserver.onChanged(null, ResultCode.ERROR, mException);
            }
        }
        // Drops the observer and context after the final report, so the finished task no longer
        // references them.
        this.mObserver = null;
        this.mContext = null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // If it fails, exception! So won't publish!
        if (mException == null) {
            if (!isCancelled()) {
                // 100 means the list is finished. Any other value delivers one queued item. If
                // several items are queued before this runs, the oldest is delivered first.
                if (mPublisheds.isEmpty()) {
                    if (progress[0] == 100) {
                        mObserver.onChanged(null, ResultCode.LOWFI_LIST_DONE, null);
                    }
                } else if (progress[0] == 100) {
                    mObserver.onChanged(null, ResultCode.LOWFI_LIST_DONE, null);
                } else {
                    ILowFiItemBO item = mPublisheds.remove(0);

                    mObserver.onChanged(item, ResultCode.LOWFI_LIST_UPDATE, null);
                }
            }
        }
    }

    @Override
    public void publishItem(ILowFiItemBO item, boolean finish) {
        try {
            if (finish) {
                publishProgress(100);
            } else {
                if (mLowFiDAO.findItemsByGuid(item.getLowFiId()) == null) {
                    if (!item.isOnline()) {
                        // Offline items have their ".xml" suffix removed from the URL before they
                        // are queued.
                        removeResourceExtension(item);
                    }
                    // After cancellation nothing is queued, because onProgressUpdate would ignore
                    // it anyway.
                    if (!isCancelled()) {
                        mPublisheds.push(item);
                        // any value between 0 and 100
                        publishProgress(50);
                    }
                }
            }

        } catch (DataBaseFullException e) {
            // A database failure is stored before 100 is posted. Since mException is now set,
            // onProgressUpdate ignores that 100 and all later updates, and onPostExecute reports
            // the failure instead.
            Log.e(TAG, "Error on publishItem.", e);
            mException = e;
            publishProgress(100);
        } catch (UnableToOpenDataBaseException e) {
            Log.e(TAG, "Error on publishItem.", e);
            mException = e;
            publishProgress(100);
        } catch (DataBaseCorruptException e) {
            Log.e(TAG, "Error on publishItem.", e);
            mException = e;
            publishProgress(100);
        }
    }

    /**
     * Set if the content is going to parsed from the internet or desk.
     * @param parseOnlineContent If <code>true</code> content will be parsed from the internet, otherwise from desk.
     */
    public void setParseOnlineContent(boolean parseOnlineContent) {
        mParseOnlineContent = parseOnlineContent;
    }

    /**
     * Change the observer associated.
     * @param observer the new observer.
     */
    public void setObserver(ModelObserver observer) {
        // When an observer is already set, null is ignored and the current one kept, with the lock
        // taken on the old observer object; when none is set, any value, null included, is stored.
        if (this.mObserver != null) {
            synchronized (mObserver) {
                if (observer != null) {
                    this.mObserver = observer;
                }
            }
        } else {
            this.mObserver = observer;
        }
    }

    /**
     * When the content is loaded from desk, we need to say which local resource will be used. This resource will be a
     * XML with the list of Low Fidelity items.
     * @param resId The local resource id, which contains the list of Low Fidelity items.
     */
    public void setLocalResourceID(int resId) {
        // Must be positive for an offline run to parse anything.
        this.mLocalResourceID = resId;
    }

    private void closeStream(Closeable stream) {
        try {
            if (stream != null) {
                // Close failures are only logged, so they never replace the task's result code.
                stream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error on closing stream.", e);
        }
    }

    private void removeResourceExtension(ILowFiItemBO item) {
        // The cut is at the first ".xml": "step.xml" becomes "step", and "a.xml.xml" becomes "a".
        // A URL that does not end in ".xml" is left unchanged.
        if (item != null && item.getURL().endsWith(FILE_SUFIX)) {
            int index = item.getURL().indexOf(FILE_SUFIX);
            item.setURL(item.getURL().substring(0, index));
        }
    }

}
