package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * This interface declares the data where transfer between layers how step items.
 * (IBO - in between object or object used to transfer data between layers)
 */
public interface ILowFiStepItemBO extends Serializable {

    /**
     * Returns the ContentValues of this object.
     * @return steps.
     */
    ContentValues getContentValues();

    /**
     * Returns LowFis step description.
     * @return LowFis step description.
     */
    String getDescription();

    /**
     * Gets LowFis  step resource image URL.
     * @return LowFis step resource image URL.
     */
    String getImageURL();

    /**
     * Gets LowFis ID.
     * @return LowFis ID.
     */
    String getLowFiId();

    /**
     * Gets related step number.
     * @return step number.
     */
    int getStepNumber();

    /**
     * Returns if it is Step resource is image resource.
     * @return true if it is image resource, false if is other resource type.
     */
    boolean isImageResource();

    /**
     * Returns if the step resource is for Online viewing.
     * @return LowFis step resource online flag.
     */
    boolean isOnline();

    /**
     * Returns if the step resource is downloaded.
     * @return LowFis step resource downloaded flag.
     */
    boolean isResDownloaded();

    /**
     * Sets LowFis step description.
     * @param description LowFis step description.
     */
    void setDescription(String description);

    /**
     * Sets LowFis  step resource image URL.
     * @param imageUrl LowFis step resource image URL.
     */
    void setImageURL(String imageUrl);

    /**
     * Sets LowFis step resource online flag.
     * @param isOnline LowFis step resource online flag.
     */
    void setIsOnline(boolean isOnline);

    /**
     * Sets LowFis step resource downloaded flag.
     * @param isResDownloaded LowFis step resource downloaded flag.
     */
    void setIsResDownloaded(boolean isResDownloaded);

    /**
     * Sets LowFis ID.
     * @param lowFisID LowFis ID.
     */
    void setLowFiId(String lowFisID);

    /**
     * Sets related step number.
     * @param step step number.
     */
    void setStepNumber(int step);
}
