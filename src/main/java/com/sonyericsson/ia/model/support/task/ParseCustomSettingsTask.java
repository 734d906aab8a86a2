/*
 * Reads the Support customization XML from a fixed content-provider URI and feeds it through a
 * namespace-aware SAX parser to a CustomizationHandler, then notifies each registered observer
 * with DONE on the UI thread. Observers are added through addObserver, and both that method and
 * onPostExecute lock the same list, so observers can be registered from another thread while the
 * task runs. Every exception during parsing is logged and clears the operator-customized flag in
 * OperatorProperties. The task still completes normally afterwards, so observers receive DONE
 * whether parsing succeeded or not.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;
import com.sonyericsson.ia.model.support.xml.CustomizationHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * <p>
 * Asynchronous task to retrieve CUST settings
 * for the Support application. It always needs to be instantiated with
 * <code>new ParseCustomSettingsTask</code> as it does not have a singleton
 * behavior.
 * </p>
 */
public class ParseCustomSettingsTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = ParseCustomSettingsTask.class.getName();
    
    /**
     * <code>mObserversList</code> a List of model observers, to be notified
     * after the task is done
     */
    private final List<ModelObserver> mObserversList;
    
    /** <code>mContext</code> Context passed in constructor. */
    private Context mContext;

    /**
     * <p>
     * Create a new <code>ParseCustomSettingsTask</code> asynchronous task.
     * </p>
     * 
     * @param context the application context
     */
    public ParseCustomSettingsTask(final Context context) {
        super();
        mContext = context;
        // Each task instance owns its own observer list, so observers registered on one task are
        // never notified by another.
        mObserversList = new ArrayList<ModelObserver>();
    }
    
    /**
     * @param observer Adds an observer to the observers list.
     */
    public void addObserver(final ModelObserver observer) {
        // This lock is the same one that onPostExecute holds while iterating, so an add cannot
        // interleave with the notification loop.
        synchronized (mObserversList) {
            mObserversList.add(observer);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Void doInBackground(final Void... taskParams) {
        CustomizationHandler settingsHandler = null;
        InputStream modelXmlStream = null;
        try {
            // The handler is created inside the try block, so a failure in its constructor also
            // reaches the catch clauses and clears the customization flag.
            settingsHandler = new CustomizationHandler(mContext);

            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final SAXParser parser = factory.newSAXParser();

            // When the provider has no such file, this throws FileNotFoundException, which is
            // handled below and logged only at info level.
            modelXmlStream = mContext.getContentResolver().openInputStream(
                    Uri.parse("content://com.sonyericsson.provider.customization/settings/com.sonyericsson.android.support/custom_settings.xml"));

            parser.parse(modelXmlStream, settingsHandler);

        } catch (final SecurityException e) {
            Log.e(TAG , "SecurityException caught in parseCustomSettings: "
                            + e.getMessage());
            // Every catch clause ends the same way, setting the operator as not customized
            // whatever the cause of the failure.
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } catch (final ParserConfigurationException e) {
            Log.e(TAG , "ParserConfigurationException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } catch (final SAXException e) {
            Log.e(TAG , "SAXException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } catch (final FileNotFoundException e) {
            Log.i(TAG , "There is no customization file for User Support in this build.");
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } catch (final IOException e) {
            Log.e(TAG , "IOException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } catch (final IllegalArgumentException e) {
            Log.e(TAG , "IllegalArgumentException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } catch (final Exception e) {
            // This catch-all runs only for exceptions not matched above, including runtime
            // exceptions thrown from inside the handler during parsing.
            Log.e(TAG , "Exception caught in parseCustomSettings: "
                            + e.getMessage()); 
            OperatorProperties.getInstance(mContext).setOperatorCustomized(false);
        } finally {
            // The stream is still null if the failure happened before or while opening it; an
            // error on close is only logged and does not change the customization flag.
            if (modelXmlStream != null) {
                try {
                    modelXmlStream.close();
                } catch (final IOException e) {
                    Log.e(TAG , "IOException caught closing custom settings stream: "
                                    + e.getMessage());
                }
            }
        }

        // A Void result means observers learn only that the task finished, not whether the
        // settings were applied.
        return null;

    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final Void result) {
        // An observer added after this loop has run is never notified, so observers must be
        // registered before the task finishes.
        synchronized (mObserversList) {
            for (final ModelObserver observer : mObserversList) {
                observer.onChanged(null, ModelObserver.ResultCode.DONE, null);
            }
        }
    }
}
