/*
 * Parses language elements with SAX to find the URL text for a requested language and country,
 * with English as a fallback, and hands the result to a URLPublisher. startElement flags the open
 * language element as a match on its lc and cc attributes and, for an English element while no
 * fallback text exists yet, as the fallback. characters appends text to mURL, mDefaultURL or both
 * according to those flags, and endElement clears them. endDocument then publishes the matched
 * URL, else the fallback, else null.
 */
package com.sonyericsson.ia.model.support.xml;

import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * LowFiList - Parser
 */
public final class LowFiURLHandler extends DefaultHandler {
    /**
     * Text of the first language element with lc "en" is kept as the fallback, whatever its country.
     */
    private static final String DEFAULTLANGUAGE = "en";
    private final URLPublisher mPublisher;

    /**
     *  Contains valid XML tag names
     */
    private static final class TagName {
        public static final String LANGUAGE = "language";
        public static final String LANGUAGE_CODE = "lc";
        public static final String COUNTRY_CODE = "cc";
    }

    /**
     * Flags for the currently open language element. endElement clears them, so text outside that
     * element is not collected.
     */
    private boolean mCountryTag = false;
    private boolean mLanguageTag = false;
    private boolean mLanguageDefault = false;
    /**
     * Compared with equals against the lower-cased cc and lc values, so only lower-case requests
     * can match.
     */
    private String mCountry;
    private String mLanguage;
    private String mURL = null;
    private String mDefaultURL = null;
    /**
     * Volatile so that cancel() from another thread is seen by the parser, whose callbacks then
     * throw to abort.
     */
    private volatile boolean mIsCanceled = false;

    /**
     * Parses the lowfi URL data and passes the result to the publisher.
     * @param publisher updates the data.
     * @param language the language requested.
     * @param country the country requested.
     */
    public LowFiURLHandler(final URLPublisher publisher, final String language, final String country) {
        super();
        mPublisher = publisher;
        mCountry = country;
        mLanguage = language;
    }

    /**
     * Cancels the Task. Should be run if the Task should stop running.
     */
    public void cancel() {
        mIsCanceled = true;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }
        // Not an else branch: an element that matches the request and is also the fallback English
        // element feeds both URLs.
        if (mLanguageTag && mCountryTag) {
            if (mURL == null) {
                mURL = String.copyValueOf(ch, start, length);
            } else {
                mURL = mURL + String.copyValueOf(ch, start, length);
            }
        }
        // Fall back on English as default
        if (mLanguageDefault) {
            if (mDefaultURL == null) {
                mDefaultURL = String.copyValueOf(ch, start, length);
            } else {
                mDefaultURL = mDefaultURL + String.copyValueOf(ch, start, length);
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }

        try {
            URL url = null;
            // The requested URL takes precedence; the English one is used only when no element
            // matched.
            if (mURL == null && mDefaultURL != null) {
                url = new URL(mDefaultURL);
            } else if (mURL != null) {
                url = new URL(mURL);
            }
            // Success is reported even when url is null, that is, when no element matched and no
            // English text was found.
            mPublisher.publishItem(url, true, null);
        } catch (MalformedURLException e) {
            mPublisher.publishItem(null, false, e);
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }
        if (localName.equalsIgnoreCase(TagName.LANGUAGE)) {
            mLanguageTag = false;
            mCountryTag = false;
            mLanguageDefault = false;
        }
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
            throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }
        if (localName.equalsIgnoreCase(TagName.LANGUAGE)) {
            // No version or target attribute is consulted here, so every language element is
            // compared.
            String cc = attributes.getValue(TagName.COUNTRY_CODE).toLowerCase();
            if (cc.equals(mCountry)) {
                mCountryTag = true;
            }
            String lc = attributes.getValue(TagName.LANGUAGE_CODE).toLowerCase();
            if (lc.equals(mLanguage)) {
                mLanguageTag = true;
            }

            // mDefaultURL stays null until text arrives, so if the first English element has no
            // text, a later English element can still become the fallback.
            if (lc.equals(DEFAULTLANGUAGE) && mDefaultURL == null) {
                mLanguageDefault = true;
            }
        }
    }

}
