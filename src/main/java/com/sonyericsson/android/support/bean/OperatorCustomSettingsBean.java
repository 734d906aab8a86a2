package com.sonyericsson.android.support.bean;

import android.graphics.drawable.Drawable;

import com.sonyericsson.ia.model.support.OperatorPackageType;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;

/**
 * Class to hold all operator custom properties.
 */
public class OperatorCustomSettingsBean {

    /**
     * fontColor is the only field of this group that stays writable after construction. color and
     * the flags are final.
     */
    public String fontColor;
    public final String color;
    public final boolean isCustomized;
    public final boolean isTutorialRemoved;
    public final boolean isMainlandChina;
    public final OperatorPackageType packageType;
    /**
     * Read by the widget service. When true, it shows the user guide layout instead of feeds.
     */
    public final boolean isUserSupportRemoved;

    /**
     * Drawables are exposed only through getters, while the names and URLs are public fields that
     * callers can reassign.
     */
    private Drawable mSmallDrawable;
    private Drawable mLargeDrawable;
    private Drawable mDefaultBoxIconDrawable;
    private Drawable mBox1IconDrawable;
    private Drawable mBox2IconDrawable;
    private Drawable mService1IconDrawable;
    private Drawable mService2IconDrawable;
    private Drawable mService3IconDrawable;

    public String box1Name;
    public String box1URL;
    public String box2Name;
    public String box2URL;
    public String name;
    public String email;
    public String phone;
    public String www;
    public String service1Name;
    public String service1URL;
    public String service2Name;
    public String service2URL;
    public String service3Name;
    public String service3URL;
    public String defaultBoxName;

    /**
     * Despite the m prefix these two fields are public and are also reachable through the getters
     * below.
     */
    public String mDefaultEmanualURL;
    public String mOperatorEmanualURL;

    /**
     * Constructor for the operator custom properties.
     *
     * @param props
     *            - {@link OperatorProperties}
     */
    public OperatorCustomSettingsBean(OperatorProperties props) {

        // Every value is read from props once here. The bean does not consult props afterwards, so
        // a new bean is needed to see changed properties.
        fontColor = props.getFontcolor();
        color = props.getBackgroundColor();
        isCustomized = props.isOperatorCustomized();
        isTutorialRemoved = props.isTutorialsRemoved();
        isMainlandChina = props.isMainlandChina();
        packageType = props.getOperatorPackageLevel();
        // parseBoolean gives true only for "true" in any letter case. null, an empty string or any
        // other text yields false, so the flag defaults to off.
        isUserSupportRemoved = Boolean.parseBoolean(props.getRemoveUserSupport());

        mSmallDrawable = props.getOperatorSmallImage();
        mLargeDrawable = props.getOperatorLargeImage();

        mDefaultBoxIconDrawable = props.getOperatorDefaultBoxIcon();
        mBox1IconDrawable = props.getOperatorBox1Icon();
        mBox2IconDrawable = props.getOperatorBox2Icon();
        mService1IconDrawable = props.getOperatorService1Icon();
        mService2IconDrawable = props.getOperatorService2Icon();
        mService3IconDrawable = props.getOperatorService3Icon();

        box1Name = props.getOperatorBox1Name();
        box1URL = props.getOperatorBox1URL();
        box2Name = props.getOperatorBox2Name();
        box2URL = props.getOperatorBox2URL();

        name = props.getOperatorName();
        email = props.getOperatorEmail();
        phone = props.getOperatorPhone();
        www = props.getOperatorWebpage();

        service1Name = props.getOperatorService1Name();
        service1URL = props.getOperatorService1URL();
        service2Name = props.getOperatorService2Name();
        service2URL = props.getOperatorService2URL();
        service3Name = props.getOperatorService3Name();
        service3URL = props.getOperatorService3URL();
        defaultBoxName = props.getDefaultOperatorBoxName();

        mDefaultEmanualURL = props.getDefaultEmanualURL();
        mOperatorEmanualURL = props.getOperatorEmanualURL();
    }

    /**
     * Returns Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getSmallDrawable() {
        return mSmallDrawable;
    }

    /**
     * Returns Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getLargeDrawable() {
        return mLargeDrawable;
    }

    /**
     * Returns Default Box Icon Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getDefaultBoxIconDrawable() {
        return mDefaultBoxIconDrawable;
    }

    /**
     * Returns Box1 Icon Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getBox1IconDrawable() {
        return mBox1IconDrawable;
    }

    /**
     * Returns Box2 Icon Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getBox2IconDrawable() {
        return mBox2IconDrawable;
    }

    /**
     * Returns Service1 Icon Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getService1IconDrawable() {
        return mService1IconDrawable;
    }

    /**
     * Returns Service2 Icon Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getService2IconDrawable() {
        return mService2IconDrawable;
    }

    /**
     * Returns Service3 Icon Drawable from operator integration file.
     *
     * @return {@link Drawable}
     */
    public Drawable getService3IconDrawable() {
        return mService3IconDrawable;
    }

    public String getOperatorEmanualURL() {
        return mOperatorEmanualURL;
    }

    public String getDefaultEmanualURL() {
        return mDefaultEmanualURL;
    }
}
