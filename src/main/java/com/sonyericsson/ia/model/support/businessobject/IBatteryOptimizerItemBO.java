package com.sonyericsson.ia.model.support.businessobject;

import java.io.Serializable;

/**
 * This interface declares data of a single battery optimizer list item.
 * 
 */
public interface IBatteryOptimizerItemBO extends Serializable, Comparable<IBatteryOptimizerItemBO> {
    /**
     * Returns Position.
     * @return Position
     */
    int getPosition();

    /**
     * Returns power value.
     * @return Power value.
     */
    int getPowerValue();

    /**
     * Returns item state.
     * @return item state
     */
    String getState();

    /**
     * Returns string resource id.
     * @return string resource id.
     */
    int getTitle();

    /**
     * Checks if enabled
     * @return true if enabled
     */
    boolean isEnabled();

    /**
     * Set enabled.
     * @param enabled enabled status
     */
    void setEnabled(boolean enabled);

    /**
     * Set position.
     * @param position position.
     */
    void setPosition(int position);

    /**
     * Set power value.
     * @param powerValue power value.
     */
    void setPowerValue(int powerValue);

    /**
     * Set state.
     * @param state state
     */
    void setState(String state);

    /**
     * Set string resource id.
     * @param title string resource id.
     */
    void setTitle(int title);
}
