/*
 * Downloads an XML movie feed from the first URL given to execute, parses it with a SAX reader,
 * stores each new item through the movie DAO and reports the outcome to registered observers. The
 * parser's content handler is built with this task as its XmlPublisher, and publishItem is the
 * entry point for parsed items on the background thread. publishItem inserts an item, queues it in
 * mPublisheds and calls publishProgress with 50, or 100 when done. onProgressUpdate then runs on
 * the UI thread, takes one queued item and sends UPDATE or DONE. mException carries a failure from
 * the background side to those callbacks, which turn it into an error code.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.IMovieDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;
import com.sonyericsson.ia.model.support.xml.XmlHandler;
import com.sonyericsson.ia.model.support.xml.XmlPublisher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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
 * AsyncTask that downloads and persists a channel data;
 */
public class XmlCategoriesTask extends AsyncTask<URL, Integer, ModelObserver.ResultCode> implements XmlPublisher {

    /**
     * Created anew on each doInBackground run; onCancelled uses it to stop parsing and checks it
     * for null to tell whether parsing was ever set up.
     */
    private XmlHandler mHandler;

    /**
     * Items inserted by publishItem and not yet reported; onProgressUpdate removes index 0, so
     * observers get them oldest first despite the Stack type.
     */
    private final Stack<IMovieItemBO> mPublisheds = new Stack<IMovieItemBO>();

    /**
     * Guarded by its own monitor in addObserver, notifyObservers and onPostExecute; duplicates are
     * rejected on add.
     */
    private final List<ModelObserver> mObserversList = new ArrayList<ModelObserver>();

    private final IMovieDAO mMovieDAO;

    private final String mUserAgent;

    /**
     * Set to null in onPostExecute, so getContext returns null once the task has finished.
     */
    private Context mContext;

    /**
     * The failure, if any, that onProgressUpdate and onPostExecute pass to observers; a
     * DataBaseFullException here makes later progress reports ERROR_MEMORY_FULL.
     */
    private Exception mException;

    /**
     * Constructor.
     * @param context the current context.
     */
    public XmlCategoriesTask(final Context context) {
        super();
        mMovieDAO = DAOFactory.getInstance()
                .getMovieDAO(context);
        mContext = context;
        // The device name is sent as the user-agent argument of every GET this task makes.
        mUserAgent = Build.DEVICE;
    }

    /**
     * Notifies all observers
     * @param data a data from method caller. Optional.
     * @param code the result of the method caller. Optional.
     * @param exception the error when occurs, and when code is ERROR. Optional.
     */
    private void notifyObservers(final Object data, final ResultCode code,
            final Exception exception) {
        synchronized (mObserversList) {
            for (ModelObserver observer : mObserversList) {
                observer.onChanged(data, code, exception);
            }
        }
    }

    /**
     * Verify the category.
     * @param model the model to verify the category
     * @return the model with category verified
     */
    private IMovieItemBO verifyEmptyCategory(final IMovieItemBO model) {
        String category = model.getCategory();

        // A category of only spaces also counts as empty: "   ".split(" ") drops all trailing
        // empty strings and has length 0, so it becomes "". The same instance is changed and
        // returned.
        if ((category == null) ||
                (category.equals("")) ||
                (category.split(" ").length == 0)) {
            model.setCategory("");
        }

        return model;
    }

    /**
     * {@inheritDoc}
     */
    public void addObserver(final ModelObserver observer) {
        synchronized (mObserversList) {
            if (!mObserversList.contains(observer)) {
                mObserversList.add(observer);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ResultCode doInBackground(final URL... params) {
        ModelObserver.ResultCode result;

        /** Get a SAXParser from the SAXParserFactory. */
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            mHandler = new XmlHandler(this);
            xr.setContentHandler(mHandler);
            // Only params[0] is used, so execute needs at least one URL; any further URLs are
            // ignored.
            HttpResponse response = HTTPUtils.executeGet(params[0], mUserAgent);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream in = response.getEntity().getContent();
                try {
                    InputSource is = new InputSource(in);
                    xr.parse(is);
                } finally {
                    // The stream is closed even when parsing throws, including on cancellation.
                    in.close();
                }
                // Success is reported to observers through progress DONE, not here; onPostExecute
                // acts only on ERROR.
                result = ResultCode.UPDATE;
            } else {
                Log.e("SE-Support-BusinessService", "[Videos] - HTTP response code: "
                        + String.valueOf(response.getStatusLine()));
                // mException stays null on this path, so observers get ERROR with no exception.
                result = ResultCode.ERROR;
            }
        } catch (ParserConfigurationException e) {
            Log.e("SE-Support-BusinessService", "Error on loading movies.", e);
            mException = e;
            result = ResultCode.ERROR;
        } catch (SAXException e) {
            // A CancelException wrapped in the SAXException marks a cancel rather than a parse
            // fault; mException is not set on either SAXException branch.
            if ((e.getException()) instanceof CancelException) {
                Log.e("SE-Support-BusinessService", "Canceled loading movies list.", e);
                result = ResultCode.CANCEL;
            } else {
                Log.e("SE-Support-BusinessService", "Error on loading movies list.", e);
                result = ResultCode.ERROR;
            }
        } catch (IOException e) {
            Log.e("SE-Support-BusinessService", "Error on loading movies.", e);
            mException = e;
            result = ResultCode.ERROR;
        } catch (URISyntaxException e) {
            Log.e("SE-Support-BusinessService", "Error on loading movies.", e);
            mException = e;
            result = ResultCode.ERROR;
        }
        return result;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancelled() {
        // Observers hear CANCEL only if doInBackground got as far as building the handler.
        // AsyncTask does not call onPostExecute after a cancel, so this is the only final callback
        // in that case.
        if (mHandler != null) {
            mHandler.cancel();
            for (int i = 0; i < mObserversList.size(); i++) {
                mObserversList.get(i).onChanged(null, ResultCode.CANCEL, null);
            }
        }
        WLog.d("SE-Support-BusinessService", "XmlCategoriesTask onCancelled()");
        super.onCancelled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final ResultCode code) {
        super.onPostExecute(code);
        synchronized (mObserversList) {
            // Equal to compareTo 0 means the code is exactly ERROR; UPDATE and CANCEL results send
            // nothing here.
            if (code.compareTo(ResultCode.ERROR) == 0) {
                for (ModelObserver obs : mObserversList) {
                    obs.onChanged(null, ResultCode.ERROR, mException);
                }
            }
        }
        mContext = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        // Once mException is set, every later progress report becomes an error notice and no
        // queued items are sent.
        if (mException == null) {
            if (mPublisheds.isEmpty()) {
                // A final report with nothing queued still sends DONE, with null data. For
                // example, progress 100 with an empty queue gives DONE(null), and progress 50 with
                // one queued item gives UPDATE(item).
                if (values[0].intValue() == 100) {
                    notifyObservers(null, ResultCode.DONE, null);
                }
            } else {
                IMovieItemBO model = mPublisheds.remove(0);
                if (values[0].intValue() == 100) {
                    notifyObservers(model, ResultCode.DONE, null);
                } else {
                    notifyObservers(model, ResultCode.UPDATE, null);
                }
            }
        } else {
            if (mException instanceof DataBaseFullException) {
                notifyObservers(null, ResultCode.ERROR_MEMORY_FULL, mException);
            } else {
                notifyObservers(null, ResultCode.ERROR, mException);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void publishItem(final IMovieItemBO model, final boolean done) {
        try {
            if (model != null) {

                final String guid = model.getGuid();
                IMovieItemBO item = null;
                /*
                 * Looks up an already stored item by its GUID.
                 */
                if (guid != null) {
                    item = mMovieDAO.findItemsByGuid(guid);
                }
                // An item is stored only if its publish time is before now and no stored item has
                // the same GUID. Items without a GUID skip the lookup, so they are inserted
                // whenever their date has passed.
                if ((model.getPubDate() < (System.currentTimeMillis())) && (item == null)) {
                    IMovieItemBO copy = verifyEmptyCategory(model);
                    mMovieDAO.insert(copy);
                    mPublisheds.push(copy);
                }
            }
            if (done) {
                // 100 marks the last item and 50 an intermediate one; onProgressUpdate maps these
                // to DONE and UPDATE.
                publishProgress(100);
            } else {
                publishProgress(50);
            }
        } catch (DataBaseFullException e) {
            mException = e;
            // Reporting 100 makes the UI side turn the stored DataBaseFullException into
            // ERROR_MEMORY_FULL.
            publishProgress(100);
        }
    }
}
