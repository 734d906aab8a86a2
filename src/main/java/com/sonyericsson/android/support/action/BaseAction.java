/*
 * Gives actions a shared base: each action reports to the Dispatcher it was built with and works
 * on a business service of type S held in mService. By default the service is the ISupportService
 * taken from ServiceFactory, and subclasses override getBusinessService to use another service.
 * The preference, client property and finalize helpers all pass straight through to
 * ISupportService. The two String-keyed reads return null when mService is not an ISupportService,
 * while the other helpers cast it directly.
 */
package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.ia.comp.chronos.action.Action;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.model.support.ClientProperties;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.IBusinessService;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

/**
 * Action
 */
public class BaseAction<S extends IBusinessService>
        extends Action<S> {

    /**
     * Constructs a new action controller.
     *
     * @param requester dispatcher who requested an action.
     */
    public BaseAction(final Dispatcher requester) {
        super(requester);
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.comp.chronos.action.Action#getBusinessService()
     */
    @Override
    protected S getBusinessService() {
        // Unchecked cast: it only holds when S is ISupportService or one of its supertypes, so a
        // subclass that binds S to a different service overrides this method, as the battery
        // optimizer actions do.
        return (S)ServiceFactory.getInstance().getService(ISupportService.class);
    }

    public String getPreference(final String key, final Context context) {
        String value = null;
        if (mService instanceof ISupportService) {
            ISupportService service = (ISupportService)mService;
            // The key must be the exact name of a PreferenceType constant; Enum.valueOf throws
            // IllegalArgumentException for any other text and NullPointerException for null.
            value = service.getPreferences(SupportPreferences.PreferenceType.valueOf(key), context);
        }
        return value;
    }

    public Long getLongPreference(final String key, final Context context) {
        Long value = null;
        if (mService instanceof ISupportService) {
            ISupportService service = (ISupportService)mService;
            value = service.getLongPreferences(SupportPreferences.PreferenceType.valueOf(key), context);
        }
        return value;
    }

    public ClientProperties getClientProperties(final Context context) {

        // No instanceof check here, unlike the String-keyed reads, so this call needs mService to
        // be an ISupportService.
        return ((ISupportService)mService).getClientProperties(context);
    }

    /**
     * @param type preference to store
     * @param value value to store
     * @param context
     */
    public void addPreference(
            final SupportPreferences.PreferenceType type, final long value, final Context context) {
        ((ISupportService)mService).addPreference(type, value, context);

    }

    /**
     * Overload taking the enum itself, so there is no name lookup and no null fallback; the
     * service's Long result is unboxed to long.
     */
    public long getLongPreference(final SupportPreferences.PreferenceType key, final Context context) {
        return ((ISupportService)mService).getLongPreferences(key, context);
    }

    public void finalizeService(final Context context) {
        ((ISupportService)mService).finalizeService(context);
    }
}
