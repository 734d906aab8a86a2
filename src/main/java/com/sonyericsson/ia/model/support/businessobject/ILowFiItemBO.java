package com.sonyericsson.ia.model.support.businessobject;

import android.content.Context;

import java.util.List;

/**
 * This interface declares the data from the mImagesList item. (IBO - in between object or object used to transfer
 * data between layers)
 */
public interface ILowFiItemBO extends IGenericItemBO {

    /**
     * Adds a LowFis step item.
     * @param stepItem step description.
     */
    void addStep(ILowFiStepItemBO stepItem);

    /**
     * findResourceID - method used to build the ID for a LowFi step resource based on the LowFi
     *     ID, the step number and the file extension of the step image URL:
     *     [LowFi ID]-[Step number][File extension]
     * @param stepItem step item
     * @return the resource ID of the step.
     */
    String findResourceID(ILowFiStepItemBO stepItem);

    /**
     * Returns if all content from this lowFi was downloaded.
     * @return if all content from this lowFi was downloaded.
     */
    boolean isDownloadedAllContent();

    /**
     * Gets LowFis ID.
     * @return LowFis ID.
     */
    String getLowFiId();

    /**
     * Gets step item.
     * @param position of required step.
     * @return the required step.
     */
    ILowFiStepItemBO getStep(int position);

    /**
     * Gets LowFis Steps.
     * @return LowFis Steps.
     */
    List<ILowFiStepItemBO> getSteps();

    /**
     * Returns the URL address.
     * @return LowFis URL.
     */
    String getURL();

    /**
     * Returns the flag indicating if the LowFi is for Online viewing.
     * @return LowFis online flag.
     */
    boolean isOnline();

    /**
     * Returns if the LowFi is Resource downloaded.
     * @param context context
     * @param stepItem step item
     * @return if the LowFi is Resource downloaded.
     */
    boolean isResourceDownloaded(Context context, ILowFiStepItemBO stepItem);

    /**
     * Sets LowFis online flag.
     * @param isOnline LowFis online flag.
     */
    void setIsOnline(boolean isOnline);

    /**
     * Sets LowFis ID.
     * @param lowFiId LowFis ID.
     */
    void setLowFiId(String lowFiId);

    /**
     * Sets URL.
     * @param uRL LowFis URL.
     */
    void setURL(String uRL);
}
