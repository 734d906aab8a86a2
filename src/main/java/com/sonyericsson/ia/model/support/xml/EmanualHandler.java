/*
 * Parses an e-manual XML document with SAX to choose one manual URL for the requested language and
 * country, and hands it to a URLPublisher. The constructor may first rewrite the requested
 * language and country from the mobile country code. When the phonemodel version is newer than the
 * local one, startElement flags language elements whose lc and cc match, and parseCorrectTarget
 * may then narrow that match by the target attribute. characters collects the text of the matched
 * element, or of a default="1" element, and endElement clears the flags. endDocument then
 * publishes the matched URL, falling back to the default one.
 */
package com.sonyericsson.ia.model.support.xml;

import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser - EmanualBO.
 */
public final class EmanualHandler extends DefaultHandler {
    /**
     * Receives the single result in endDocument. It is not called after cancel(), because every
     * callback then throws instead.
     */
    private final URLPublisher mPublisher;

    private static final class TagName {
        public static final String PHONEMODEL = "phonemodel";
        public static final String LANGUAGE = "language";
        public static final String LANGUAGE_CODE = "lc";
        public static final String COUNTRY_CODE = "cc";
        public static final String DEFAULT = "default";
        public static final String VERSION = "version";
        public static final String TARGET = "target";
    }

    /**
     * Matching state for the currently open language element. Text is collected as the requested
     * URL only while both the country and language flags are true, and as the fallback while the
     * default flag is true. endElement clears all three.
     */
    private boolean mCountryTag = false;
    private boolean mLanguageTag = false;
    private boolean mLanguageDefault = false;

    /**
     * Not final because isMarketDependent may replace the requested values. They are compared with
     * equals against lower-cased attribute values, so only lower-case requests can ever match.
     */
    private String mCountry;
    private String mLanguage;

    private final int mMCC;
    /**
     * Compared with the phonemodel version attribute. For example, a local 1.2 and a server "1.3"
     * set mHasUpdate.
     */
    private final float mLocalVersion;
    private String mURL = null;
    private String mDefaultURL = null;
    /**
     * Language elements are examined only once this is true, so an equal or older server version
     * yields no URL at all.
     */
    private boolean mHasUpdate = false;

    private boolean mIsUKDEDependentMarket = false;
    private boolean mIsChinaDependentMarket = false;
    private boolean mIsTaiwanDependentMarket = false;
    private boolean mIsHongKongDependentMarket = false;
    /**
     * Volatile so that cancel() called from another thread is seen by the parsing thread, where
     * each callback then throws a SAXException to abort the parse.
     */
    private volatile boolean mIsCanceled = false;

    /**
     * Parses the e-manual XML data and passes the result to the publisher.
     * @param publisher updates the data.
     * @param language the language requested.
     * @param country the country requested.
     * @param localVersion the phone model version number.
     * @param mcc the requested mcc.
     */
    public EmanualHandler(URLPublisher publisher, String language, String country, float localVersion, int mcc) {
        super();
        mPublisher = publisher;
        mCountry = country;
        mLanguage = language;
        mLocalVersion = localVersion;
        mMCC = mcc;
        // Must run before parsing, because it sets the market flags that parseCorrectTarget reads
        // and may overwrite mLanguage and mCountry.
        isMarketDependent();
    }

    /**
     * Cancels the Task. Should be run if the Task should stop running.
     */
    public void cancel() {
        mIsCanceled = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // replacing the value.
        if (mLanguageTag && mCountryTag) {
            if (mURL == null) {
                mURL = String.copyValueOf(ch, start, length);
            } else {
                mURL = mURL + String.copyValueOf(ch, start, length);
            }
        } else if (mLanguageDefault) {
            // Use default url if no match found
            if (mDefaultURL == null) {
                // Reached only while the open element is not a full match, so a default element
                // that also matches feeds mURL instead.
                mDefaultURL = String.copyValueOf(ch, start, length);
            } else {
                mDefaultURL = mDefaultURL + String.copyValueOf(ch, start, length);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }

        try {
            URL url = null;
            // With no URL of either kind, the update flag is forced to false even if a newer
            // version was found, and a null URL is published.
            if (mURL == null && mDefaultURL == null) {
                mHasUpdate = false;
            } else if (mURL == null && mDefaultURL != null) {
                url = new URL(mDefaultURL);
            } else if (mURL != null) {
                // A matched URL always takes precedence over the default one.
                url = new URL(mURL);
            }
            mPublisher.publishItem(url, mHasUpdate, null);
        } catch (MalformedURLException e) {
            // Unparsable URL text is reported as a failure that carries the exception, with no
            // URL.
            mPublisher.publishItem(null, false, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }
        // Closing a language or phonemodel element stops text collection, so text between elements
        // is not appended.
        if (localName.equalsIgnoreCase(TagName.LANGUAGE)) {
            mLanguageTag = false;
            mCountryTag = false;
            mLanguageDefault = false;
        } else if (localName.equalsIgnoreCase(TagName.PHONEMODEL)) {
            mLanguageTag = false;
            mCountryTag = false;
            mLanguageDefault = false;
        }
    }

    /**
     * Decide whether the mcc decides the market or not.
     */
    public void isMarketDependent() {
        // At most one market flag is set. The final branch leaves all of them false, so
        // parseCorrectTarget falls through to the plain target check.
        if (mMCC == 234 || mMCC == 235 || mMCC == 262) {
            // Europe "DE/UK based content only"
            mIsUKDEDependentMarket = true;
        } else if (mMCC == 460 || mMCC == 461) {
            // China is dependent on Simplified Chinese ("cn" country code)
            mIsChinaDependentMarket = true;
            // Unless the request is exactly zh/cn it is replaced by en/cn; for example, de/de with
            // MCC 460 becomes en/cn.
            if (!"zh".equals(mLanguage) || !"cn".equals(mCountry)) {
                mLanguage = "en";
                mCountry = "cn";
            }
        } else if (mMCC == 466) {
            // Taiwan in Traditional Chinese or English
            mIsTaiwanDependentMarket = true;
            // Only the language is checked here. A zh request keeps its own country, while any
            // other request becomes en/tw.
            if (!"zh".equals(mLanguage)) {
                mLanguage = "en";
                mCountry = "tw";
            }
        } else if (mMCC == 454) {
            // Hong Kong in Traditional Chinese or English
            mIsHongKongDependentMarket = true;
            if (!"zh".equals(mLanguage)) {
                mLanguage = "en";
                mCountry = "hk";
            }
        } else {
            // Default setting
            mIsUKDEDependentMarket = false;
            mIsChinaDependentMarket = false;
            mIsTaiwanDependentMarket = false;
            mIsHongKongDependentMarket = false;
        }
    }

    /**
     * Parse and enable parsing of correct content from the 'language' tag.
     * @param attributes the tag's attributes
     */
    public void parseCorrectTarget(Attributes attributes) {
        // Called only after lc and cc have matched, and it can revoke that match, so the chosen
        // URL also depends on target. When a market flag is set, a null target clears the match,
        // because equalsIgnoreCase on a literal returns false for null.
        String target = attributes.getValue(TagName.TARGET);
        if (mIsUKDEDependentMarket) {
            // Get the correct target
            if ("de-gb".equalsIgnoreCase(target)) {
                mLanguageTag = true;
                mCountryTag = true;
            } else {
                mLanguageTag = false;
                mCountryTag = false;
            }
        } else if (mIsChinaDependentMarket) {
            // Get the correct target
            if ("cn".equalsIgnoreCase(target)) {
                mLanguageTag = true;
                mCountryTag = true;
            } else {
                mLanguageTag = false;
                mCountryTag = false;
            }
        } else if (mIsTaiwanDependentMarket) {
            // Get the correct target
            if ("tw".equalsIgnoreCase(target)) {
                mLanguageTag = true;
                mCountryTag = true;
            } else {
                mLanguageTag = false;
                mCountryTag = false;
            }
        } else if (mIsHongKongDependentMarket) {
            // Get the correct target
            if ("hk".equalsIgnoreCase(target)) {
                mLanguageTag = true;
                mCountryTag = true;
            } else {
                mLanguageTag = false;
                mCountryTag = false;
            }
        } else if (target == null || target.equalsIgnoreCase("all")) {
            // Outside the special markets, only elements with no target or with target "all" are
            // accepted; for example, target "cn" is rejected here.
            mLanguageTag = true;
            mCountryTag = true;
        } else {
            mLanguageTag = false;
            mCountryTag = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
        throws SAXException {
        if (mIsCanceled) {
            throw new SAXException();
        }
        if (localName.equalsIgnoreCase(TagName.PHONEMODEL)) {
            float serverVersion = Float.valueOf(attributes.getValue(TagName.VERSION));
            if (serverVersion > mLocalVersion) {
                mHasUpdate = true;
            }
        } else if (localName.equalsIgnoreCase(TagName.LANGUAGE) && mHasUpdate) {
            // Attribute values are lower-cased before comparison, so letter case in the document
            // does not matter.
            String cc = attributes.getValue(TagName.COUNTRY_CODE).toLowerCase();
            if (cc.equals(mCountry)) {
                mCountryTag = true;
            }
            String lc = attributes.getValue(TagName.LANGUAGE_CODE).toLowerCase();
            if (lc.equals(mLanguage)) {
                mLanguageTag = true;
            }
            // A default element is marked whatever its lc and cc are, so its text becomes the
            // fallback whenever it is not itself a full match.
            String defaultChecker = attributes.getValue(TagName.DEFAULT);
            if ("1".equals(defaultChecker)) {
                mLanguageDefault = true;
            }
            // Get the correct target of the current language
            if (mLanguageTag && mCountryTag) {
                parseCorrectTarget(attributes);
            }
        }
    }
}
