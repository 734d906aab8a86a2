package com.sonyericsson.ia.model.support.listener;

/**
 * The Interface to use for the controller for getting notified on changes.
 */
public interface ModelObserver {

    /**
     * This method will always get called if the model has finished processing. Check the result code.
     * If resultCode is ResultCode.ERROR, the exception may give an error message.
     *
     * @param inData
     *            the data the change refers to.
     * @param resultCode
     *            the {@link ModelObserver.ResultCode}.
     * @param inException
     *            an exception. NULL if resultCode is not ERROR.
     */
    void onChanged(final Object inData, final ResultCode resultCode, final Exception inException);

    /**
     * The different result code to valid for listener.
     */
    enum ResultCode {
        /** The update number code. When a certain percentage of the file has been downloaded. */
        UPDATE,
        /** The finished code. */
        DONE,
        /** The exception error code. Check the listener "inException" variable. */
        ERROR,
        /** Something went wrong while transferring the file to the device. */
        ERROR_MEMORY_FULL,

        /**
         * Constants without their own comment are documented only by their name. Each one reaches
         * observers through the same onChanged call, so a switch over ResultCode needs a default
         * branch for the codes it does not handle.
         */
        IMAGE_LOADED,

        /** The download cancel code. */
        CANCEL,
        /** The DB update code. */
        DB_UPDATED,
        /** The DB item update code. */
        DB_ITEM_UPDATE,

        /** The eManual short url update code. */
        EMANUAL_UPDATE_SUCCESS,
        EMANUAL_UPDATE_ERROR,
        EMANUAL_NO_UPDATE,
        EMANUAL_UPDATE,
        EMANUAL_CHECK_VERSION_DONE,
        EMANUAL_CHECK_VERSION_ERROR,
        EMANUAL_CHECK_VERSION_FILE_NOT_FOUND,
        /** Call to mount all offline content finished, data != null. **/
        OFFLINE_TOPIC_MOUNTED,
        /** YouTube data loaded, data == null. **/
        YOU_TUBE_DATA_LOADED,

        /** The LowFi finished and updated topic list. */
        LOWFI_LIST_UPDATE,
        LOWFI_URL_DONE,
        LOWFI_URL_CANCELED,
        LOWFI_LIST_DONE,
        LOWFI_LIST_CANCELED,
        LOWFI_RESOURCE_UPDATE,
        LOWFI_RESOURCE_DONE,
        LOWFI_RESOURCE_CANCELED,
        LOWFI_ITEM_UPDATE,
        LOWFI_ITEM_DONE,
        LOWFI_ITEM_CANCELED,
        LOWFI_LIST_UPDATE_DB,
        LOWFI_LIST_DONE_DB,
        LOWFI_ITEM_SEARCH_DONE,
        EMPTY_LIST,
        /** The Rss News finished and updated new item list. */
        NEWS_RSS_LIST_DONE,
        /**
         * Adding, removing or reordering constants changes their ordinal() and compareTo()
         * results, so any stored or compared ordinals must be kept in step with this order.
         */
        CLEAR_CACHE_DONE
    }
}
