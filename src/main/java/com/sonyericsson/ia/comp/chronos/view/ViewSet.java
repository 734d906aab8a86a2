package com.sonyericsson.ia.comp.chronos.view;

import android.os.Bundle;

import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;

/**
 * A set of views that should be handled together.
 *
 * @see #populate(ResponseObject)
 */
public abstract class ViewSet {

    protected final ViewHolder mViewHolder;

    /**
     * Construct a new ViewSet with a specified view holder.
     *
     * @param viewHolder the view holder to use.
     * @see ViewHolder
     */
    public ViewSet(ViewHolder viewHolder) {
        // The holder is kept for the ViewSet's lifetime. A null holder fails only when postRequest
        // is called.
        mViewHolder = viewHolder;
    }


    /**
     * should be implemented so the ViewSet can populate properly and handle any responseobjects.
     *
     * @see ResponseObject
     */
    public abstract void populate(ResponseObject object);

    /**
     * ViewSets can create a request to a controller they want. The ViewHolder handles the posting
     * to the controller.
     *
     * @param data the data to bundle and send
     */
    protected ResponseObject postRequest(Bundle data) {
        // The holder's response is returned straight to the caller. populate is not called here.
        return mViewHolder.request(data);
    }

}
