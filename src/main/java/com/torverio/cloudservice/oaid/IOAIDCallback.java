package com.torverio.cloudservice.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback that a client registers with the OAID service; the service calls back through its
 * binder. IOAIDService's proxy writes the stub as that binder.
 */
public interface IOAIDCallback extends IInterface {

    public static abstract class IOAIDCallbackStub extends Binder implements IOAIDCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
