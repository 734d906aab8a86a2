package com.sonyericsson.ia.model.support.xml;

import android.text.Html;

import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.LowFiItemBO;
import com.sonyericsson.ia.model.support.task.CancelException;
import com.sonyericsson.ia.model.support.task.EmptyListException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the main lowfi xml file
 *
 */
public final class LowFiListHandler extends DefaultHandler {
    private final LowFiItemPublisher mPublisher;
    private volatile boolean mIsCanceled = false;
    private final boolean mIsOnlineContent;
    private ILowFiItemBO mLowFiItemBO;
    /**
     * Counts the items actually published. If it is zero at the end, endDocument raises
     * EmptyListException.
     */
    private int mCountPublishedItems;

    /**
     * Contains valid XML tag/element names for the primary xml file
     */
    private static final class TagName {
        public static final String HREF = "href";
        public static final String TOPIC_REF = "topicref";
        public static final String NAVTITLE = "navtitle";
        public static final String XTRC = "xtrc";
    }

    /**
     * Reads the lowfi data (title, url, xtrc) and passes the data to a consumer.
     * @param publisher publishes the parsed data to a consumer.
     * @param isOnlineVideo decides if the content is offline or online content.
     */
    public LowFiListHandler(final LowFiItemPublisher publisher, final boolean isOnlineVideo) {
        super();
        mPublisher = publisher;
        mIsOnlineContent = isOnlineVideo;
        mCountPublishedItems = 0;
    }

    /**
     * Cancels the parsing.
     */
    public void cancel() {
        mIsCanceled = true;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }

        /*
         * This documents has no xml tags with data to handle.
         * characters gets called but does not have anything to handle here.
         */
    }

    @Override
    public void endDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (mCountPublishedItems == 0) {
            // The cause marks an empty list, so callers can tell it from a cancellation or a parse
            // error.
            throw new SAXException(new EmptyListException());
        }

        // A null item flagged as last marks the end after every real item has been published.
        mPublisher.publishItem(null, true);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (localName.equalsIgnoreCase(TagName.TOPIC_REF)) {
            // Let's check if all values are valid
            if (mLowFiItemBO != null && mLowFiItemBO.getLowFiId() != null && mLowFiItemBO.getURL() != null
                    && mLowFiItemBO.getTitle() != null) {

                // Set title
                mLowFiItemBO.setTitle(Html.fromHtml(mLowFiItemBO.getTitle()).toString());

                // Set content type
                mLowFiItemBO.setIsOnline(mIsOnlineContent);

                mPublisher.publishItem(mLowFiItemBO, false);
                mCountPublishedItems++;

            }
            // Cleared, published or not, so that the next topicref starts a new item.
            mLowFiItemBO = null;

        }
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
            throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        // A topicref that opens while an item is pending is ignored.
        if (localName.equalsIgnoreCase(TagName.TOPIC_REF) && mLowFiItemBO == null) {
            mLowFiItemBO = new LowFiItemBO();
            String xtrc = attributes.getValue(TagName.XTRC);
            if (xtrc != null) {
                mLowFiItemBO.setLowFiId(xtrc);
            }

            String url = attributes.getValue(TagName.HREF);
            if (url != null) {
                mLowFiItemBO.setURL(url);
            }

            String title = attributes.getValue(TagName.NAVTITLE);
            if (title != null) {
                mLowFiItemBO.setTitle(title);
            }
        }
    }

}
