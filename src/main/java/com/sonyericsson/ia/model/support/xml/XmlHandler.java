package com.sonyericsson.ia.model.support.xml;

import android.text.Html;

import com.sonyericsson.ia.model.support.businessobject.MovieItemBO;
import com.sonyericsson.ia.model.support.task.CancelException;
import com.sonyericsson.ia.model.support.utils.DateUtils;

import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler is responsible for handling the input data SAX event.
 */
public class XmlHandler extends DefaultHandler {

    /**
     * Pattern for date found in rss feed. Used for parsing the string
     * date into long type (real date).
     */
    private static final String XML_PUB_DATE_PATTERN = "EEE, d MMM yyyy HH:mm:ss z";

    /**
     * On cancel this variable will become true and subsequent method calls will trow
     * {@link CancelException}.
     */
    private volatile boolean mIsCanceled = false;

    /**
     * Xml Publisher which will be notified about items found in xml feed.
     */
    private final XmlPublisher mPublisher;

    /**
     * Number of items send in publish method.
     */
    private int mItemsSent = 0;

    /**
     * Stack for keeping current tag hierarchy.
     */
    private final Stack<String> mTagStack = new Stack<String>();

    /**
     * The object containing data from RSS feed.
     */
    private MovieItemBO mMovieItem;

    /**
     * Contains date as string (plain text) from RSS feed.
     */
    private String mDateText;

    /**
     * Constructor.
     * @param publisher
     *            XML publisher which must implement the abstract methods - {@link XmlPublisher#publishItem(IMovieItemBO, boolean)}.
     */
    public XmlHandler(XmlPublisher publisher) {
        // The publisher receives every item in document order, and exactly one call per document
        // has isLast set to true.
        mPublisher = publisher;
    }

    /**
     * Method is used as callback for characters found inside a tag.
     * Characters just add the characters to the already existing movie item object.
     * @param chars
     *            chars contained by the tag
     * @param start
     *            start index of the characters
     * @param length
     *            length of characters found in xml data
     * @throws SAXException
     *             SAX Exception
     */
    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {

        // SAX callbacks may only throw SAXException, so the cancel signal is wrapped; the parser
        // then stops and the wrapped CancelException reaches the caller.
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }

        // Text belongs to the innermost open element, which startElement pushed.
        String tagName = mTagStack.peek();

        // Text before the first item element, such as the channel's own title, is dropped because
        // no movie item exists yet.
        if (mMovieItem != null && chars.length > 0) {
            if (TagName.TITLE.equals(tagName)) {
                // A parser may split one text node across several calls, so each chunk is appended
                // rather than replacing the value. For example, "Star" followed by " Wars" gives
                // "Star Wars".
                mMovieItem.setTitle(concatenateData(mMovieItem.getTitle(), chars, start, length));
            } else if (TagName.DESCRIPTION.equals(tagName)) {
                mMovieItem.setDescription(concatenateData(mMovieItem.getDescription(), chars, start, length));
            } else if (TagName.LINK.equals(tagName)) {
                mMovieItem.setLink(concatenateData(mMovieItem.getLink(), chars, start, length));
            } else if (TagName.CATEGORY.equals(tagName)) {
                mMovieItem.setCategory(concatenateData(mMovieItem.getCategory(), chars, start, length));
            } else if (TagName.CATEGORYID.equals(tagName)) {
                mMovieItem.setCategoryId(concatenateData(mMovieItem.getCategoryId(), chars, start, length));
            } else if (TagName.COMMENTS.equals(tagName)) {
                mMovieItem.setComments(concatenateData(mMovieItem.getComments(), chars, start, length));
            } else if (TagName.GUID.equals(tagName)) {
                mMovieItem.setGuid(concatenateData(mMovieItem.getGuid(), chars, start, length));
            } else if (TagName.PUB_DATE.equals(tagName)) {
                // The date is kept as raw text and converted only when the item is published,
                // after all of its chunks have arrived.
                mDateText = concatenateData(mDateText, chars, start, length);
            } else if (TagName.IMAGE.equals(tagName)) {
                mMovieItem.setImage(concatenateData(mMovieItem.getImage(), chars, start, length));
            }
        }
    }

    /**
     * Appends the new data found to the data already contained by the movie item.
     * @param data
     *            Initial data from the movie item
     * @param chars
     *            array of char resulted from characters method call
     * @param start
     *            start index of the new characters
     * @param length
     *            length of the new characters
     * @return new data as string
     */
    private String concatenateData(String data, char[] chars, int start, int length) {
        // A null value means this is the first chunk for the field.
        if (data == null) {
            return String.copyValueOf(chars, start, length);
        }
        return data + String.copyValueOf(chars, start, length);
    }

    /**
     * Method called when an operation is canceled. It will throw an exception
     * {@link CancelException} on every method call thereafter.
     */
    public void cancel() {
        mIsCanceled = true;
    }

    /**
     * Method called on end document tag.
     * @throws SAXException
     *             SAX Exception
     */
    @Override
    public void endDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }

        // The last item has no following item start to trigger its publish, so it is sent here
        // with isLast true.
        if (mMovieItem != null) {
            if (mDateText != null) {
                mMovieItem.setPubDate(convertDate(mDateText));
            }
            mPublisher.publishItem(mMovieItem, true);
            mItemsSent++;
        }

        // An empty feed still gets one isLast call, with a null item, so the publisher always
        // learns that parsing ended.
        if (mItemsSent == 0) {
            mPublisher.publishItem(null, true);
        }
    }

    /**
     * Method called on end element.
     * On end event for tag description and title the html tags are removed
     * from the content and a text only representation is stored.
     *
     * @param namespaceUri
     *            XML namespace
     * @param localName
     *            local name of the item
     * @param qName
     *            item name
     * @throws SAXException
     *             SAX Exception
     */
    @Override
    public void endElement(String namespaceUri, String localName, String qName) throws SAXException {

        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }

        // HTML is decoded only at the closing tag, once every text chunk has been joined. An empty
        // element becomes "" instead of null.
        if (mMovieItem != null) {
            if (TagName.TITLE.equals(localName)) {
                if (mMovieItem.getTitle() == null) {
                    mMovieItem.setTitle("");
                } else {
                    mMovieItem.setTitle(Html.fromHtml(mMovieItem.getTitle()).toString());
                }
            } else if (TagName.DESCRIPTION.equals(localName)) {
                if (mMovieItem.getDescription() == null) {
                    mMovieItem.setDescription("");
                } else {
                    mMovieItem.setDescription(Html.fromHtml(mMovieItem.getDescription()).toString());
                }
            }
        }
        // This balances the push in startElement, so the stack depth tracks element nesting.
        mTagStack.pop();
    }

    /**
     * Method called on begin document.
     * @throws SAXException
     *             SAX Exception
     */
    @Override
    public void startDocument() throws SAXException {

        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
    }

    /**
     * Method called on start element. The result is stored in mMovieItem.
     * @param namespaceUri
     *            XML namespace
     * @param localName
     *            local name of the item
     * @param qName
     *            item name
     * @param attr
     *            XML attributes
     * @throws SAXException
     *             SAX Exception
     */
    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attr)
            throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }

        if (TagName.ITEM.equals(localName)) {
            // The previous item is published only when the next one starts, so it is sent with
            // isLast false. The final item is left for endDocument.
            if (mMovieItem != null) {
                if (mDateText != null) {
                    mMovieItem.setPubDate(convertDate(mDateText));
                }
                mPublisher.publishItem(mMovieItem, false);
                mItemsSent++;
            }

            mMovieItem = new MovieItemBO();
            // The date text is reset so it does not carry over from the previous item. Because it
            // is "" and not null, the date conversion runs for every item, even one without a
            // pubDate.
            mDateText = "";
        }
        mTagStack.push(localName);
    }

    /**
     * Converts date from plain text to date in long number of millis representation.
     * @param dateText
     *            Date found in rss as string
     * @return converted date
     */
    private Long convertDate(String dateText) {
        // Surrounding whitespace from the feed is trimmed before matching the pattern. For
        // example, " Tue, 3 Jun 2008 11:05:30 GMT " must lose its spaces to parse.
        Date date = DateUtils.getInstance().parseDate(XML_PUB_DATE_PATTERN, dateText.trim());
        // Text that cannot be parsed yields 0.
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Class containing all xml tag names.
     */
    private static final class TagName {
        public static final String GUID = "guid";
        public static final String COMMENTS = "comments";
        /**
         * Tag names are matched case-sensitively against the local name.
         */
        public static final String CATEGORYID = "categoryID";
        public static final String CATEGORY = "category";
        public static final String LINK = "link";
        public static final String DESCRIPTION = "description";
        public static final String TITLE = "title";
        public static final String ITEM = "item";
        public static final String IMAGE = "image";
        public static final String PUB_DATE = "pubDate";
    }

}
