package com.sonyericsson.ia.model.support.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sonyericsson.ia.model.support.OperatorPackageType;

import java.util.ArrayList;
import java.util.List;

/**
 * OperatorProperties is responsible to hold properties related to operators
 * such as {@link Drawable}s and {@link String}s.
 *
 */
public final class OperatorProperties {

    /**
     * Content URI of the customization provider. It is queried once, in the constructor, for the
     * directory that all image, box and service paths are resolved against.
     */
    private static final String SUPPORT_APP_RESOLVER_PATH =
            "content://com.sonyericsson.provider.customization/content/com.sonyericsson.android.support";

    /**
     * Name of the cursor column that holds that directory.
     */
    private static final String CONTENT_DIRECTORY_COLUMN = "Content Directory";

    /**
     * Single shared instance. It is created lazily by getInstance and never reset, so every setter
     * changes state that all callers see.
     */
    private static OperatorProperties sInstance;

    /**
     * Base directory for the path setters. It stays null when the provider returns no cursor.
     */
    private String mCustomizationPath;
    /**
     * False until setOperatorCustomized(true) is called. The constructor never sets it.
     */
    private boolean mIsCustomized = false;

    /**
     * The String setters below append rather than replace: the first call assigns, and each later
     * call adds onto the current value. For example, setOperatorName("Op") followed by
     * setOperatorName("Net") leaves "OpNet". Once set, a value can only grow; no setter clears it.
     */
    private String mBackgroundColor;
    private String mDefaultEmanualURL;
    private String mFontcolor;
    private String mOperatorBox1Name;
    private String mOperatorBox1URL;
    private String mOperatorBox2Name;
    private String mOperatorBox2URL;
    private String mOperatorDefaultBoxName;
    private String mOperatorEmail;
    private String mOperatorEmanualURL;
    private String mOperatorName;
    private String mOperatorPhone;
    private String mOperatorService1Name;
    private String mOperatorService1URL;
    private String mOperatorService2Name;
    private String mOperatorService2URL;
    private String mOperatorService3Name;
    private String mOperatorService3URL;
    private String mOperatorWebpage;
    private String mRemoveTutorials;
    private String mRemoveUserSupport;
    private String mIsMainlandChina;
    private String mDataChargesDialogEnabled;

    /**
     * Drawable fields are replaced on every set call, unlike the String fields, and stay null
     * until set.
     */
    private Drawable mOperatorBox1Icon;
    private Drawable mOperatorBox2Icon;
    private Drawable mOperatorDefaultBoxIcon;
    private Drawable mOperatorLargeImage;
    private Drawable mOperatorService1Icon;
    private Drawable mOperatorService2Icon;
    private Drawable mOperatorService3Icon;
    private Drawable mOperatorSmallImage;

    /**
     * Path fields also append, but the first call adds the customization directory and a slash in
     * front. With directory "dir", setOperatorSmallImagePath("img") then
     * setOperatorSmallImagePath("_s.png") gives "dir/img_s.png".
     */
    private String mOperatorBox1Path;
    private String mOperatorBox2Path;
    private String mOperatorDefaultBoxPath;
    private String mOperatorLargeImagePath;
    private String mOperatorService1Path;
    private String mOperatorService2Path;
    private String mOperatorService3Path;
    private String mOperatorSmallImagePath;

    /**
     * Private so that instances come only from getInstance. The context is used only for this
     * query and is not kept.
     */
    private OperatorProperties(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(SUPPORT_APP_RESOLVER_PATH),
                null, null, null, null);
        try {
            if (cursor == null) {
                // Logged as info rather than failing. The instance is still created, just without
                // a customization directory.
                Log.i(getClass().getName(), "Content path could not be determined. Cursor returned null.");
            } else if (cursor.moveToFirst()) {
                // The directory is taken from the first row; any other rows are ignored.
                mCustomizationPath = cursor.getString(cursor.getColumnIndex(CONTENT_DIRECTORY_COLUMN));
                WLog.d(getClass().getName(), "Content path retrieved from resolver: " + mCustomizationPath);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading the column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gets an OperatorProperties instance.
     *
     * @param context Application context.
     * @return OperatorProperties instance.
     */
    public static OperatorProperties getInstance(Context context) {
        // The class lock makes the null check and the construction one step, so concurrent first
        // callers share one instance and the provider is queried once. Only the first caller's
        // context is used; contexts passed later are ignored.
        synchronized (OperatorProperties.class) {

            if (sInstance == null) {

                sInstance = new OperatorProperties(context);
            }

            return sInstance;
        }
    }

    /**
     * To avoid unnecessary load of operator resources when isn't being used.
     *
     * @return returns if OperatorProperties is initialized.
     */
    public static boolean isInitialized() {
        // Unlike getInstance, this never creates the instance, so it can be checked without
        // triggering the provider query.
        return sInstance != null;
    }

    /**
     * @return the background color.
     */
    public String getBackgroundColor() {

        return mBackgroundColor;
    }

    /**
     * Returns the default e-manual URL.
     *
     * @return the default e-manual URL.
     */
    public String getDefaultEmanualURL() {
        return mDefaultEmanualURL;
    }

    /**
     * @return name of the default box.
     */
    public String getDefaultOperatorBoxName() {
        return mOperatorDefaultBoxName;
    }

    /**
     * @return path of the default box.
     */
    public String getDefaultOperatorBoxPath() {
        return mOperatorDefaultBoxPath;
    }

    /**
     * @return the font color.
     */
    public String getFontcolor() {

        return mFontcolor;
    }

    /**
     * Returns attributes set by the operator: name, email, phone, webpage
     * and the names of the operator's services.
     *
     * @return Operator attributes.
     */
    public List<String> getOperatorAttributes() {
        // Always seven entries in this fixed order. Unset values are added as null rather than
        // skipped, so callers can rely on each position.
        List<String> attributes = new ArrayList<String>();
        attributes.add(getOperatorName());
        attributes.add(getOperatorEmail());
        attributes.add(getOperatorPhone());
        attributes.add(getOperatorWebpage());
        attributes.add(getOperatorService1Name());
        attributes.add(getOperatorService2Name());
        attributes.add(getOperatorService3Name());

        return attributes;
    }

    /**
     * @return Drawable representation of the one of the operator's boxes.
     */
    public Drawable getOperatorBox1Icon() {
        return mOperatorBox1Icon;
    }

    /**
     * @return String representation of one of the operator's boxes.
     */
    public String getOperatorBox1Name() {
        return mOperatorBox1Name;
    }

    /**
     * @return absolute path of the one of the operator's boxes.
     */
    public String getOperatorBox1Path() {
        return mOperatorBox1Path;
    }

    /**
     * Returns the URL associated with one of the operator's boxes.
     *
     * @return String representation of one of the operator's boxes URL.
     */
    public String getOperatorBox1URL() {
        return mOperatorBox1URL;
    }

    /**
     * @return Drawable representation of the other operator's box.
     */
    public Drawable getOperatorBox2Icon() {
        return mOperatorBox2Icon;
    }

    /**
     * Returns the name for the other operator's box.
     *
     * @return String with the name of the other operator's box.
     */
    public String getOperatorBox2Name() {
        return mOperatorBox2Name;
    }

    /**
     * @return absolute path of the other operator's box.
     */
    public String getOperatorBox2Path() {
        return mOperatorBox2Path;
    }

    /**
     * Returns the URL associated with the other operator's box.
     *
     * @return String representation of the other operator's box URL.
     */
    public String getOperatorBox2URL() {
        return mOperatorBox2URL;
    }

    /**
     * Returns a Drawable representation of the default operator box.
     *
     * @return Drawable representation of the default operator box.
     */
    public Drawable getOperatorDefaultBoxIcon() {
        return mOperatorDefaultBoxIcon;
    }

    /**
     * Gets the operator email.
     *
     * @return String representation of the operator email.
     */
    public String getOperatorEmail() {
        return mOperatorEmail;
    }

    /**
     * Gets the operator e-manual URL.
     *
     * @return String representation of the operator e-manual URL.
     */
    public String getOperatorEmanualURL() {
        return mOperatorEmanualURL;
    }

    /**
     * @return Operator's large image.
     */
    public Drawable getOperatorLargeImage() {
        return mOperatorLargeImage;
    }

    /**
     * @return absolute path for Operator's large image.
     */
    public String getOperatorLargeImagePath() {
        return mOperatorLargeImagePath;
    }

    /**
     * @return operators name.
     */
    public String getOperatorName() {
        return mOperatorName;
    }

    /**
     * Returns the operator package level.
     *
     * @return OperatorPackageType that represents the operator level.
     */
    public OperatorPackageType getOperatorPackageLevel() {

        // Checks run from the richest package to the poorest, and the first match wins. Any box
        // name gives PLATINUM even when services are also set, and any service name gives GOLD.
        // SILVER needs both the operator name and the default box name. Null and empty count as
        // unset, so with only mOperatorName set the result is UNKNOWN.
        if (!TextUtils.isEmpty(mOperatorBox1Name) || !TextUtils.isEmpty(mOperatorBox2Name)) {
            return OperatorPackageType.PLATINUM;
        } else if (!TextUtils.isEmpty(mOperatorService1Name)
                || !TextUtils.isEmpty(mOperatorService2Name)
                || !TextUtils.isEmpty(mOperatorService3Name)) {
            return OperatorPackageType.GOLD;
        } else if (!TextUtils.isEmpty(mOperatorName) && !TextUtils.isEmpty(mOperatorDefaultBoxName)) {
            return OperatorPackageType.SILVER;
        } else {
            return OperatorPackageType.UNKNOWN;
        }
    }

    /**
     * Gets operator phone.
     *
     * @return the oeprator's phone.
     */
    public String getOperatorPhone() {
        return mOperatorPhone;
    }

    /**
     * @return Drawable representation of the one of the operator's service.
     */
    public Drawable getOperatorService1Icon() {
        return mOperatorService1Icon;
    }

    /**
     * @return String representation of one of the operator's services.
     */
    public String getOperatorService1Name() {
        return mOperatorService1Name;
    }

    /**
     * @return absolute path of the one of the operator's services.
     */
    public String getOperatorService1Path() {
        return mOperatorService1Path;
    }

    /**
     * Gets the URL associated with one of the operator's services.
     *
     * @return String representation of one of the operator's services URL.
     */
    public String getOperatorService1URL() {
        return mOperatorService1URL;
    }

    /**
     * @return Drawable representation of the other operator's service.
     */
    public Drawable getOperatorService2Icon() {
        return mOperatorService2Icon;
    }

    /**
     * Gets the name for the other operator's service.
     *
     * @return String with the name of the other operator's service.
     */
    public String getOperatorService2Name() {
        return mOperatorService2Name;
    }

    /**
     * @return absolute path of the other operator's service.
     */
    public String getOperatorService2Path() {
        return mOperatorService2Path;
    }

    /**
     * Gets the URL associated with the other operator's service.
     *
     * @return String representation of the other operator's service URL.
     */
    public String getOperatorService2URL() {
        return mOperatorService2URL;
    }

    /**
     * @return Drawable representation of the other operator's service.
     */
    public Drawable getOperatorService3Icon() {
        return mOperatorService3Icon;
    }

    /**
     * Gets the name for the other operator's service.
     *
     * @return String with the name of the other operator's service.
     */
    public String getOperatorService3Name() {
        return mOperatorService3Name;
    }

    /**
     * @return absolute path of the other operator's service.
     */
    public String getOperatorService3Path() {
        return mOperatorService3Path;
    }

    /**
     * Gets the URL associated with the other operator's service.
     *
     * @return String representation of the other operator's service URL.
     */
    public String getOperatorService3URL() {
        return mOperatorService3URL;
    }

    /**
     * @return Drawable representation of operator's small image.
     */
    public Drawable getOperatorSmallImage() {
        return mOperatorSmallImage;
    }

    /**
     * @return absolute path for Operator's small image.
     */
    public String getOperatorSmallImagePath() {
        return mOperatorSmallImagePath;
    }

    /**
     * @return operator's webpage URL.
     */
    public String getOperatorWebpage() {
        return mOperatorWebpage;
    }

    /**
     * Returns if user support info should be removed.
     *
     * @return String representation of a boolean value, "false" when not set.
     */
    public String getRemoveUserSupport() {
        // A non-empty value is returned as stored, without parsing, so callers must parse it
        // themselves. Null or empty gives "false".
        return TextUtils.isEmpty(mRemoveUserSupport) ? Boolean.FALSE.toString() : mRemoveUserSupport;
    }


    /**
     * Returns if user should be notified about data charges.
     *
     * @return true if user should, false otherwise.
     */
    public boolean isDataChargesDialogEnabled() {
        // Null or empty defaults to true, so the dialog shows unless it is turned off. Otherwise
        // only "true", in any letter case, enables it; "yes" or "1" turn it off.
        return TextUtils.isEmpty(mDataChargesDialogEnabled) ? Boolean.TRUE.booleanValue() : Boolean
                .parseBoolean(mDataChargesDialogEnabled);
    }

    /**
     * Returns if the operator should get some specific Mainland China behaviour.
     *
     * @return true if Mainland China, false otherwise.
     */
    public boolean isMainlandChina() {
        // Null or empty defaults to false. Only "true", in any letter case, enables the behaviour.
        return TextUtils.isEmpty(mIsMainlandChina) ? Boolean.FALSE.booleanValue() : Boolean
                .parseBoolean(mIsMainlandChina);
    }

    /**
     * If the operator has a customization file or not.
     *
     * @return true if the operator is customized, else if it's the default customization.
     */
    public boolean isOperatorCustomized() {
        return mIsCustomized;
    }

    /**
     * Returns if tutorials should be removed.
     *
     * @return true if tutorials should be removed, false otherwise.
     */
    public boolean isTutorialsRemoved() {
        // Because the setter appends, "tr" then "ue" parses as true, but "true" set twice becomes
        // "truetrue" and parses as false.
        return TextUtils.isEmpty(mRemoveTutorials) ? Boolean.FALSE.booleanValue() :
                Boolean.parseBoolean(mRemoveTutorials);
    }

    /**
     * Sets the background color.
     *
     * @param backgroundColor String representation of the color.
     */
    public void setBackgroundColor(String backgroundColor) {
        if (mBackgroundColor == null) {
            mBackgroundColor = backgroundColor;
        } else {
            mBackgroundColor += backgroundColor;
        }
    }

    /**
     * Sets if user should be notified about data charges.
     *
     * @param dataChargesDialogEnabled true if user should, false otherwise.
     */
    public void setDataChargesDialogEnabled(String dataChargesDialogEnabled) {
        if (mDataChargesDialogEnabled == null) {
            mDataChargesDialogEnabled = dataChargesDialogEnabled;
        } else {
            mDataChargesDialogEnabled += dataChargesDialogEnabled;
        }
    }

    /**
     * Sets the default e-manual URL.
     *
     * @param defaultEmanualURL The default e-manual URL.
     */
    public void setDefaultEmanualURL(String defaultEmanualURL) {
        if (mDefaultEmanualURL == null) {
            mDefaultEmanualURL = defaultEmanualURL;
        } else {
            mDefaultEmanualURL += defaultEmanualURL;
        }
    }

    /**
     * Sets Name of the default box.
     *
     * @param operatorDefaultBoxName String with the operator default box name.
     */
    public void setDefaultOperatorBoxName(String operatorDefaultBoxName) {
        if (mOperatorDefaultBoxName == null) {
            mOperatorDefaultBoxName = operatorDefaultBoxName;
        } else {
            mOperatorDefaultBoxName += operatorDefaultBoxName;
        }
    }

    /**
     * Sets the default path of the carrier default box.
     *
     * @param defaultBoxPath The carrier box path.
     */
    public void setDefaultOperatorBoxPath(String defaultBoxPath) {
        if (mOperatorDefaultBoxPath == null) {
            // The customization directory is added only here, on the first call. Later calls
            // append the argument directly, with no separator.
            mOperatorDefaultBoxPath = mCustomizationPath + "/" + defaultBoxPath;
        } else {
            mOperatorDefaultBoxPath += defaultBoxPath;
        }
    }

    /**
     * Sets the font color.
     *
     * @param fontcolor String representation of the color.
     */
    public void setFontcolor(String fontcolor) {
        if (mFontcolor == null) {
            mFontcolor = fontcolor;
        } else {
            mFontcolor += fontcolor;
        }
    }

    /**
     * Sets if the operator is from mainland China
     *
     * @param isMainlandChina true if Mainland China, false otherwise.
     */
    public void setIsMainlandChina(String isMainlandChina) {
        if (mIsMainlandChina == null) {
            mIsMainlandChina = isMainlandChina;
        } else {
            mIsMainlandChina += isMainlandChina;
        }
    }

    /**
     * Sets the Drawable representation of one of the operator's boxes.
     *
     * @param operatorBoxIcon Drawable representation of one of the operator's boxes.
     */
    public void setOperatorBox1Icon(Drawable operatorBoxIcon) {
        mOperatorBox1Icon = operatorBoxIcon;
    }

    /**
     * Sets the name for one of the operator's boxes.
     *
     * @param operatorBoxName Name of one of the operator's boxes.
     */
    public void setOperatorBox1Name(String operatorBoxName) {
        if (mOperatorBox1Name == null) {
            mOperatorBox1Name = operatorBoxName;
        } else {
            mOperatorBox1Name += operatorBoxName;
        }
    }

    /**
     * Sets the default path of one carrier box.
     *
     * @param operatorBoxPath one carrier box path.
     */
    public void setOperatorBox1Path(String operatorBoxPath) {
        if (mOperatorBox1Path == null) {
            mOperatorBox1Path = mCustomizationPath + "/" + operatorBoxPath;
        } else {
            mOperatorBox1Path += operatorBoxPath;
        }
    }

    /**
     * Sets the URL associated with one of the operator's box.
     *
     * @param operatorBoxURL the URL associated with one of the operator's box.
     */
    public void setOperatorBox1URL(String operatorBoxURL) {
        if (mOperatorBox1URL == null) {
            mOperatorBox1URL = operatorBoxURL;
        } else {
            mOperatorBox1URL += operatorBoxURL;
        }
    }

    /**
     * Sets the Drawable representation of the other operator's box.
     *
     * @param operatorBoxIcon Drawable representation of the other operator's box.
     */
    public void setOperatorBox2Icon(Drawable operatorBoxIcon) {
        mOperatorBox2Icon = operatorBoxIcon;
    }

    /**
     * Sets the name for the other operator's box.
     *
     * @param operatorBoxName String with the name of the other operator's box.
     */
    public void setOperatorBox2Name(String operatorBoxName) {
        if (mOperatorBox2Name == null) {
            mOperatorBox2Name = operatorBoxName;
        } else {
            mOperatorBox2Name += operatorBoxName;
        }
    }

    /**
     * Sets the default path of the other carrier box.
     *
     * @param operatorBoxPath The other operators box path.
     */
    public void setOperatorBox2Path(String operatorBoxPath) {
        if (mOperatorBox2Path == null) {
            mOperatorBox2Path = mCustomizationPath + "/" + operatorBoxPath;
        } else {
            mOperatorBox2Path += operatorBoxPath;
        }
    }

    /**
     * Sets the URL associated with the other operator's box.
     *
     * @param operatorBoxURL the URL associated with the other operator's box.
     */
    public void setOperatorBox2URL(String operatorBoxURL) {
        if (mOperatorBox2URL == null) {
            mOperatorBox2URL = operatorBoxURL;
        } else {
            mOperatorBox2URL += operatorBoxURL;
        }
    }

    /**
     * If the operator has a customization file or not.
     *
     * @param mayBeCustomized If the current operator has a customizations file.
     */
    public void setOperatorCustomized(boolean mayBeCustomized) {
        // Plain assignment, so unlike the String setters this can be switched back to false.
        mIsCustomized = mayBeCustomized;
    }

    /**
     * Sets a Drawable representation of the default operator box.
     *
     * @param operatorDefaultBoxIcon Drawable representation of the default operator box.
     */
    public void setOperatorDefaultBoxIcon(Drawable operatorDefaultBoxIcon) {
        mOperatorDefaultBoxIcon = operatorDefaultBoxIcon;
    }

    /**
     * Sets a string representation of the operators email.
     *
     * @param operatorEmail Operator's email.
     */
    public void setOperatorEmail(String operatorEmail) {
        if (mOperatorEmail == null) {
            mOperatorEmail = operatorEmail;
        } else {
            mOperatorEmail += operatorEmail;
        }
    }

    /**
     * Sets the operator e-manual URL.
     *
     * @param operatorEmanualUrl The operator's e-manual URL.
     */
    public void setOperatorEmanualURL(String operatorEmanualUrl) {
        if (mOperatorEmanualURL == null) {
            mOperatorEmanualURL = operatorEmanualUrl;
        } else {
            mOperatorEmanualURL += operatorEmanualUrl;
        }
    }

    /**
     * Sets Operator's large image.
     *
     * @param operatorLargeImage Drawable representation of Operator's large image.
     */
    public void setOperatorLargeImage(Drawable operatorLargeImage) {
        mOperatorLargeImage = operatorLargeImage;
    }

    /**
     * Sets absolute path for Operator's large image.
     *
     * @param operatorLargeImagePath String representation of the absolute path for Operator's large image.
     */
    public void setOperatorLargeImagePath(String operatorLargeImagePath) {
        if (mOperatorLargeImagePath == null) {
            mOperatorLargeImagePath = mCustomizationPath + "/" + operatorLargeImagePath;
        } else {
            mOperatorLargeImagePath += operatorLargeImagePath;
        }
    }

    /**
     * Sets operator's name.
     *
     * @param operatorName Operator's name.
     */
    public void setOperatorName(String operatorName) {
        if (mOperatorName == null) {
            mOperatorName = operatorName;
        } else {
            mOperatorName += operatorName;
        }
    }

    /**
     * Sets a string representation of the operators phone.
     *
     * @param operatorPhone Operator's phone.
     */
    public void setOperatorPhone(String operatorPhone) {
        if (mOperatorPhone == null) {
            mOperatorPhone = operatorPhone;
        } else {
            mOperatorPhone += operatorPhone;
        }
    }

    /**
     * Sets the Drawable representation of one of the operator's services.
     *
     * @param operatorServiceIcon Drawable representation of one of the operator's service.
     */
    public void setOperatorService1Icon(Drawable operatorServiceIcon) {
        mOperatorService1Icon = operatorServiceIcon;
    }

    /**
     * Sets the name for one of the operator's services.
     *
     * @param operatorServiceName Name of one of the operator's services.
     */
    public void setOperatorService1Name(String operatorServiceName) {
        if (mOperatorService1Name == null) {
            mOperatorService1Name = operatorServiceName;
        } else {
            mOperatorService1Name += operatorServiceName;
        }
    }

    /**
     * Sets the default path of one of the carrier service.
     *
     * @param operatorServicePath The carrier service path.
     */
    public void setOperatorService1Path(String operatorServicePath) {
        if (mOperatorService1Path == null) {
            mOperatorService1Path = mCustomizationPath + "/" + operatorServicePath;
        } else {
            mOperatorService1Path += operatorServicePath;
        }
    }

    /**
     * Sets the URL associated with one of the operator's service.
     *
     * @param operatorServiceURL URL associated with one of the operator's service.
     */
    public void setOperatorService1URL(String operatorServiceURL) {
        if (mOperatorService1URL == null) {
            mOperatorService1URL = operatorServiceURL;
        } else {
            mOperatorService1URL += operatorServiceURL;
        }
    }

    /**
     * Sets the Drawable representation of the other operator's service.
     *
     * @param operatorSerivceIcon Drawable representation of the other operator's service.
     */
    public void setOperatorService2Icon(Drawable operatorSerivceIcon) {
        mOperatorService2Icon = operatorSerivceIcon;
    }

    /**
     * Sets the name for the other operator's service.
     *
     * @param operatorServiceName Name of the other operator's service.
     */
    public void setOperatorService2Name(String operatorServiceName) {
        if (mOperatorService2Name == null) {
            mOperatorService2Name = operatorServiceName;
        } else {
            mOperatorService2Name += operatorServiceName;
        }
    }

    /**
     * Sets the default path of the other carrier service.
     *
     * @param operatorServicePath Path of the carrier service.
     */
    public void setOperatorService2Path(String operatorServicePath) {
        if (mOperatorService2Path == null) {
            mOperatorService2Path = mCustomizationPath + "/" + operatorServicePath;
        } else {
            mOperatorService2Path += operatorServicePath;
        }
    }

    /**
     * Sets the URL associated with the other operator's service.
     *
     * @param operatorServiceURL URL associated with the other operator's service.
     */
    public void setOperatorService2URL(String operatorServiceURL) {
        if (mOperatorService2URL == null) {
            mOperatorService2URL = operatorServiceURL;
        } else {
            mOperatorService2URL += operatorServiceURL;
        }
    }

    /**
     * Sets the Drawable representation of the other operator's service.
     *
     * @param operatorSerivceIcon Drawable representation of the other operator's service.
     */
    public void setOperatorService3Icon(Drawable operatorSerivceIcon) {
        mOperatorService3Icon = operatorSerivceIcon;
    }

    /**
     * Sets the name for the other operator's service.
     *
     * @param operatorServiceName Name of the other operator's service.
     */
    public void setOperatorService3Name(String operatorServiceName) {
        if (mOperatorService3Name == null) {
            mOperatorService3Name = operatorServiceName;
        } else {
            mOperatorService3Name += operatorServiceName;
        }
    }

    /**
     * Sets the default path of the other carrier service.
     *
     * @param operatorServicePath Other operators service path.
     */
    public void setOperatorService3Path(String operatorServicePath) {
        if (mOperatorService3Path == null) {
            mOperatorService3Path = mCustomizationPath + "/" + operatorServicePath;
        } else {
            mOperatorService3Path += operatorServicePath;
        }
    }

    /**
     * Sets the URL associated with the other operator's service.
     *
     * @param operatorServiceURL URL associated with the other operator's service.
     */
    public void setOperatorService3URL(String operatorServiceURL) {
        if (mOperatorService3URL == null) {
            mOperatorService3URL = operatorServiceURL;
        } else {
            mOperatorService3URL += operatorServiceURL;
        }
    }

    /**
     * Sets Operator's small image.
     *
     * @param operatorSmallImage Drawable representation of Operator's small image.
     */
    public void setOperatorSmallImage(Drawable operatorSmallImage) {
        mOperatorSmallImage = operatorSmallImage;
    }

    /**
     * Sets absolute path for Operator's small image.
     *
     * @param operatorSmallImagePath String representation of the absolute path for Operator's small image.
     */
    public void setOperatorSmallImagePath(String operatorSmallImagePath) {
        if (mOperatorSmallImagePath == null) {
            mOperatorSmallImagePath = mCustomizationPath + "/" + operatorSmallImagePath;
        } else {
            mOperatorSmallImagePath += operatorSmallImagePath;
        }
    }

    /**
     * Sets operator's webpage URL.
     *
     * @param operatorWebpage URL of the Operator's webpage.
     */
    public void setOperatorWebpage(String operatorWebpage) {
        if (mOperatorWebpage == null) {
            mOperatorWebpage = operatorWebpage;
        } else {
            mOperatorWebpage += operatorWebpage;
        }
    }

    /**
     * Sets if tutorials should be removed..
     *
     * @param removeTutorials String representation of a boolean value.
     */
    public void setRemoveTutorials(String removeTutorials) {
        if (mRemoveTutorials == null) {
            mRemoveTutorials = removeTutorials;
        } else {
            mRemoveTutorials += removeTutorials;
        }
    }

    /**
     * Sets if user support info should be removed.
     *
     * @param removeUserSupport String representation of a boolean value.
     */
    public void setRemoveUserSupport(String removeUserSupport) {
        if (mRemoveUserSupport == null) {
            mRemoveUserSupport = removeUserSupport;
        } else {
            mRemoveUserSupport += removeUserSupport;
        }
    }
}
