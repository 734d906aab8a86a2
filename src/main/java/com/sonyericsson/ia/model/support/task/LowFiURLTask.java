package com.sonyericsson.ia.model.support.task;

import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;
import com.sonyericsson.ia.model.support.xml.LowFiURLHandler;
import com.sonyericsson.ia.model.support.xml.URLPublisher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * <p>
 * Asynchronous task to retrieve a low-fi URL and to notify an
 * external model observer when it is ready.
 * </p>
 */
public class LowFiURLTask extends AsyncTask<URL, Integer, Void> implements URLPublisher {

    /** <code>TAG</code> tag */
    private static final String TAG = "low.fi.list.url.task";

    /**
     * <code>mObserver</code> a model observer that is being notified when data are
     * retrieved
     */
    private final ModelObserver mObserver;

    /**
     * <code>mException</code> an exception to send to the model observer
     */
    private Exception mException = null;

    /**
     * <code>mURL</code> a URL to send to the model observer
     */
    private URL mURL;

    /**
     * <code>mURLHandler</code> XML content handler for parsing the URL
     */
    private LowFiURLHandler mURLHandler = null;

    /** mLanguage */
    private final String mLanguage;
    /** mCountry */
    private final String mCountry;

    /**
     * <p>
     * Create a new <code>LowFiURLTask</code> asynchronous task.
     * </p>
     * 
     * @param observer a model observer, that is being notified when data are
     *            retrieved
     * @param language preferred language
     * @param country for this country
     */
    public LowFiURLTask(final ModelObserver observer, final String language, final String country) {
        super();
        mObserver = observer;
        mLanguage = language;
        mCountry = country;
    }

    /**
     * <p>
     * Close an I/O <code>Closeable</code>
     * </p>
     * 
     * @param closeable the I/O <code>Closeable</code> to close
     */
    private void closeStream(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException exception) {
                Log.e(TAG, "Error on closing stream.", exception);
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Void doInBackground(final URL... params) {
        InputStream stream = null;
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            final SAXParser parser = factory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            mURLHandler = new LowFiURLHandler(this, mLanguage, mCountry);
            reader.setContentHandler(mURLHandler);

            // Only the first URL is used, so execute() must be given at least one; an empty
            // argument list throws outside the caught exceptions.
            final HttpResponse response = HTTPUtils.executeGet(params[0]);
            final int status = response.getStatusLine().getStatusCode();
            switch (status) {
                case HttpStatus.SC_OK:
                    stream = response.getEntity().getContent();
                    // On success the observer is not notified here: the handler calls publishItem,
                    // which stores the URL and publishes progress 100.
                    reader.parse(new InputSource(stream));
                    break;
                default:
                    Log.e(TAG, "[LowFiURL] - HTTP response code: " + String.valueOf(response.getStatusLine()));
                    // Any non-200 status becomes a bare HttpException; the status line is only
                    // logged.
                    mException = new HttpException();
                    publishProgress(100);
            }
        } catch (final URISyntaxException exception) {
            Log.e(TAG, "Error on retrieving low-fi URL data.", exception);
            mException = exception;
            publishProgress(100);
        } catch (final IOException exception) {
            Log.e(TAG, "Error on retrieving low-fi URL data.", exception);
            mException = exception;
            publishProgress(100);
        } catch (final ParserConfigurationException exception) {
            Log.e(TAG, "Error on retrieving low-fi URL data.", exception);
            mException = exception;
            publishProgress(100);
        } catch (final SAXException exception) {
            Log.e(TAG, "Error on retrieving low-fi URL data.", exception);
            // An exception during cancellation is not kept as an error, so no ERROR result follows
            // a cancel.
            if (!isCancelled()) {
                mException = exception;
            }
            publishProgress(100);
        } finally {
            // The stream is only opened on a 200 response; otherwise it is null and closeStream
            // skips it.
            closeStream(stream);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The handler is null if the task is cancelled before doInBackground created it.
        if (mURLHandler != null) {
            mURLHandler.cancel();
        }
        if (mObserver != null) {
            mObserver.onChanged(null, ModelObserver.ResultCode.LOWFI_URL_CANCELED, null);
        }
        WLog.d(TAG, "onCancelled()");
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
     */
    @Override
    protected void onProgressUpdate(final Integer... progress) {
        super.onProgressUpdate(progress);
        // 100 is the only progress value ever published and marks the end of the task, with
        // success or failure.
        if (progress[0] == 100) {
            if (mException != null || isCancelled()) {
                // A cancelled task reports nothing here, because onCancelled already sent
                // LOWFI_URL_CANCELED.
                if (!isCancelled()) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, mException);
                }
            } else {
                mObserver.onChanged(mURL, ModelObserver.ResultCode.LOWFI_URL_DONE, null);
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sonyericsson.ia.model.support.xml.URLPublisher#publishItem(java.net.URL,
     *      boolean, java.lang.Exception)
     */
    @Override
    public void publishItem(final URL url, final boolean hasDiff, final Exception exception) {
        // Called on the background thread during parsing; the fields are read on the UI thread
        // after publishProgress delivers 100.
        mURL = url;
        mException = exception;
        publishProgress(100);
    }
}
