/*
 * Stand-in for the device's bootinfo "MiscTa" service interface (a part of the phone's firmware
 * that cannot be had here). It holds only what the Support application calls.
 */
package com.sonyericsson.android.bootinfoif;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The bootinfo service as the Support application binds it.
 */
public interface IMiscTaService extends IInterface {

    /**
     * Local binder of the service; a run hands an instance of it to the bind request.
     */
    abstract class Stub extends Binder implements IMiscTaService {
        private static final String DESCRIPTOR = "com.sonyericsson.android.bootinfoif.IMiscTaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param binder the binder given on connection, may be null
         * @return the service behind the binder, or null when it is not this service
         */
        public static IMiscTaService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiscTaService ? (IMiscTaService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
