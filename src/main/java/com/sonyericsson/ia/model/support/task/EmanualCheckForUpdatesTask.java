/*
 * Downloads an eManual XML document and checks it for a newer eManual. The check uses language,
 * country, current version and MCC. doInBackground fetches the first URL, then streams the
 * response body into a SAX parser driven by an EmanualHandler. That handler holds this task as its
 * URLPublisher and reports back through publishItem. Every ending calls publishProgress(100):
 * success, HTTP or parse error, or cancellation. onProgressUpdate treats that value as "finished"
 * and sends exactly one result code to the observer on the UI thread. The handler writes mURL,
 * mHasUpdate and mException, and onProgressUpdate reads them.
 */
package com.sonyericsson.ia.model.support.task;

import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;
import com.sonyericsson.ia.model.support.xml.EmanualHandler;
import com.sonyericsson.ia.model.support.xml.URLPublisher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EmanualCheckForUpdatesTask
        extends AsyncTask<URL, Integer, Void>
        implements URLPublisher {

    private static final String TAG = "emanual.check.updates.task";
    private final ModelObserver mObserver;
    /**
     * Set only by publishItem; it chooses between the update-success and no-update result codes.
     */
    private boolean mHasUpdate = false;
    /**
     * Non-null means an error result; it comes from a caught exception here or from the handler
     * through publishItem.
     */
    private Exception mException = null;
    /**
     * Kept as a field so onCancelled can tell the running parse to stop.
     */
    private EmanualHandler mEmanualHandler = null;
    private URL mURL;

    private final String mLanguage;
    private final String mCountry;
    private final float mEmanualVersion;
    private final int mMCC;

    public EmanualCheckForUpdatesTask(final ModelObserver observer, final String language,
            final String country, final float emanualVersion, final int MCC) {
        mObserver = observer;
        mLanguage = language;
        mCountry = country;
        mEmanualVersion = emanualVersion;
        mMCC = MCC;
    }

    /**
     * Close errors are only logged, so a failing close never replaces the task's real result.
     */
    private void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error on closing stream.", e);
            }
        }
    }

    @Override
    protected Void doInBackground(final URL... params) {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream inputStream = null;

        try {
            final SAXParser parser = factory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            // Never resolve external entities of the downloaded document
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            mEmanualHandler = new EmanualHandler(this, mLanguage, mCountry, mEmanualVersion, mMCC);
            reader.setContentHandler(mEmanualHandler);

            // Only params[0] is used; any further URLs are ignored.
            final HttpResponse response = HTTPUtils.executeGet(params[0]);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                inputStream = response.getEntity().getContent();
                // The handler reports through publishItem while it parses, so the final result
                // comes from there, not from this method.
                reader.parse(new InputSource(inputStream));
            } else {
                Log.e(TAG, "[Emanual] - HTTP response code: " + response.getStatusLine());
                // A non-200 status becomes an HttpException, so the observer receives
                // EMANUAL_UPDATE_ERROR.
                mException = new HttpException();
                publishProgress(100);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "Error on retrieving eManual data.", e);
            mException = e;
            publishProgress(100);
        } catch (IOException e) {
            Log.e(TAG, "Error on retrieving eManual data.", e);
            mException = e;
            publishProgress(100);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Error on retrieving eManual data.", e);
            mException = e;
            publishProgress(100);
        } catch (SAXException e) {
            Log.e(TAG, "Error on retrieving eManual data.", e);
            // If the task was canceled, don't set the Exception.
            if (!isCancelled()) {
                mException = e;
            }
            publishProgress(100);
        } finally {
            // Runs on every path, including the non-200 branch, where inputStream is still null
            // and closeStream skips it.
            closeStream(inputStream);
        }

        return null;
    }

    public float getEmanualVersion() {
        return mEmanualVersion;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The handler exists only once doInBackground has started building the parser; before that
        // there is nothing to stop.
        if (mEmanualHandler != null) {
            mEmanualHandler.cancel();
        }
        publishProgress(100);
        WLog.d(TAG, "onCancelled()");
    }

    @Override
    protected void onProgressUpdate(final Integer... progress) {
        super.onProgressUpdate(progress);
        // 100 is the only value ever published, and it marks completion rather than a percentage.
        if (progress[0] == 100) {
            if (mException != null || isCancelled()) {
                // A cancelled task goes through the outer branch but calls no observer method.
                if (!isCancelled()) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.EMANUAL_UPDATE_ERROR,
                            mException);
                }
            } else {
                if (mHasUpdate) {
                    mObserver.onChanged(mURL, ModelObserver.ResultCode.EMANUAL_UPDATE_SUCCESS,
                            null);
                } else {
                    mObserver.onChanged(mURL, ModelObserver.ResultCode.EMANUAL_NO_UPDATE, null);
                }
            }
        }
    }

    @Override
    public void publishItem(final URL url, final boolean hasUpdate, final Exception exception) {
        mURL = url;
        mHasUpdate = hasUpdate;
        mException = exception;
        publishProgress(100);
    }
}
