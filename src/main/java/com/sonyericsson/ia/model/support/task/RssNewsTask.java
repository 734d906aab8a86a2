/*
 * Loads news items either from an RSS feed over HTTP or, when forced or without radio access, from
 * offline HTML walked with an XmlPullParser, and stores them through the news DAO. On both paths
 * each parsed item goes through publishItem on the background thread. The online path hands this
 * task to RssHandler as its RssPublisher, and parseOfflineContent calls publishItem directly.
 * publishItem inserts or updates the item, queues it in mPublisheds and calls publishProgress.
 * onProgressUpdate then removes queued items on the UI thread and reports them to the registered
 * observers as UPDATE or DONE. The offline, limit and database setters only matter if called
 * before the task runs, since doInBackground reads those flags.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.DataBaseMisuseException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.businessobject.RssItemBO;
import com.sonyericsson.ia.model.support.controller.NewsController;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.INewsDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.SupportProperties;
import com.sonyericsson.ia.model.support.utils.HTTPUtils;
import com.sonyericsson.ia.model.support.utils.WLog;
import com.sonyericsson.ia.model.support.xml.RssHandler;
import com.sonyericsson.ia.model.support.xml.RssPublisher;

import java.io.FileNotFoundException;
import java.io.IOException;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An implementation of an {@link AsyncTask} that retrieves data from the RSS feed,
 * or from the offline content when forced or without radio access.
 */
public class RssNewsTask extends AsyncTask<URL, Integer, ModelObserver.ResultCode> implements RssPublisher {

    /**
     * A constant to indicate that the number of returned items is not limited.
     */
    public static final int ALL_FEEDS = -1;
    /**
     * Used for the radio check in SupportProperties and for the final reload through
     * NewsController, and returned by getContext.
     */
    private final Context mContext;
    private final String mUserAgent;
    /**
     * Obtained once in the constructor; the initial delete, the guid lookups, the inserts and the
     * updates in this task all go through it.
     */
    private final INewsDAO mNewsDAO;
    /**
     * Hand-off queue between the background thread and the UI thread: publishItem pushes onto the
     * end and onProgressUpdate removes index 0, so observers receive items in the order they were
     * published, not in stack order.
     */
    private final Stack<IGenericItemBO> mPublisheds = new Stack<IGenericItemBO>();
    private final List<ModelObserver> mObserversList = new ArrayList<ModelObserver>();
    /**
     * Item limit for both paths; ALL_FEEDS means no limit. It is passed to RssHandler online and
     * checked against the entry counter in parseOfflineContent.
     */
    private int mMaxItems = ALL_FEEDS;
    /**
     * When true, doInBackground empties the news table first and publishItem writes each accepted
     * item; when false, items are only compared against stored ones and reported.
     */
    private boolean mUpdateDB = true;
    /**
     * Checked once in doInBackground to choose the offline path; parseOfflineContent sets it back
     * to false.
     */
    private boolean mForceOffline = false;
    /**
     * Gate for reporting: doInBackground sets it to true and the offline parser clears it once the
     * item limit is reached. After that, publishItem still stores items but neither queues them
     * nor publishes progress.
     */
    private boolean mPublishItem = false;
    /**
     * Written on the background thread by failed loads or by database errors in publishItem;
     * onProgressUpdate and onPostExecute read it to choose what is sent to observers.
     */
    private Exception mException;
    /**
     * Created only on the online path, so onCancelled can tell whether a feed parse was started.
     */
    private RssHandler mHandler;
    private List<IGenericItemBO> mRssItemList;
    /**
     * Supplied by the caller already set on the offline content; parsing starts from whatever
     * event it is positioned at.
     */
    private final XmlPullParser mOfflineParser;

    /**
     * A constructor that set the context and the XmlPullParser.
     *
     * @param context       the context
     * @param offlineParser the offline content
     */
    public RssNewsTask(final Context context, final XmlPullParser offlineParser) {
        mContext = context;
        mOfflineParser = offlineParser;
        mNewsDAO = DAOFactory.getInstance().getNewsDAO(mContext);
        // The device name from Build.DEVICE is sent as the user agent on the feed request.
        mUserAgent = Build.DEVICE;
    }

    /**
     * This tag name constant is used on xml parsing.
     */
    private static final class TagName {

        /**
         * Tag div.
         */
        public static final String TAG_DIV = "div";

        /**
         * Tag title.
         */
        public static final String TAG_TITLE = "a";

        /**
         * Tag header.
         */
        public static final String TAG_HEADER = "h3";

        /**
         * Tag class.
         */
        public static final String CLASS = "class";

        /**
         * Value lastUpdated.
         */
        public static final String VALUE_DATE = "lastUpdated";

        /**
         * Value entry.
         */
        public static final String VALUE_ITEM_DIVIDER = "entry";
    }

    /**
     * This method verifies if the offline parser has a given attribute.
     *
     * @param key   The name of the attribute.
     * @param value The value of the attribute.
     * @return True or False.
     */
    private boolean hasAttribute(final String key, final String value) {
        String attributeName = "";
        String attributeValue = "";

        // Scans every attribute of the current start tag and returns true at the first one whose
        // name equals key and whose value equals value. An attribute with the right name but a
        // different value does not end the scan.
        for (int idx = 0; idx < mOfflineParser.getAttributeCount(); idx++) {
            attributeName = mOfflineParser.getAttributeName(idx);
            attributeValue = mOfflineParser.getAttributeValue(idx);

            if (key.equals(attributeName)) {
                if (value.equals(attributeValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Notifies the observers.
     */
    private void notifyObservers(final Object result, final ModelObserver.ResultCode resultCode, final Exception exception) {
        // Holds the list's lock so addObserver cannot change it while observers are being called.
        synchronized (mObserversList) {
            for (ModelObserver observer : mObserversList) {
                observer.onChanged(result, resultCode, exception);
            }
        }
    }

    /**
     * This method parses the offline HTML content.
     * It walks the content with the offline XmlPullParser.
     *
     * @throws XmlPullParserException if parsing go wrong
     * @throws IOException            if the offline content cannot be read
     */
    private void parseOfflineContent() throws XmlPullParserException, IOException {
        // count is the number of completed entries handed to publishItem, item is the entry being
        // built, and the inside flags track which part of the entry the parser is in.
        int count = 0;
        RssItemBO item = null;
        boolean insideHeader = false;
        boolean insideTitle = false;
        boolean insideDate = false;
        boolean insideDescription = false;
        String htmlContent = "";
        int event = mOfflineParser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // A div with class entry starts a new entry, so the entry built so far is complete
                // and is published before a fresh one is created.
                if (TagName.TAG_DIV.equals(mOfflineParser.getName()) && hasAttribute(TagName.CLASS, TagName.VALUE_ITEM_DIVIDER)) {
                    if (item != null) {
                        count++;
                        // With mMaxItems 2, the second entry div publishes item one at count 1 as
                        // an update, and the third publishes item two at count 2 with finish true
                        // and ends reporting. Later entries are still passed to publishItem and
                        // stored, but not reported.
                        if (mMaxItems != ALL_FEEDS && count >= mMaxItems) {
                            publishItem(item, true);
                            mForceOffline = false;
                            mPublishItem = false;
                        } else {
                            publishItem(item, false);
                        }
                    }
                    item = new RssItemBO();
                    // An entry without a description div keeps this single space as its HTML
                    // content.
                    item.setHTMLContent(" ");

                    htmlContent = "";
                } else if (TagName.TAG_HEADER.equals(mOfflineParser.getName())) {
                    // The h3 holds the entry's title link and date div; only elements inside it
                    // set the title and date states.
                    insideHeader = true;
                } else if (insideHeader && TagName.TAG_TITLE.equals(mOfflineParser.getName())) {
                    insideTitle = true;
                } else if (insideHeader && TagName.TAG_DIV.equals(mOfflineParser.getName()) && hasAttribute(TagName.CLASS, TagName.VALUE_DATE)) {
                    insideDate = true;
                } else if (item != null && !insideHeader && TagName.TAG_DIV.equals(mOfflineParser.getName())) {
                    insideDescription = true;
                } else if (insideDescription) {
                    htmlContent += "<" + mOfflineParser.getName() + ">";
                }
            } else if (event == XmlPullParser.TEXT) {
                if (insideTitle) {
                    // The title text is decoded through Html.fromHtml so entities become plain
                    // characters.
                    item.setTitle(Html.fromHtml(mOfflineParser.getText()).toString());
                } else if (insideDate) {
                    // The date text is not parsed: pubDate is set to 0, which is earlier than the
                    // current time, so publishItem treats the entry as a past item it may insert.
                    item.setPubDate(0L);
                    insideDate = false;
                } else if (insideDescription) {
                    htmlContent += mOfflineParser.getText();
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (insideHeader && TagName.TAG_HEADER.equals(mOfflineParser.getName())) {
                    insideHeader = false;
                } else if (insideTitle && TagName.TAG_TITLE.equals(mOfflineParser.getName())) {
                    insideTitle = false;
                } else if (insideDate && TagName.TAG_DIV.equals(mOfflineParser.getName())) {
                    insideDate = false;
                } else if (insideDescription && TagName.TAG_DIV.equals(mOfflineParser.getName())) {
                    // The description gets the plain text of the collected markup, while the
                    // markup itself is kept as the HTML content.
                    item.setDescription(Html.fromHtml(htmlContent).toString());
                    item.setHTMLContent(htmlContent);
                    insideDescription = false;
                } else if (insideDescription) {
                    htmlContent += "</" + mOfflineParser.getName() + ">";
                }
            }
            // Advances to the next event; parsing stops only at END_DOCUMENT or when the parser
            // throws.
            event = mOfflineParser.next();
        }

        // The last entry has no following entry div, so it is published here with finish true.
        // That gives progress 100 and a DONE report if reporting is still on.
        if (item != null) {
            publishItem(item, true);
        }

        mForceOffline = false;
    }

    /**
     * Adds the observer once, ignoring one already in the list by equals. It locks the same list
     * that notifyObservers iterates.
     */
    public void addObserver(final ModelObserver modelObserver) {
        synchronized (mObserversList) {
            if (!mObserversList.contains(modelObserver)) {
                mObserversList.add(modelObserver);
            }
        }
    }

    @Override
    protected ModelObserver.ResultCode doInBackground(final URL... urls) {
        // Enables queueing and progress reports for this run; the offline limit check may turn it
        // off again.
        mPublishItem = true;
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        URL filePath;
        ModelObserver.ResultCode result = ModelObserver.ResultCode.ERROR;

        try {
            // With the table cleared first, findRssItemByGuid can only match items stored earlier
            // in this same run.
            if (mUpdateDB) {
                mNewsDAO.deleteAllItems();
            }

            // Offline content is used when forced or when SupportProperties reports no radio
            // access; otherwise the feed is fetched over HTTP.
            if (mForceOffline || !SupportProperties.getInstance(mContext).hasRadioAccess()) {
                parseOfflineContent();
                result = ModelObserver.ResultCode.UPDATE;
            } else {
                final SAXParser parser = factory.newSAXParser();
                final XMLReader reader = parser.getXMLReader();
                mHandler = new RssHandler(this);
                // The SAX handler gets this task as its publisher and the same item limit as the
                // offline path.
                mHandler.setMaxItemsReturned(mMaxItems);
                reader.setContentHandler(mHandler);

                // Only the first URL is read. With none, the index error is caught by the generic
                // handler below and the result stays ERROR.
                filePath = urls[0];

                final HttpResponse response = HTTPUtils.executeGet(filePath, mUserAgent);
                try {
                    // Only HTTP 200 is parsed and counted as UPDATE; any other status is logged,
                    // the result stays ERROR and no exception is stored.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        reader.parse(new InputSource(response.getEntity().getContent()));
                        result = ModelObserver.ResultCode.UPDATE;
                    } else {
                        final String message = String.valueOf(response.getStatusLine());
                        Log.e("SE-Support-BusinessService", "[News] - HTTP response code: " + message);
                    }
                } finally {
                    // Runs in finally, so the response entity is consumed whether parsing
                    // succeeded or threw.
                    if (response.getEntity() != null) {
                        try {
                            response.getEntity().consumeContent();
                        } catch (IOException e) {
                            Log.e("SE-Support-BusinessService", "Error on closing news rss.", e);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("SE-Support-BusinessService", "Error on loading news rss.", e);
            mException = e;
        } catch (ParserConfigurationException e) {
            Log.e("SE-Support-BusinessService", "Error on loading news rss.", e);
            mException = e;
        } catch (SAXException e) {
            // A CancelException wrapped in a SAXException is reported as CANCEL. Other SAX errors
            // leave the result at ERROR without setting mException.
            if (e.getException() instanceof CancelException) {
                result = ModelObserver.ResultCode.CANCEL;
                Log.e("SE-Support-BusinessService", "Canceled loading news list.", e);
            } else {
                Log.e("SE-Support-BusinessService", "Error on loading news list.", e);
            }
        } catch (IOException e) {
            Log.e("SE-Support-BusinessService", "Error on loading news rss.", e);
            mException = e;
        } catch (URISyntaxException e) {
            Log.e("SE-Support-BusinessService", "Error on loading news rss.", e);
            mException = e;
        } catch (XmlPullParserException e) {
            Log.e("SE-Support-BusinessService", "Error on loading offline news rss.", e);
            mException = e;
        } catch (Exception e) {
            Log.e("SE-Support-BusinessService", "Unexpected error on loading offline news rss.", e);
            mException = e;
        }

        try {
            // The stored item list is reloaded whatever the outcome above. Database failures here
            // are only logged and do not change the result.
            mRssItemList = new NewsController().findAllItems(mContext);
        } catch (DataBaseFullException e) {
            Log.e("SE-Support-BusinessService", "DataBaseFullException retrieving list of RSS items.", e);
        } catch (DataBaseCorruptException e) {
            Log.e("SE-Support-BusinessService", "DataBaseCorruptException retrieving list of RSS items.", e);
        } catch (UnableToOpenDataBaseException e) {
            Log.e("SE-Support-BusinessService", "UnableToOpenDataBaseException retrieving list of RSS items.", e);
        } catch (DataBaseMisuseException e) {
            Log.e("SE-Support-BusinessService", "DataBaseMisuseException retrieving list of RSS items.", e);
        }

        return result;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * @return the observer list.
     */
    public List<ModelObserver> getObserverList() {
        // Returns the live list, not a copy, so changes made through it affect who is notified.
        return mObserversList;
    }

    /**
     * @return true if the items has to be updated.
     */
    public boolean isUpdateDB() {
        return mUpdateDB;
    }

    @Override
    protected void onCancelled() {
        // mHandler exists only if the online path started. In that case the handler is told to
        // stop and each observer receives CANCEL.
        if (mHandler != null) {
            mHandler.cancel();

            for (int idx = 0; idx < mObserversList.size(); idx++) {
                final ModelObserver observer = mObserversList.get(idx);
                observer.onChanged(null, ModelObserver.ResultCode.CANCEL, null);
            }
        }

        WLog.d("SE-Support-BusinessService", "RssNewsTask - onCancelled()");

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(final ModelObserver.ResultCode result) {
        super.onPostExecute(result);
        synchronized (mObserversList) {
            // Only an ERROR result is reported here, together with the stored exception, which may
            // be null. Successful items reach observers through onProgressUpdate.
            if (result.compareTo(ModelObserver.ResultCode.ERROR) == 0) {
                for (ModelObserver observer : mObserversList) {
                    observer.onChanged(null, result, mException);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... progress) {
        super.onProgressUpdate(progress);

        // Once an exception is stored, every later progress report becomes an error report. This
        // is how a database failure in publishItem, signalled with progress 100, reaches
        // observers.
        if (mException == null) {
            // Progress 50 with an empty queue reports nothing. Progress 100 with an empty queue
            // still sends DONE with a null result, so observers learn the run ended.
            if (mPublisheds.isEmpty()) {
                if (progress[0] == 100) {
                    notifyObservers(null, ModelObserver.ResultCode.DONE, null);
                }
            } else {
                if (progress[0] == 100) {
                    // Each report removes the oldest queued item and sends it as DONE at 100,
                    // otherwise as UPDATE.
                    notifyObservers(mPublisheds.remove(0), ModelObserver.ResultCode.DONE, null);
                } else {
                    notifyObservers(mPublisheds.remove(0), ModelObserver.ResultCode.UPDATE, null);
                }
            }
        } else {
            // A full database is reported with the dedicated ERROR_MEMORY_FULL code; every other
            // exception maps to ERROR.
            if (mException instanceof DataBaseFullException) {
                notifyObservers(null, ModelObserver.ResultCode.ERROR_MEMORY_FULL, mException);
            } else {
                notifyObservers(null, ModelObserver.ResultCode.ERROR, mException);
            }
        }
    }

    @Override
    public void publishItem(final IGenericItemBO bo, final boolean finish) {
        try {
            // Null items and calls after cancellation skip storage but still fall through to the
            // progress report below.
            if (bo != null && !isCancelled()) {
                // Items without a guid use their link as guid, giving the lookup and comparison
                // below a key.
                if (bo.getGuid() == null) {
                    bo.setGuid(bo.getLink());
                }

                final IGenericItemBO existingItem = mNewsDAO.findRssItemByGuid(bo.getGuid());

                // A new guid is stored only when its date is before now; a future-dated item that
                // is not stored yet is dropped and not queued.
                if (bo.getPubDate() < System.currentTimeMillis() && existingItem == null) {
                    if (mUpdateDB) {
                        final long id = mNewsDAO.insert(bo);
                        bo.setId(id);
                    }

                    if (mPublishItem && !isCancelled()) {
                        mPublisheds.push(bo);
                    }
                } else if (existingItem != null && existingItem.getGuid().equals(bo.getGuid())) {
                    if (existingItem.getPubDate() < bo.getPubDate()) {
                        if (mUpdateDB) {
                            bo.setId(existingItem.getId());
                            mNewsDAO.updateById(bo);
                        }

                        if (mPublishItem && !isCancelled()) {
                            mPublisheds.push(bo);
                        }
                    }
                }
            }

            // Progress is 100 when the caller marks this item as the last and 50 otherwise;
            // onProgressUpdate maps these to DONE and UPDATE.
            if (mPublishItem) {
                if (finish) {
                    publishProgress(100);
                } else {
                    publishProgress(50);
                }
            }
        } catch (DataBaseFullException e) {
            // Database failures are stored and signalled with progress 100 so that
            // onProgressUpdate reports them to observers on the UI thread.
            mException = e;
            publishProgress(100);
        } catch (UnableToOpenDataBaseException e) {
            mException = e;
            publishProgress(100);
        } catch (DataBaseCorruptException e) {
            mException = e;
            publishProgress(100);
        }
    }

    /**
     * Forces obtaining content in the offline mode.
     *
     * @param forceOffline true if content should be obtained in offline mode.
     */
    public void setForceOfflineContent(final boolean forceOffline) {
        mForceOffline = forceOffline;
    }

    /**
     * Sets the max number of items to be returned from the RSS Feed / offline xml.
     *
     * @param maxItems the maximum number of items returned in the list.
     */
    public void setMaxItemsReturned(final int maxItems) {
        // Read by doInBackground and parseOfflineContent; ALL_FEEDS disables the limit.
        mMaxItems = maxItems;
    }

    /**
     * Updates the database of the news feed.
     *
     * @param updateDB true if active this process.
     */
    public void setUpdateDB(final boolean updateDB) {
        mUpdateDB = updateDB;
    }
}
