package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.service.ITutorialService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

/**
 * Online support Action
 * <p>
 * @see BaseAction
 */
public class OnlineSupportAction
        extends BaseAction<ISupportService> {

    /**
     * Constructor for action.
     * <p>
     * @param requester Object which is the class requesting an action. Used as
     *            a handle for notifying responses.
     */
    public OnlineSupportAction(final Dispatcher requester) {
        super(requester);
    }

    /**
     * Start the composition of an email to support.
     * @param context
     *            object to retrieve the application specific resource
     * @param enquiry
     *            the title of the enquiry
     * @param addInfo
     *            additional information
     */
    public void sendEmailToSupport(final Context context, final String enquiry, final String addInfo) {
        // Only starts composing the email. Nothing is dispatched back to the requester.
        mService.sendEmailToSupport(context, enquiry, addInfo);
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.comp.chronos.action.Action#getBusinessService()
     */
    @Override
    protected ITutorialService getBusinessService() {
        // This returns the tutorial service for an action typed on ISupportService. The override
        // compiles only because ITutorialService is a subtype of ISupportService, so every
        // ISupportService call here goes to the tutorial service.
        return (ITutorialService)ServiceFactory.getInstance().getService(ITutorialService.class);
    }

}
