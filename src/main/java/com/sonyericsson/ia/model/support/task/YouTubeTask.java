/*
 * Fetches YouTube data for movie items, stores it and links it to the stored movie rows. Items
 * queued by the constructor and by addMovieItemBO sit on a stack, so doInBackground handles them
 * last-added first. For each item it builds a search URI from the item's link with
 * generateQueryURI, GETs and parses the response with one reused YouTubeDataHandler, and saves the
 * result with processData. Each processed item goes to observers as YOU_TUBE_DATA_LOADED through
 * onProgressUpdate. An exception that ends the run is returned and sent as ERROR from
 * onPostExecute, and a null return means no error.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.IYouTubeDataBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.IMovieDAO;
import com.sonyericsson.ia.model.support.dao.IYouTubeDataDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.Utils;
import com.sonyericsson.ia.model.support.xml.YouTubeDataHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The YouTubeTask queries YouTube data for movie items.
 */
public class YouTubeTask extends AsyncTask<Void, IMovieItemBO, Object> {

    private static final String SAFE_SEARCH = "strict";
    private static final String SCHEME = "http";
    private static final String YOUTUBE_HOST = "gdata.youtube.com";
    private static final int YOUTUBE_PORT = 80;

    /**
     * YouTube REST API query Parameters
     * */
    private static final String YOUTUBE_QUERYPARAM_MAX_RESULTS = "max-results";
    private static final String YOUTUBE_QUERYPARAM_SAFE_SEARCH = "safeSearch";
    private static final String YOUTUBE_QUERYPARAM_SEARCH_QUERY = "q";
    private static final String YOUTUBE_QUERYPARAM_START_INDEX = "start-index";
    private static final String YOUTUBE_QUERYPARAM_VERSION = "v";

    private static final String YOUTUBE_PATH = "/feeds/mobile/videos";
    private static final String YOUTUBE_VERSION = "2";
    /**
     * Items still to query; pop makes this LIFO, and addMovieItemBO skips items already queued.
     */
    private final Stack<IMovieItemBO> mMoviesDataToDownloadStack = new Stack<IMovieItemBO>();

    private final List<ModelObserver> mObserversList;

    private final IMovieDAO mMovieDAO;

    private final IYouTubeDataDAO mYouTubeDataDAO;

    /**
     * The device name, sent as the user-agent argument of each GET.
     */
    private String mUserAgent;

    /**
     * Constructor.
     */
    public YouTubeTask(final Context context, final IMovieItemBO mData) {
        // The item given here is the first entry on the queue, so the task always has at least
        // this one to process.
        mMoviesDataToDownloadStack.push(mData);
        mObserversList = new ArrayList<ModelObserver>();
        mUserAgent = Build.DEVICE;
        mMovieDAO = DAOFactory.getInstance().getMovieDAO(context);
        mYouTubeDataDAO = DAOFactory.getInstance().getYouTubeDataDAO(context);
    }

    /**
     * Builds a query string in list order: q is the value Utils.findID gives for the link, then
     * max-results=1, start-index=1, v=2 and safeSearch=strict. On a URISyntaxException it logs and
     * returns null, and doInBackground skips that item.
     */
    private URI generateQueryURI(final String url) {
        URI uri = null;

        String videoID = Utils.findID(url);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair(
                YOUTUBE_QUERYPARAM_SEARCH_QUERY, videoID));

        nvps.add(new BasicNameValuePair(
                YOUTUBE_QUERYPARAM_MAX_RESULTS, String.valueOf(1)));

        nvps.add(new BasicNameValuePair(
                YOUTUBE_QUERYPARAM_START_INDEX, String.valueOf(1)));

        nvps.add(new BasicNameValuePair(
                YOUTUBE_QUERYPARAM_VERSION, YOUTUBE_VERSION)) ;

        nvps.add(new BasicNameValuePair(
                YOUTUBE_QUERYPARAM_SAFE_SEARCH, SAFE_SEARCH));

        try {
            uri = URIUtils.createURI(
                    SCHEME, YOUTUBE_HOST, YOUTUBE_PORT, YOUTUBE_PATH, URLEncodedUtils.format(
                            nvps, HTTP.UTF_8), null);
        } catch (URISyntaxException e) {
            Log.e("ISupportService.TAG", "Error building YouTube URI: " + e.getMessage());
        }

        return uri;
    }

    /**
     * Notifies all observers.
     * @param data a data from method caller. Optional.
     * @param code the result of the method caller. Optional.
     * @param exception the error when occurs, and when code is ERROR. Optional.
     */
    private void notifyObservers(final Object data, final ResultCode code, final Exception exception) {
        synchronized (mObserversList) {
            for (ModelObserver observer : mObserversList) {
                observer.onChanged(data, code, exception);
            }
        }
    }

    /**
     * Process the YoutubeData value of the IMovieItemBO.
     * @param movie IMovieItemBO that contains the value to be processed.
     * @throws DataBaseFullException when data base is full.
     */
    private void processData(final IMovieItemBO movie) throws DataBaseFullException {

        IYouTubeDataBO youTubeData = null;
        if (movie != null) {

            youTubeData = movie.getYouTubeDataBO();

            IMovieItemBO itemByGuid = mMovieDAO.findItemsByGuid(movie.getGuid());

            // A stored movie with a positive foreign key already has a YouTube row. That row's id
            // is copied onto the new data so update overwrites it, and if the row is gone nothing
            // is saved.
            if (itemByGuid != null && itemByGuid.getFKYouTubeDataID() > 0) {

                IYouTubeDataBO itemByRowID = mYouTubeDataDAO.findItemsByRowID(
                        itemByGuid.getFKYouTubeDataID());

                if (itemByRowID != null) {
                    youTubeData.setId(itemByRowID.getId());
                    mYouTubeDataDAO.update(youTubeData);
                }
            } else if (itemByGuid != null) {
                long fkTableID = mYouTubeDataDAO.insert(youTubeData);
                movie.setFKYouTubeDataID(fkTableID);

                ContentValues contentValues = new ContentValues();
                contentValues.put("fkID", Long.valueOf(fkTableID));
                mMovieDAO.updateFields(movie, contentValues);
            }

        }
    }

    /**
     * Add a IMovieItemBO to the stack of the objects.
     * @param movie IMovieItemBO to be added.
     */
    public void addMovieItemBO(final IMovieItemBO movie) {
        // Duplicates are found with contains, so an equal item already waiting is not queued
        // twice.
        synchronized (mMoviesDataToDownloadStack) {
            if (!mMoviesDataToDownloadStack.contains(movie)) {
                mMoviesDataToDownloadStack.push(movie);
            }
        }
    }


    /**
     * Add an Observer that will receive the result of the method.
     * @param observer the observer to add.
     */
    public void addObserver(final ModelObserver observer) {
        synchronized (mObserversList) {
            if (!mObserversList.contains(observer)) {
                mObserversList.add(observer);
            }
        }
    }

    @Override
    protected Object doInBackground(final Void... params) {

        Object error = null;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // One reader and handler serve every item; the handler's result is read right after
            // each parse, before the next item is fetched.
            YouTubeDataHandler youTubeDataHandler = new YouTubeDataHandler();
            xr.setContentHandler(youTubeDataHandler);
            while (!mMoviesDataToDownloadStack.isEmpty()) {

                final IMovieItemBO data = mMoviesDataToDownloadStack.pop();

                URI uri = generateQueryURI(data.getLink());

                if (uri != null) {

                    // toURL can throw MalformedURLException, an IOException, which ends the whole
                    // loop through the catch below.
                    HttpResponse response = HTTPUtils.executeGet(uri.toURL(), mUserAgent);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        InputStream in = response.getEntity().getContent();
                        try {
                            InputSource is = new InputSource(in);
                            xr.parse(is);
                        } finally {
                            in.close();
                        }

                        data.setYouTubeDataBO(youTubeDataHandler.getYouTubeData());

                        try {
                            // A full database stops the loop, leaving any remaining items
                            // unprocessed; the exception becomes the task result.
                            processData(data);
                        } catch (DataBaseFullException e) {
                            error = e;
                            break;
                        }

                        // The item goes to observers only after its data has been parsed and
                        // saved.
                        publishProgress(data);

                    } else {
                        // A non-OK status skips just this item; the loop goes on with the next
                        // one.
                        Log.e("SE-Support-BusinessService", "[Videos] - HTTP response code: "
                                + String.valueOf(response.getStatusLine()));
                    }

                }
            }
        } catch (ParserConfigurationException e) {
            error = e;
            Log.e("SE-Support-BusinessService", "Error parsing youtube data.", e);
        } catch (SAXException e) {
            error = e;
            Log.e("SE-Support-BusinessService", "Error parsing youtube data.", e);
        } catch (IOException e) {
            error = e;
            Log.e("SE-Support-BusinessService", "Error parsing youtube data.", e);
        } catch (URISyntaxException e) {
            error = e;
            Log.e("SE-Support-BusinessService", "Error parsing youtube data.", e);
        }

        return error;
    }

    /**
     * Get the observer List.
     * @return List<ModelObserver>
     */
    public List<ModelObserver> getObserverList() {
        // Returns the internal list itself, not a copy, so changes made through it bypass the lock
        // that addObserver uses.
        return mObserversList;
    }

    @Override
    protected void onPostExecute(final Object result) {
        // notifyObservers takes this same monitor again, which does not block because Java
        // monitors are reentrant. A null result sends nothing, because successes were already
        // reported item by item.
        synchronized (mObserversList) {
            if (result != null) {
                if (result instanceof Exception) {
                    notifyObservers(null, ResultCode.ERROR, (Exception) result);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(final IMovieItemBO... values) {
        super.onProgressUpdate(values);
        // Only the first value is used; a null item sends no notice.
        if (values[0] != null) {
            notifyObservers(values[0], ModelObserver.ResultCode.YOU_TUBE_DATA_LOADED, null);
        }
    }

}
