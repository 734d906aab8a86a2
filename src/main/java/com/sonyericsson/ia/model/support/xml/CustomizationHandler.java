package com.sonyericsson.ia.model.support.xml;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sonyericsson.ia.model.support.utils.OperatorProperties;
import com.sonyericsson.ia.model.support.utils.WLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the operator customization XML with SAX and copies each recognized setting into the
 * OperatorProperties object returned by getInstance(mContext). Each recognized key has its own
 * boolean flag. startElement raises the flag, characters stores the text while the flag is up, and
 * endElement clears every flag at the end of a "setting" element. endDocument then turns the
 * stored icon paths into drawables and marks the operator as customized. This handler reads and
 * writes its own fields without synchronization, so one instance should parse one document on one
 * thread.
 */
public final class CustomizationHandler extends DefaultHandler {

    /**
     * Tag shared by all debug lines written by logCustomizationAttributes.
     */
    private static final String LOG_TAG = "SE-Support-BusinessService";

    /**
     * Passed to every OperatorProperties.getInstance call. All parsed values are written through
     * that object.
     */
    private final Context mContext;

    // Boolean which indicates whether the "operator-remove-usersupport"
    // attribute has been met.
    private boolean mRemoveUserSupportTag = false;

    // Boolean which indicates whether the "operator-remove-tutorials"
    // attribute has been met.
    private boolean mRemoveTutorialsTag = false;

    // Boolean which indicates whether the "is-mainland-china"
    // attribute has been met.
    private boolean mIsMainlandChinaTag = false;

    // Boolean which indicates whether the "is-data-charges-dialog-enabled"
    // attribute has been met.
    private boolean mDataChargesDialogTag = false;

    // Boolean which indicates whether the "operator-name" attribute
    // has been met.
    private boolean mOperatorNameTag = false;

    // Boolean which indicates whether the
    // "operator-default-main-box-name" attribute
    // has been met.
    private boolean mDefaultOperatorBoxNameTag = false;

    // Boolean which indicates whether the
    // "operator-default-main-box-icon" attribute
    // has been met.
    private boolean mDefaultOperatorBoxIconTag = false;

    // Boolean which indicates whether the "operator-email" attribute
    // has been met.
    private boolean mOperatorEmailTag = false;

    // Boolean which indicates whether the "operator-phone" attribute
    // has been met.
    private boolean mOperatorPhoneTag = false;

    // Boolean which indicates whether the "operator-webpage" attribute
    // has been met.
    private boolean mOperatorWebPageTag = false;

    // Boolean which indicates whether the "operator-background-color"
    // attribute has been met.
    private boolean mOperatorBackgroundColorTag = false;

    // Boolean which indicates whether the "operator-font-color"
    // attribute has been met.
    private boolean mOperatorFontColorTag = false;

    // Boolean which indicates whether the "operator-small-logo-image"
    // attribute has been met.
    private boolean mOperatorSmallImageTag = false;

    // Boolean which indicates whether the "operator-big-logo-image"
    // attribute has been met.
    private boolean mOperatorLargeImageTag = false;

    // Boolean which indicates whether the "operator-service1-name"
    // attribute has been met.
    private boolean mOperatorService1NameTag = false;

    // Boolean which indicates whether the "operator-service1-url"
    // attribute has been met.
    private boolean mOperatorService1URLTag = false;

    // Boolean which indicates whether the "operator-service1-icon"
    // attribute has been met.
    private boolean mOperatorService1IconTag = false;

    // Boolean which indicates whether the "operator-service2-name"
    // attribute has been met.
    private boolean mOperatorService2NameTag = false;

    // Boolean which indicates whether the "operator-service2-url"
    // attribute has been met.
    private boolean mOperatorService2URLTag = false;

    // Boolean which indicates whether the "operator-service2-icon"
    // attribute has been met.
    private boolean mOperatorService2IconTag = false;

    // Boolean which indicates whether the "operator-service3-name"
    // attribute has been met.
    private boolean mOperatorService3NameTag = false;

    // Boolean which indicates whether the "operator-service3-url"
    // attribute has been met.
    private boolean mOperatorService3URLTag = false;

    // Boolean which indicates whether the "operator-service3-icon"
    // attribute has been met.
    private boolean mOperatorService3IconTag = false;

    // Boolean which indicates whether the "operator-box1-name"
    // attribute has been met.
    private boolean mOperatorBox1NameTag = false;

    // Boolean which indicates whether the "operator-box1-url"
    // attribute has been met.
    private boolean mOperatorBox1URLTag = false;

    // Boolean which indicates whether the "operator-box1-icon"
    // attribute has been met.
    private boolean mOperatorBox1IconTag = false;

    // Boolean which indicates whether the "operator-box2-name"
    // attribute has been met.
    private boolean mOperatorBox2NameTag = false;

    // Boolean which indicates whether the "operator-box2-url"
    // attribute has been met.
    private boolean mOperatorBox2URLTag = false;

    // Boolean which indicates whether the "operator-box2-icon"
    // attribute has been met.
    private boolean mOperatorBox2IconTag = false;

    // Boolean which indicates whether the operator-url (or operator_url)
    // attribute has been met.
    private boolean mOperatorEmanualURLTag = false;

    // Boolean which indicates whether the default-url (or default_url)
    // attribute has been met.
    private boolean mDefaultEmanualURLTag = false;

    /**
     * The context is kept only to reach OperatorProperties.getInstance. Every stored value goes
     * there, not into this handler.
     */
    public CustomizationHandler(final Context context) {
        mContext = context;
    }

    /**
     * Checks if a path to the icon has been set
     * and if so, creates an Image drawable based on the path.
     *
     * @param path the path to the icon.
     * @return Drawable based on the path to the icon.
     */
    private Drawable getDrawable(final String path) {
        // Null is returned both when no path was stored and when Drawable.createFromPath cannot
        // decode the file. Callers therefore get null, not an exception, for a missing icon.
        Drawable result = null;

        // Skipping createFromPath for a null path keeps a document without icon settings from
        // touching the file system at all.
        if (path != null) {
            result = Drawable.createFromPath(path);
        }

        return result;
    }

    /**
     * Prints the values of the customization attributes to the log.
     */
    private void logCustomizationAttributes() {
        // Every entry goes to the debug log under LOG_TAG, one "name = value" line per setting.
        // Values are concatenated as strings, so unset values print as "null".
        WLog.d(LOG_TAG,
                TagName.OPERATOR_REMOVE_USERSUPPORT_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getRemoveUserSupport());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_REMOVE_TUTORIALS_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).isTutorialsRemoved());

        // The package level is not set anywhere in this handler. It is logged as
        // OperatorProperties already holds it.
        WLog.d(LOG_TAG,
                "operator-package-level"
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorPackageLevel());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorName());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_EMAIL_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorEmail());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_PHONE_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorPhone());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_WEBPAGE_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorWebpage());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BACKGROUND_COLOR_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getBackgroundColor());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_FONT_COLOR_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getFontcolor());

        // This label is a literal, not a TagName key. The value logged is the large logo path set
        // from "operator-big-logo-image".
        WLog.d(LOG_TAG,
                "operator-logo-image"
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorLargeImagePath());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE1_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService1Name());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE1_URL_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService1URL());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE1_ICON_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService1Path());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE2_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService2Name());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE2_URL_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService2URL());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE2_ICON_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService2Path());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE3_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService3Name());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE3_URL_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService3URL());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_SERVICE3_ICON_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorService3Path());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX_DEFAULT_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getDefaultOperatorBoxName());

        // This label is a literal, not a TagName key. The value logged is the path set from
        // "operator-default-main-box-icon".
        WLog.d(LOG_TAG,
                "operator-default-main-icon-name"
                + " = "
                + OperatorProperties.getInstance(mContext).getDefaultOperatorBoxPath());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX1_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorBox1Name());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX1_URL_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorBox1URL());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX1_ICON_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorBox1Path());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX2_NAME_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorBox2Name());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX2_URL_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorBox2URL());

        WLog.d(LOG_TAG,
                TagName.OPERATOR_BOX2_ICON_ATTR
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorBox2Path());

        // The e-manual URLs are logged under the hyphenated key names, even when the document used
        // the underscored spelling.
        WLog.d(LOG_TAG,
                TagName.KEY_OPERATOR_URL
                + " = "
                + OperatorProperties.getInstance(mContext).getOperatorEmanualURL());

        WLog.d(LOG_TAG,
                TagName.KEY_DEFAULT_URL
                + " = "
                + OperatorProperties.getInstance(mContext).getDefaultEmanualURL());

    }

    /**
     * Stores characters between tags.
     *
     * @param ch     The array containing the characters.
     * @param start  The start index in the array.
     * @param length The number of characters to use from the array.
     */
    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {

        // Checks whether the "operator-service1-name" tag name has been met.
        // If so, saves the new operator-service1-name value in the
        // operator-service1-name field.
        if (mOperatorService1NameTag) {
            // When more than one flag is up at the same time, only the first matching branch in
            // this chain stores the text. So the order of the branches decides which setter wins.
            // Text outside any flagged element is ignored, because no branch matches when every
            // flag is false.
            OperatorProperties.getInstance(mContext).setOperatorService1Name(
                    String.copyValueOf(ch, start, length));
        } else if (mOperatorService1URLTag) {
            OperatorProperties.getInstance(mContext).setOperatorService1URL(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorService1IconTag) {
            OperatorProperties.getInstance(mContext).setOperatorService1Path(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorService2NameTag) {
            OperatorProperties.getInstance(mContext).setOperatorService2Name(
                    String.copyValueOf(ch, start, length));
        } else if (mOperatorService2URLTag) {
            OperatorProperties.getInstance(mContext).setOperatorService2URL(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorService2IconTag) {
            OperatorProperties.getInstance(mContext).setOperatorService2Path(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorService3NameTag) {
            OperatorProperties.getInstance(mContext).setOperatorService3Name(
                    String.copyValueOf(ch, start, length));
            // Checks whether the "operator-service3-url" tag name has been met.
            // If so, saves the new operator-service3-url value in the
            // operator-service3-url field.
        } else if (mOperatorService3URLTag) {
            OperatorProperties.getInstance(mContext).setOperatorService3URL(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorService3IconTag) {
            OperatorProperties.getInstance(mContext).setOperatorService3Path(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorBox1NameTag) {
            OperatorProperties.getInstance(mContext).setOperatorBox1Name(
                    String.copyValueOf(ch, start, length));
        } else if (mOperatorBox1URLTag) {
            OperatorProperties.getInstance(mContext).setOperatorBox1URL(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorBox1IconTag) {
            OperatorProperties.getInstance(mContext).setOperatorBox1Path(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorBox2NameTag) {
            OperatorProperties.getInstance(mContext).setOperatorBox2Name(
                    String.copyValueOf(ch, start, length));
        } else if (mOperatorBox2URLTag) {
            OperatorProperties.getInstance(mContext).setOperatorBox2URL(
                        String.copyValueOf(ch, start, length));
        } else if (mOperatorBox2IconTag) {
            OperatorProperties.getInstance(mContext).setOperatorBox2Path(
                        String.copyValueOf(ch, start, length));
            // Checks whether the "operator-big-logo-image" tag name
            // has been met.
            // If so, saves the new value in the large image path field.
        } else if (mOperatorLargeImageTag) {
            // The large and small logo flags come after all service and box flags in this chain.
            // If one of those is also raised, the logo path is not stored from this text.
            OperatorProperties.getInstance(mContext).setOperatorLargeImagePath(
                    String.copyValueOf(ch, start, length));
            // Checks whether the
            // "operator-small-logo-image" tag name
            // has been met. If so, saves the new operator-small-logo-image
            // value in the small image path field.
        } else if (mOperatorSmallImageTag) {
            OperatorProperties.getInstance(mContext).setOperatorSmallImagePath(
                    String.copyValueOf(ch, start, length));
        } else if (mRemoveUserSupportTag) {
            // The remove-user-support, remove-tutorials, mainland-china and data-charges values
            // are passed on as raw text. Any conversion to a boolean is left to the setters in
            // OperatorProperties.
            OperatorProperties.getInstance(mContext).setRemoveUserSupport(
                    String.copyValueOf(ch, start, length));
        } else if (mRemoveTutorialsTag) {
            OperatorProperties.getInstance(mContext).setRemoveTutorials(
                    String.copyValueOf(ch, start, length));
        } else if (mIsMainlandChinaTag) {
            OperatorProperties.getInstance(mContext).setIsMainlandChina(
                    String.copyValueOf(ch, start, length));
        } else if (mDataChargesDialogTag) {
            OperatorProperties.getInstance(mContext).setDataChargesDialogEnabled(
                    String.copyValueOf(ch, start, length));
        } else if (mOperatorNameTag) {
            OperatorProperties.getInstance(mContext).setOperatorName(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-default-main-box-name" tag name
            // has been met. If so, saves the new "operator-default-main-box-name"
            // value in the "operator-default-main-box-name" field.
        } else if (mDefaultOperatorBoxNameTag) {
            OperatorProperties.getInstance(mContext).setDefaultOperatorBoxName(
                    String.copyValueOf(ch, start, length));

        } else if (mDefaultOperatorBoxIconTag) {
            OperatorProperties.getInstance(mContext).setDefaultOperatorBoxPath(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-email" tag name has been met.
            // If so, saves the new operator-email value in the
            // operator-email field.
        } else if (mOperatorEmailTag) {
            OperatorProperties.getInstance(mContext).setOperatorEmail(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-phone" tag name has been met.
            // If so, saves the new operator-phone value in the
            // operator-phone field.
        } else if (mOperatorPhoneTag) {
            OperatorProperties.getInstance(mContext).setOperatorPhone(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-webpage" tag name has been met.
            // If so, saves the new operator-webpage value in the
            // operator-webpage field.
        } else if (mOperatorWebPageTag) {
            OperatorProperties.getInstance(mContext).setOperatorWebpage(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-background-color" tag name has been
            // met. If so, saves the new operator-background-color value in
            // the operator-background-color field.
        } else if (mOperatorBackgroundColorTag) {
            // The colour values are stored as the raw text of the element. Parsing them into
            // colours is left to OperatorProperties.
            OperatorProperties.getInstance(mContext).setBackgroundColor(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-font-color" tag name has been met.
            // If so, saves the new value in the font-color field.
        } else if (mOperatorFontColorTag) {
            OperatorProperties.getInstance(mContext).setFontcolor(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "operator-url" tag name has been met.
            // If so, saves the new value in the operator-url field.
        } else if (mOperatorEmanualURLTag) {
            OperatorProperties.getInstance(mContext).setOperatorEmanualURL(
                    String.copyValueOf(ch, start, length));

            // Checks whether the "default-url" tag name has been met.
            // If so, saves the new value in the default-url field.
        } else if (mDefaultEmanualURLTag) {
            OperatorProperties.getInstance(mContext).setDefaultEmanualURL(
                    String.copyValueOf(ch, start, length));
        }
    }

    /**
     * Creates the icon drawables from the stored paths and marks the
     * operator as customized.
     *
     * @throws SAXException Any SAX exception.
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        // Icons are built only here, after the whole document has been read. At this point every
        // path setter has already run, whatever order the settings appeared in the file.
        super.endDocument();

        // The same object is used for reading each stored path and for writing the drawable built
        // from it.
        OperatorProperties operatorProperties = OperatorProperties.getInstance(mContext);

        // Setting icon drawables with the paths read from the document.
        operatorProperties.setOperatorSmallImage(getDrawable(
                operatorProperties.getOperatorSmallImagePath()));
        // The large logo path is read from the stored setting. If the document never set it,
        // getDrawable receives whatever the getter returns and yields null for a null path.
        operatorProperties.setOperatorLargeImage(getDrawable(
                operatorProperties.getOperatorLargeImagePath()));
        operatorProperties.setOperatorDefaultBoxIcon(getDrawable(
                operatorProperties.getDefaultOperatorBoxPath()));
        operatorProperties.setOperatorBox1Icon(getDrawable(operatorProperties.getOperatorBox1Path()));
        operatorProperties.setOperatorBox2Icon(getDrawable(operatorProperties.getOperatorBox2Path()));
        operatorProperties.setOperatorService1Icon(getDrawable(
                operatorProperties.getOperatorService1Path()));
        operatorProperties.setOperatorService2Icon(getDrawable(
                operatorProperties.getOperatorService2Path()));
        operatorProperties.setOperatorService3Icon(getDrawable(
                operatorProperties.getOperatorService3Path()));

        // Set operator customized flag to be true, once the end of the document
        // was reached.
        OperatorProperties.getInstance(mContext).setOperatorCustomized(true);

        // Logging runs last, so the output reflects the values after the icons and the customized
        // flag have been set. It reads everything back from OperatorProperties, which means it
        // shows the stored state rather than only the keys found in this document.
        logCustomizationAttributes();
    }

    /**
     * Reaching the end of one tag.
     *
     * @param uri       The namespace URI.
     * @param localName The local name.
     * @param qName     The qualified name given.
     * @throws SAXException Any SAX exception.
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,java.lang.String,java.lang.String)
     */
    @Override
    public void endElement(final String uri, final String localName,
                           final String qName)
            throws SAXException {
        // The flags stay raised until a closing "setting" tag arrives. Other closing tags leave
        // them untouched, so text after a nested element's end still goes to the raised flag's
        // setter. The name is compared through localName, not qName, and case is ignored, so
        // "Setting" and "SETTING" also reset the flags.
        super.endElement(uri, localName, qName);

        // Checks when the end of the "setting" tag has been reached.
        // If so, sets all the flags false.
        if (localName.equalsIgnoreCase(TagName.SETTING_TAG)) {
            // Every flag raised in startElement must be cleared here. A flag left out would keep
            // sending later text to its setter, and because the chain in characters checks flags
            // in order, it could also shadow the setting that should receive that text.
            mOperatorLargeImageTag = false;
            mOperatorSmallImageTag = false;
            mOperatorService1NameTag = false;
            mOperatorService1URLTag = false;
            mOperatorService1IconTag = false;
            mOperatorService2NameTag = false;
            mOperatorService2URLTag = false;
            mOperatorService2IconTag = false;
            mOperatorService3NameTag = false;
            mOperatorService3URLTag = false;
            mOperatorService3IconTag = false;
            mOperatorBox1NameTag = false;
            mOperatorBox1URLTag = false;
            mOperatorBox1IconTag = false;
            mOperatorBox2NameTag = false;
            mOperatorBox2URLTag = false;
            mOperatorBox2IconTag = false;
            mRemoveUserSupportTag = false;
            mRemoveTutorialsTag    = false;
            mIsMainlandChinaTag = false;
            mDataChargesDialogTag = false;
            mOperatorNameTag = false;
            mDefaultOperatorBoxNameTag = false;
            mDefaultOperatorBoxIconTag = false;
            mOperatorEmailTag = false;
            mOperatorPhoneTag = false;
            mOperatorWebPageTag = false;
            mOperatorBackgroundColorTag = false;
            mOperatorFontColorTag = false;
            mOperatorEmanualURLTag = false;
            mDefaultEmanualURLTag = false;
        }
    }

    /**
     * Finding the start of each new tag.
     *
     * @param uri        The namespace URI.
     * @param localName  The local name.
     * @param qName      The qualified name given.
     * @param attributes The attributes provided in each tag.
     * @throws SAXException Any SAX exception.
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String,
     * java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String uri, final String localName,
                             final String qName, final Attributes attributes)
            throws SAXException {
        // The "key" attribute is looked up on every element, not only on "setting" elements. Any
        // element that carries a recognized key raises the matching flag. Elements without a key
        // attribute get null here and leave all flags as they are.
        String attrValue = attributes.getValue(TagName.SETTING_KEY_ATTR_ID);

        // If the key-attribute is not null.
        if (attrValue != null) {
            // Checks whether the tag-name is
            // the "operator-remove-usersupport" tag name.
            // If so, sets the flag true.
            if (attrValue.equalsIgnoreCase(TagName.OPERATOR_REMOVE_USERSUPPORT_ATTR)) {
                // Keys are matched with equalsIgnoreCase, so "Operator-Remove-UserSupport" raises
                // the same flag as the lower-case form. A key that matches none of the constants
                // raises no flag, and its text is dropped.
                mRemoveUserSupportTag = true;

                // Checks whether the tag-name is
                // the "operator-remove-tutorials" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_REMOVE_TUTORIALS_ATTR)) {
                mRemoveTutorialsTag = true;

                // Checks whether the tag-name is
                // the "is-mainland-china" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.IS_MAINLAND_CHINA_ATTR)) {
                mIsMainlandChinaTag = true;

                // Checks whether the tag-name is
                // the "is-data-charges-dialog-enabled" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.DATA_CHARGES_DIALOG_ATTR)) {
                mDataChargesDialogTag = true;

                // Checks whether the tag-name is the "operator-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_NAME_ATTR)) {
                mOperatorNameTag = true;

                // Checks whether the tag-name is
                // the "operator-default-main-box-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX_DEFAULT_NAME_ATTR)) {
                mDefaultOperatorBoxNameTag = true;

                // Checks whether the tag-name is
                // the "operator-default-main-box-icon" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX_DEFAULT_ICON_ATTR)) {
                mDefaultOperatorBoxIconTag = true;

                // Checks whether the tag-name is
                // the "operator-email" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_EMAIL_ATTR)) {
                mOperatorEmailTag = true;

                // Checks whether the tag-name is
                // the "operator-phone" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_PHONE_ATTR)) {
                mOperatorPhoneTag = true;

                // Checks whether the tag-name is
                // the "operator-webpage" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_WEBPAGE_ATTR)) {
                mOperatorWebPageTag = true;

                // Checks whether the
                // tag-name is the "operator-background-color" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BACKGROUND_COLOR_ATTR)) {
                mOperatorBackgroundColorTag = true;

                // Checks whether the tag-name is
                // the "operator-font-color" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_FONT_COLOR_ATTR)) {
                mOperatorFontColorTag = true;

                // Checks whether
                // the tag-name is the "operator-big-logo-image" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_LARGE_LOGO_IMAGE_ATTR)) {
                mOperatorLargeImageTag = true;

                // Checks whether the
                // tag-name is the "operator-small-logo-image" tag name.
                // If so, sets the flag true, then continues.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SMALL_LOGO_IMAGE_ATTR)) {
                mOperatorSmallImageTag = true;

                // Checks whether the tag-name is
                // the "operator-service1-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE1_NAME_ATTR)) {
                mOperatorService1NameTag = true;

                // Checks whether the tag-name is
                // the "operator-service1-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE1_URL_ATTR)) {
                mOperatorService1URLTag = true;

                // Checks whether the tag-name is the
                // "operator-service1-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE1_ICON_ATTR)) {
                mOperatorService1IconTag = true;

                // Checks whether the tag-name is
                // the "operator-service2-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE2_NAME_ATTR)) {
                mOperatorService2NameTag = true;

                // Checks whether the tag-name is
                // the "operator-service2-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE2_URL_ATTR)) {
                mOperatorService2URLTag = true;

                // Checks whether the tag-name is the
                // "operator-service2-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE2_ICON_ATTR)) {
                mOperatorService2IconTag = true;

                // Checks whether the tag-name is
                // the "operator-service3-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE3_NAME_ATTR)) {
                mOperatorService3NameTag = true;

                // Checks whether the tag-name is
                // the "operator-service3-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE3_URL_ATTR)) {
                mOperatorService3URLTag = true;

                // Checks whether the tag-name is the
                // "operator-service3-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_SERVICE3_ICON_ATTR)) {
                mOperatorService3IconTag = true;

                // Checks whether the tag-name is
                // the "operator-box1-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX1_NAME_ATTR)) {
                mOperatorBox1NameTag = true;

                // Checks whether the tag-name is
                // the "operator-box1-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX1_URL_ATTR)) {
                mOperatorBox1URLTag = true;

                // Checks whether the tag-name is the
                // "operator-box1-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX1_ICON_ATTR)) {
                mOperatorBox1IconTag = true;

                // Checks whether the tag-name is
                // the "operator-box2-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX2_NAME_ATTR)) {
                mOperatorBox2NameTag = true;

                // Checks whether the tag-name is
                // the "operator-box2-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX2_URL_ATTR)) {
                mOperatorBox2URLTag = true;

                // Checks whether the tag-name is the
                // "operator-box2-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(TagName.OPERATOR_BOX2_ICON_ATTR)) {
                mOperatorBox2IconTag = true;

                // Checks whether the tag-name is
                // the "operator-service1-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.OPERATOR_SERVICE1_NAME_ATTR)) {
                // The service 1 and service 2 keys already matched earlier in this chain. A key
                // equal to one of these constants stops at that earlier branch.
                mOperatorService1NameTag = true;

            } else if (attrValue.equalsIgnoreCase(
                    TagName.OPERATOR_SERVICE1_URL_ATTR)) {
                mOperatorService1URLTag = true;

                // Checks whether the tag-name is the
                // "operator-service1-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.OPERATOR_SERVICE1_ICON_ATTR)) {
                mOperatorService1IconTag = true;

                // Checks whether the tag-name is
                // the "operator-service2-name" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.OPERATOR_SERVICE2_NAME_ATTR)) {
                mOperatorService2NameTag = true;

                // Checks whether the tag-name is
                // the "operator-service2-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.OPERATOR_SERVICE2_URL_ATTR)) {
                mOperatorService2URLTag = true;

                // Checks whether the tag-name is
                // the "operator-service2-icon" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.OPERATOR_SERVICE2_ICON_ATTR)) {
                mOperatorService2IconTag = true;

                // Checks whether the tag-name is
                // the "operator-url" emanual tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.KEY_OPERATOR_URL)) {
                // The hyphenated key and the underscored key (see KEY_OPERATOR_URL_OLD) raise the
                // same flag, so both spellings end up in setOperatorEmanualURL. For example,
                // <setting key="operator_url">text</setting> is stored exactly as <setting
                // key="operator-url">text</setting> would be. It is then logged under the
                // hyphenated label "operator-url".
                mOperatorEmanualURLTag = true;

                // Checks whether the tag-name is
                // the "operator_url" emanual tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.KEY_OPERATOR_URL_OLD)) {
                mOperatorEmanualURLTag = true;

                // Checks whether the tag-name is
                // the "default-url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.KEY_DEFAULT_URL)) {
                // As with the operator URL, both "default-url" and "default_url" raise one flag
                // and feed setDefaultEmanualURL.
                mDefaultEmanualURLTag = true;

                // Checks whether the tag-name is
                // the "default_url" tag name.
                // If so, sets the flag true.
            } else if (attrValue.equalsIgnoreCase(
                    TagName.KEY_DEFAULT_URL_OLD)) {
                mDefaultEmanualURLTag = true;
            }
        }
    }

    /**
     * Tag names and setting keys used in the customization XML.
     */
    private static final class TagName {

        /**
         * Keys are compared case-insensitively in startElement, so only the spelling of these
         * constants matters, not their case.
         */
        public static final String OPERATOR_REMOVE_USERSUPPORT_ATTR =
                "operator-remove-usersupport";

        public static final String OPERATOR_REMOVE_TUTORIALS_ATTR =
                "operator-remove-tutorials";

        public static final String IS_MAINLAND_CHINA_ATTR = "is-mainland-china";

        public static final String DATA_CHARGES_DIALOG_ATTR = "is-data-charges-dialog-enabled";

        public static final String OPERATOR_NAME_ATTR = "operator-name";

        public static final String OPERATOR_BOX_DEFAULT_NAME_ATTR = "operator-default-main-box-name";

        public static final String OPERATOR_BOX_DEFAULT_ICON_ATTR = "operator-default-main-box-icon";

        public static final String OPERATOR_EMAIL_ATTR = "operator-email";

        public static final String OPERATOR_PHONE_ATTR = "operator-phone";

        public static final String OPERATOR_WEBPAGE_ATTR = "operator-webpage";

        public static final String OPERATOR_BACKGROUND_COLOR_ATTR = "operator-background-color";

        public static final String OPERATOR_FONT_COLOR_ATTR = "operator-font-color";

        public static final String OPERATOR_LARGE_LOGO_IMAGE_ATTR = "operator-big-logo-image";

        public static final String OPERATOR_SMALL_LOGO_IMAGE_ATTR = "operator-small-logo-image";

        public static final String OPERATOR_SERVICE1_NAME_ATTR = "operator-service1-name";

        public static final String OPERATOR_SERVICE1_URL_ATTR = "operator-service1-url";

        public static final String OPERATOR_SERVICE1_ICON_ATTR = "operator-service1-icon";

        public static final String OPERATOR_SERVICE2_NAME_ATTR = "operator-service2-name";

        public static final String OPERATOR_SERVICE2_URL_ATTR = "operator-service2-url";

        public static final String OPERATOR_SERVICE2_ICON_ATTR = "operator-service2-icon";

        public static final String OPERATOR_SERVICE3_NAME_ATTR = "operator-service3-name";

        public static final String OPERATOR_SERVICE3_URL_ATTR = "operator-service3-url";

        public static final String OPERATOR_SERVICE3_ICON_ATTR = "operator-service3-icon";

        public static final String OPERATOR_BOX1_NAME_ATTR = "operator-box1-name";

        public static final String OPERATOR_BOX1_ICON_ATTR = "operator-box1-icon";

        public static final String OPERATOR_BOX1_URL_ATTR = "operator-box1-url";

        public static final String OPERATOR_BOX2_NAME_ATTR = "operator-box2-name";

        public static final String OPERATOR_BOX2_URL_ATTR = "operator-box2-url";

        public static final String OPERATOR_BOX2_ICON_ATTR = "operator-box2-icon";

        /**
         * Name of the attribute that selects which setting an element carries. It is read from
         * every element seen in startElement.
         */
        public static final String SETTING_KEY_ATTR_ID = "key";

        /**
         * Only the end of an element with this local name, ignoring case, clears the flags in
         * endElement.
         */
        public static final String SETTING_TAG = "setting";

        /**
         * The underscored spelling is accepted alongside the hyphenated one and raises the same
         * flag.
         */
        private static final String KEY_OPERATOR_URL_OLD = "operator_url";

        private static final String KEY_OPERATOR_URL = "operator-url";

        private static final String KEY_DEFAULT_URL = "default-url";

        /**
         * The underscored spelling is accepted alongside "default-url" and raises the same flag.
         */
        private static final String KEY_DEFAULT_URL_OLD = "default_url";

    }
}
