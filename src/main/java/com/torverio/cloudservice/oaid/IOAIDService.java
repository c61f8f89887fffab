/*
 * Defines a Binder interface for registering and unregistering callbacks with a remote service,
 * plus a client-side proxy that turns each call into a Parcel transaction. Each proxy method
 * writes the interface token and the callback's binder, sends a synchronous transaction to the
 * held IBinder, checks the reply for an exception and recycles both parcels. The proxy keeps no
 * state beyond the remote binder.
 */
package com.torverio.cloudservice.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOAIDService extends IInterface {
    void registerCallback(IOAIDCallback callback);

    void unregisterCallback(IOAIDCallback callback);

    public static abstract class IOAIDServiceStub extends Binder implements IOAIDService {
        /**
         * Flag value 0 makes transact a two-way call that blocks until the reply parcel is filled.
         */
        public static final int NO_FLAGS = 0;

        public static class IOAIDServiceProxy implements IOAIDService {
            public IBinder remote;

            public IOAIDServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void registerCallback(IOAIDCallback callback) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
                    // A non-null callback must be an IOAIDCallbackStub because it is cast to send
                    // its binder; null sends a null binder.
                    _data.writeStrongBinder(callback != null ? (IOAIDCallback.IOAIDCallbackStub) callback : null);
                    // Transaction code 3 selects registration on the service side.
                    if (!this.remote.transact(3, _data, _reply, NO_FLAGS)) {
                    }
                    // Rethrows an exception the service wrote into the reply.
                    _reply.readException();
                } catch (RemoteException e) {
                } finally {
                    // Returns both parcels to the pool even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void unregisterCallback(IOAIDCallback callback) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
                    _data.writeStrongBinder(callback != null ? (IOAIDCallback.IOAIDCallbackStub) callback : null);
                    // Transaction code 2 selects unregistration.
                    if (!this.remote.transact(2, _data, _reply, NO_FLAGS)) {
                    }
                    _reply.readException();
                } catch (RemoteException e) {
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
