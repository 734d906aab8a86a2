/*
 * Works through a list of LowFi items one at a time, parsing each item's XML with a SAX reader.
 * The XML comes from an HTTP GET on the item's URL, or from a raw resource named by that URL. The
 * LowFiItemHandler set for each item calls publishItem on the background thread. publishItem saves
 * the item through the DAO, clearing old items and cached resources when the list's first item
 * arrives, and queues it for onProgressUpdate to hand to the observer. onPostExecute reports the
 * overall result, or the stored exception, and then releases the observer and context.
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
import com.sonyericsson.ia.model.support.businessobject.ILowFiStepItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.ILowFiDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.utils.CacheUtils;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;
import com.sonyericsson.ia.model.support.xml.LowFiItemHandler;
import com.sonyericsson.ia.model.support.xml.LowFiItemPublisher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * LowFiItemTask initializes the lowfi task that performs the xml parse
 * 
 */
public class LowFiItemTask extends AsyncTask<Void, Integer, ModelObserver.ResultCode>
        implements LowFiItemPublisher {

    public static final String TAG = "LowFiItemTask";
    private final ILowFiDAO mLowFiDAO;
    private ModelObserver mObserver;
    private LowFiItemHandler mHandler;
    private final String mUserAgent;
    private Context mContext;
    /**
     * Hands published items from the parsing thread to the UI thread; each progress update polls
     * at most one item.
     */
    private final Queue<ILowFiItemBO> mPublisheds = new ConcurrentLinkedQueue<ILowFiItemBO>();
    private Exception mException;
    /**
     * Consumed by doInBackground through poll(), so the list passed in is emptied as items are
     * processed.
     */
    private final LinkedList<ILowFiItemBO> mList;
    /**
     * Head of the list, captured at construction (null for an empty list). publishItem compares
     * against it to decide when to wipe previous data.
     */
    private final ILowFiItemBO mFirstItem;
    
    public static final String FILE_SUFIX = ".";

    public LowFiItemTask(Context ctx, ModelObserver observer, LinkedList<ILowFiItemBO> list) {
        super();
        mObserver = observer;
        mLowFiDAO = DAOFactory.getInstance().getLowFiDAO(ctx);
        mContext = ctx;
        // Build.DEVICE is sent as the user agent on every HTTP request.
        mUserAgent = Build.DEVICE;
        mList = list;
        mFirstItem = mList.peek();
    }

    private void closeStream(Closeable stream) {

        try {

            if (stream != null) {
                stream.close();
            }
        } catch (IOException exp) {

            Log.e(TAG, "Error on closing stream.", exp);
        }
    }

    @Override
    protected ResultCode doInBackground(Void... params) {

        InputStream is = null;
        ResultCode ret = ResultCode.ERROR;

        try {

            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            saxParserFactory.setNamespaceAware(true);
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // External entities are never resolved.
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // A fresh handler is bound to the shared reader for each item, so callbacks always
            // carry the item being parsed.
            while (!mList.isEmpty() && !isCancelled()) {

                // Closes the previous item's stream before the next item opens its own.
                closeStream(is);
                is = null;
                ILowFiItemBO item = mList.poll();
                mHandler = new LowFiItemHandler(this, item);
                xmlReader.setContentHandler(mHandler);

                if (item.isOnline()) {

                    HttpResponse response = HTTPUtils.executeGet(new URL(item.getURL()), mUserAgent);

                    // A non-200 status abandons the rest of the list and returns ERROR with
                    // mException still null; onPostExecute reports ERROR from the result alone.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        final String msg = response.getStatusLine().toString();
                        Log.e(TAG, "[LowFiItem] - HTTP response code: " + msg);
                        return ret;
                    }

                    is = response.getEntity().getContent();
                    xmlReader.parse(new InputSource(is));

                } else {

                    String filename = item.getURL();
                    // An empty or null name, or a name with no matching raw resource
                    // (getIdentifier returns 0), also ends the whole run with ERROR.
                    if (filename == null || filename.isEmpty()) {

                        return ret;
                    }

                    int resId = mContext.getResources().getIdentifier(filename,
                            "raw", mContext.getPackageName());

                    if (resId <= 0) {

                        return ret;
                    }

                    is = mContext.getResources().openRawResource(resId);
                    xmlReader.parse(new InputSource(is));

                }
                

            }
            // Reached when the list is drained, or when the loop stops because of cancellation.
            ret = ResultCode.LOWFI_ITEM_DONE;
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Error on loading lowfi list.", e);
            mException = e;
        } catch (SAXException e) {
            mException = e;
            // A parse stopped by a wrapped CancelException returns CANCEL. mException is still
            // set, so onPostExecute reports ERROR if the task itself is not cancelled.
            if (e.getException() instanceof CancelException) {

                Log.e(TAG, "Canceled loading lowfi list.", e);
                ret = ResultCode.CANCEL;
            } else {

                Log.e(TAG, "Error on loading lowfi list.", e);
            }
        } catch (IOException e) {
            mException = e;
            Log.e(TAG, "Error on loading lowfi list.", e);
        } catch (URISyntaxException e) {
            mException = e;
            Log.e(TAG, "Error on loading lowfi list.", e);
        } finally {

            closeStream(is);
        }

        return ret;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancels the active handler so the current parse can stop, then tells the observer
        // LOWFI_ITEM_CANCELED.
        if (mHandler != null) {
            mHandler.cancel();
        }
        if (mObserver != null) {
            mObserver.onChanged(null, ModelObserver.ResultCode.LOWFI_ITEM_CANCELED, null);
        }
        WLog.d(TAG, "onCancelled()");
    }

    @Override
    protected void onPostExecute(ResultCode result) {

        super.onPostExecute(result);
        if (!isCancelled()) {

            // A stored exception wins over the result. For example, a DataBaseFullException from
            // publishItem yields ERROR_MEMORY_FULL even when doInBackground returned
            // LOWFI_ITEM_DONE. Every other exception, or a plain ERROR result, yields ERROR.
            if (result.compareTo(ResultCode.ERROR) == 0 || mException != null) {

                if (mException instanceof DataBaseFullException) {

                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR_MEMORY_FULL,
                            mException);
                } else {

                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
                }
            } else if (result.compareTo(ResultCode.LOWFI_ITEM_DONE) == 0) {

                mObserver.onChanged(null, ModelObserver.ResultCode.LOWFI_ITEM_DONE, null);
            }
        }
        // Dropped after the final callback so the finished task holds no observer or Context.
        mObserver = null;
        mContext = null;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (!isCancelled()) {

            // Once any exception is stored, queued items are no longer delivered; the error is
            // reported in onPostExecute.
            if (mException == null) {
                mObserver.onChanged(mPublisheds.poll(),
                        ModelObserver.ResultCode.LOWFI_ITEM_UPDATE, null);
            }
        }
    }

    @Override
    public void publishItem(ILowFiItemBO job, boolean isLast) {

       
        try {

            // Offline items get their resources with the XML parse, so their steps are marked
            // downloaded before saving.
            if (!job.isOnline()) {

                for (ILowFiStepItemBO step : job.getSteps()) {

                    // The resource "download" was performed on xml parse for local files.
                    step.setIsResDownloaded(true);
                }
            }

            if (!isCancelled()) {

                // Clear LowFi previous jobs and data on the first LowFi publish method call.
                if (job != null && mFirstItem != null && job.equals(mFirstItem)) {

                    mLowFiDAO.deleteAllItems();
                    CacheUtils.deleteAllLowFiResources(mContext);
                }

                mLowFiDAO.insert(job);
                mPublisheds.add(job);
                // The value 50 is not read; each call makes onProgressUpdate poll and deliver one
                // queued item.
                publishProgress(50);
            }
            
        } catch (DataBaseFullException dbfe) {

            // Database errors are stored and not rethrown, so parsing continues. The 100 published
            // here triggers an update that delivers nothing, because mException is now set.
            Log.e(TAG, "Error on publishItem.", dbfe);
            mException = dbfe;
            publishProgress(100);

        } catch (UnableToOpenDataBaseException uabo) {

            Log.e(TAG, "Error on publishItem.", uabo);
            mException = uabo;
            publishProgress(100);

        } catch (DataBaseCorruptException dbe) {

            Log.e(TAG, "Error on publishItem.", dbe);
            mException = dbe;
            publishProgress(100);
        }

    }

    /**
     * While an observer is set, the swap happens under a lock on the old one and a null argument
     * is ignored. When none is set, the argument is assigned as is, null included.
     */
    public void setObserver(ModelObserver observer) {

        if (mObserver != null) {

            synchronized (mObserver) {

                if (observer != null) {
                    mObserver = observer;
                }
            }
        } else {

            mObserver = observer;
        }
    }
}
