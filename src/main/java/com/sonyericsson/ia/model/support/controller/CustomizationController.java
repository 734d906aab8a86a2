/*
 * Reads the operator customization XML from the customization content provider and feeds it to
 * CustomizationHandler through a namespace-aware SAX parser. The current settings URI is opened
 * first, with the older one as a fallback. Any failure along the way is logged and marks the
 * operator as not customized in OperatorProperties. The success path sets nothing here itself; any
 * resulting state comes from the handler's parse callbacks.
 */
package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.sonyericsson.ia.model.support.utils.OperatorProperties;
import com.sonyericsson.ia.model.support.xml.CustomizationHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Class responsible for parsing the custom_settings.xml.
 */
public final class CustomizationController {
    /**
     * Older location of the same file, used only when CUSTOM_SETTINGS_URI cannot be opened.
     */
    public static final String CUSTOM_SETTINGS_URI_OLD = "content://com.sonyericsson.provider.customization/settings/com.sonyericsson.emanual/custom_settings.xml";

    public static final String CUSTOM_SETTINGS_URI =
            "content://com.sonyericsson.provider.customization/settings"
                    + "/com.sonyericsson.android.support/custom_settings.xml";

    private static final String TAG = CustomizationController.class.getName();

    /**
     * Parse the User Support custom settings from the customization content provider.
     *
     * @param aContext
     *            app context
     */
    public void parseCustomSettings(final Context aContext) {

        try {
            InputStream is = null;
            SAXParserFactory spf;
            SAXParser sp;

            // If the first URI throws FileNotFoundException, the old URI is tried. If that throws
            // too, the exception reaches the outer catch, which treats it as a build without
            // customization.
            try {
                is = aContext.getContentResolver().openInputStream(
                        Uri.parse(CUSTOM_SETTINGS_URI));
            } catch (final FileNotFoundException e) {
                // Go to another URI if you cannot find xml
                is = aContext.getContentResolver().openInputStream(
                        Uri.parse(CUSTOM_SETTINGS_URI_OLD));
            }

            try {
                // The handler, factory and parser are created after the stream is opened and
                // inside the try whose finally closes it. The stream is therefore closed even when
                // parser setup or parsing throws.
                final CustomizationHandler customizationHandler = new CustomizationHandler(aContext);

                spf = SAXParserFactory.newInstance();
                // Namespace awareness makes the parser report namespace URIs and local names to
                // the handler's element callbacks.
                spf.setNamespaceAware(true);

                sp = spf.newSAXParser();

                // SAXParser.parse throws IllegalArgumentException for a null stream, and that
                // exception lands in the IllegalArgumentException catch below.
                sp.parse(is, customizationHandler);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        // A failure to close only logs a warning and does not mark the operator as
                        // not customized.
                        Log.w(TAG, "Could not close customization stream: " + e.getMessage());
                    }
                }
            }

        } catch (final FileNotFoundException e) {
            Log.i(TAG,
                    "There is no customization file for User Support in this build.");
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        } catch (final IOException e) {
            Log.e(TAG,
                    "IOException caught in parseCustomSettings: " + e.getMessage());
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        } catch (final IllegalArgumentException e) {
            Log.e(TAG,
                    "IllegalArgumentException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        } catch (final ParserConfigurationException e) {
            Log.e(TAG,
                    "ParserConfigurationException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        } catch (final SAXException e) {
            Log.e(TAG,
                    "SAXException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        } catch (final SecurityException e) {
            Log.e(TAG,
                    "SecurityException caught in parseCustomSettings: "
                            + e.getMessage());
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        } catch (final Exception e) {
            Log.e(TAG,
                    "Exception caught in parseCustomSettings: " + e.getMessage());
            OperatorProperties.getInstance(aContext).setOperatorCustomized(false);
        }
    }
}
