package com.sonyericsson.android.support.view;

import android.os.Bundle;

import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;

import java.io.Serializable;

/**
 * Shown when the e-manual is missing; it has nothing to populate and only forwards requests.
 */
public class MissingEmanualView extends ViewSet implements ViewSetEvent {

    /**
     * @param _viewHolder Reference to View holder
     */
    public MissingEmanualView(final ViewHolder _viewHolder) {
        super(_viewHolder);
    }

    /**
     * Method used to post an event.
     *
     * @param _request Which request to post
     */
    @Override
    public void postEvent(final Serializable _request) {
        Bundle request = new Bundle();
        // Uses the "selfsupport" request key, unlike MainView, so these requests go to the
        // self-support controller.
        request.putSerializable("selfsupport.controller.request", _request);
        postRequest(request);
    }

    /**
     * Populate the viewset with data
     *
     * @param _responseObject the ResponseObject from the controller
     */
    @Override
    public void populate(final ResponseObject _responseObject) {
    }
}
