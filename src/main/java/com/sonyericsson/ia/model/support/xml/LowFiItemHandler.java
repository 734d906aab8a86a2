package com.sonyericsson.ia.model.support.xml;

import android.text.Html;

import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiStepItemBO;
import com.sonyericsson.ia.model.support.businessobject.LowFiStepItemBO;
import com.sonyericsson.ia.model.support.task.CancelException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Version: Parses low fi items one at a time. When a single element is fully parsed it is given
 * to the Producer and is then removed from this class.
 */
public class LowFiItemHandler extends DefaultHandler {
    private final LowFiItemPublisher mPublisher;
    private volatile boolean mIsCanceled = false;

    private boolean mStepsTag = false;
    private boolean mStepTag = false;
    private boolean mCmdTag = false;
    private boolean mTutorialInfoTag = false;

    private int mStepCount = 0;
    private ILowFiStepItemBO mLowFiStep = null;
    private final ILowFiItemBO mItem;

    /**
     *  Contains valid XML tag/element names for the items
     */
    private static final class TagName {
        public static final String STEPS = "steps";
        public static final String HREF = "href";
        public static final String STEP = "step";
        public static final String CMD = "cmd";
        public static final String TUTORIAL_INFO = "tutorialinfo";
        public static final String XREF = "xref";
    }

    /**
     * @param publisher updates the Consumer
     * @param item the item created by previous parser started at start tag topicref.
     */
    public LowFiItemHandler (final LowFiItemPublisher publisher, final ILowFiItemBO item) {
        super();
        mPublisher = publisher;
        mItem = item;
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
            // The CancelException cause lets callers tell a cancellation apart from a parse error.
            throw new SAXException(new CancelException());
        }
        if (mCmdTag) {
            String desc = mLowFiStep.getDescription();
            if (desc == null) {
                desc = String.copyValueOf(ch, start, length);
            } else {
                desc = desc + String.copyValueOf(ch, start, length);
            }
            mLowFiStep.setDescription(desc);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        // The item is always published as last, even when it has no steps.
        mPublisher.publishItem(mItem, true);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (localName.equalsIgnoreCase(TagName.STEPS)) {
            // Numbering restarts for each steps element.
            mStepCount = 0;
            mStepsTag = false;
            mStepTag = false;
            mCmdTag = false;
            mTutorialInfoTag = false;
        } else if (localName.equalsIgnoreCase(TagName.STEP)) {
            mStepTag = false;
            mCmdTag = false;
            mTutorialInfoTag = false;
            // A step is added only with both an id and an image URL. Otherwise it is dropped.
            if (mLowFiStep != null && mLowFiStep.getLowFiId() != null && mLowFiStep.getImageURL() != null) {
                // Check if the step description is empty
                if (mLowFiStep.getDescription() == null) {
                    mLowFiStep.setDescription("");
                } else {
                    // The text is converted from HTML only after the whole cmd text has been
                    // collected, because chunks may split markup.
                    mLowFiStep.setDescription(Html.fromHtml(mLowFiStep.getDescription()).toString());
                }
                // Numbers are 1-based and count only the steps that were added. Three valid steps
                // get 1, 2 and 3.
                mStepCount++;
                mLowFiStep.setStepNumber(mStepCount);
                mItem.addStep(mLowFiStep);
            }
            mLowFiStep = null;
        } else if (localName.equalsIgnoreCase(TagName.CMD)) {
            mCmdTag = false;
        } else if (localName.equalsIgnoreCase(TagName.TUTORIAL_INFO)) {
            mTutorialInfoTag = false;
        }
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
            throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (localName.equalsIgnoreCase(TagName.STEPS)) {
            mStepsTag = true;
        } else if (localName.equalsIgnoreCase(TagName.STEP) && mStepsTag && mLowFiStep == null) {
            mLowFiStep = new LowFiStepItemBO();
            String itemId = mItem.getLowFiId();
            mStepTag = true;
            //Checks if the item has an id. Should always have an id.
            if (itemId != null && !itemId.isEmpty()) {
                // If the item has no id, the step gets none either and is dropped when the step
                // closes.
                mLowFiStep.setLowFiId(mItem.getLowFiId()); //Set the id of the step always to be same as the item
            }
        } else if (localName.equalsIgnoreCase(TagName.CMD) && mStepTag) {
            mCmdTag = true;
        } else if (localName.equalsIgnoreCase(TagName.TUTORIAL_INFO) && mStepTag) {
            mTutorialInfoTag = true;
        } else if (localName.equalsIgnoreCase(TagName.XREF) && mTutorialInfoTag) {
            // The href is taken only from an xref inside tutorialinfo. A missing href leaves the
            // image URL unset, and the step is dropped.
            String imageRef = attributes.getValue(TagName.HREF);
            mLowFiStep.setImageURL(imageRef);
        }
    }
}
