package com.sonyericsson.android.support.action;

import android.content.Context;
import android.database.ContentObserver;
import android.util.Log;

import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.connect.ConnectFactory;
import com.sonyericsson.ia.comp.connect.IConnectService;
import com.sonyericsson.ia.comp.connect.database.IUser;
import com.sonyericsson.ia.comp.connect.database.JSONCursor;
import com.sonyericsson.ia.comp.connect.database.UserCursor;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

/**
 * Action that handles the logged user information through the connect service.<br/>
 * <p>
 * The UserAction extends from the BaseAction passing the ISupportService interface
 *
 * @see com.sonyericsson.android.support.action.BaseAction
 * @see BaseAction#BaseAction(com.sonyericsson.ia.comp.chronos.controller.Dispatcher)
 *      BaseAction()
 * @see com.sonyericsson.android.support.action.BaseAction#getDispatcher() BaseAction#getDispatcher()
 * @see com.sonyericsson.android.support.action.BaseAction#dispatch(com.sonyericsson.ia.comp.chronos.controller.ResponseObject)
 *      BaseAction#dispatch()
 */
public class UserAction extends BaseAction<ISupportService> {
    /**
     * Service used for the communication with the connect component.
     */
    private final IConnectService mConnService = ConnectFactory.getInstance().getService();

    /**
     * Observer used to count for changes in the User state.
     */
    private ContentObserver mUserObserver;

    /**
     * Cursor on which mUserObserver was last registered.
     */
    private UserCursor mObservedCursor;

    /**
     * Constructor.
     *
     * @param dispatcher
     *            The dispatcher to dispatch the event
     * @see BaseAction#BaseAction(Dispatcher)
     */
    public UserAction(final Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Override method from parent {@link com.sonyericsson.android.support.action.BaseAction #getBusinessService()
     * BaseAction#getBusinessService()}.
     * <p/>
     * This method sets the ServiceFactory abstract factory using the specific class of the model.
     *
     * @return The business service.
     * @see ServiceFactory
     * @see BaseAction#getBusinessService()
     */
    @Override
    protected ISupportService getBusinessService() {
        return ServiceFactory.getInstance().getService(ISupportService.class);
    }

    /**
     * Request the logged user information.
     *
     * @param context
     *            The context of the caller.
     * @return the IUser business object; null if an error occurred.
     */
    public IUser getUser(final Context context) {
        IUser user = null;
        final UserCursor cursor = mConnService.getUser(context);
        if (mUserObserver != null && mObservedCursor != null) {
            try {
                mObservedCursor.unregisterContentObserver(mUserObserver);
            } catch (IllegalStateException e) {
                Log.e(getClass().getName(), "Error to unregister observer. The observer is not registered!" + e.getMessage());
            }
            mObservedCursor = null;
        }
        // Each call unregisters and replaces mUserObserver, so finish only unregisters the most recent one.
        // With a null Handler, onChange runs on whichever thread sends the change notification.
        mUserObserver = new ContentObserver(null) {
            @Override
            public void onChange(final boolean selfChange) {
                super.onChange(selfChange);
                // Nothing is dispatched when the cursor has no row. Otherwise an ERROR status is
                // sent as ResponseCode.ERROR and any other status as UPDATE, both carrying the
                // cursor's current user.
                if (cursor.moveToFirst()) {
                    if (JSONCursor.CursorStatus.ERROR.equals(cursor.getStatus())) {
                        UserAction.this.dispatch(new ResponseObject(cursor.getUser(), ResponseCode.ERROR));
                    } else {
                        UserAction.this.dispatch(new ResponseObject(cursor.getUser(), ResponseCode.UPDATE));
                    }
                }
            }
        };
        // With no cursor, the observer is never registered and null is returned.
        if (cursor == null) {
            Log.e(getClass().getName(), "Cursor with user information is null!");
        } else {
            cursor.registerContentObserver(mUserObserver);
            mObservedCursor = cursor;
            // Returns the user as the cursor holds it now. Later changes come only through the
            // observer's dispatches.
            user = cursor.getUser();
        }
        return user;
    }

    /**
     * perform actions to be performed when no longer visible to the user.
     *
     * @param context
     *            The context of the caller.
     */
    public void finish(final Context context) {
        // Asks the service for the user cursor again and unregisters from that one.
        final UserCursor cursor = mConnService.getUser(context);
        if (cursor != null) {
            // Pending connect work is cancelled even when no observer was ever registered.
            cursor.cancelOnRunningProcesses();
            if (mUserObserver != null) {
                try {
                    // Android throws IllegalStateException if this observer is not registered on
                    // this cursor. That case and a null observer are only logged, so finish never
                    // throws for them.
                    cursor.unregisterContentObserver(mUserObserver);
                } catch (IllegalArgumentException e) {
                    Log.e(getClass().getName(), "Error to unregister observer. The observer is null! " + e.getMessage());
                } catch (IllegalStateException e) {
                    Log.e(getClass().getName(),
                            "Error to unregister observer. The observer is not registered!" + e.getMessage());
                }
            }
        }
    }

    /**
     * Sign out the user.
     *
     * @param context
     *            The Application Context
     * @return true if user signed out; false if not
     */
    public boolean signOut(final Context context) {
        // Returns the connect service's result as it is.
        return mConnService.signOut(context);
    }

    /**
     * Open terms of use.
     *
     * @param context
     *            The Activity Context
     */
    public void openTermsOfUse(final Context context) {
        mConnService.openTermsOfUse(context, false);
    }
    /**
     * Open privacy policy.
     *
     * @param context
     *            The Activity Context
     */
    public void openPrivacyPolicy(final Context context) {
        mConnService.openPrivacyPolicy(context, false);
    }
    /**
     * Cancel all the pending tasks.
     *
     * @param context
     *            the context.
     */
    public void cancel(final Context context) {
        // Cancels connect work only. A registered user observer stays attached until finish.
        mConnService.cancel(context);
    }
}
