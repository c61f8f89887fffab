/*
 * Checks that the IOAIDService binder proxy writes the interface token and then the callback's
 * binder, using transaction code 3 for registerCallback and 2 for unregisterCallback. A local
 * Binder enforces the token and records each code and binder it receives in order.
 */
package com.torverio.cloudservice.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IOAIDServiceTest {

    @Test
    public void theProxyWritesRegisterAndUnregisterWithTheInterfaceToken() {
        List<Object> seen = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws SecurityException unless the parcel starts with this token.
                data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDService");
                seen.add(code);
                // The assertSame checks below rely on the binder read here being the callback stub
                // object itself.
                seen.add(data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
        };
        // An empty subclass of the stub is enough to supply a callback binder.
        IOAIDCallback callback = new IOAIDCallback.IOAIDCallbackStub() {
        };
        IOAIDService proxy = new IOAIDService.IOAIDServiceStub.IOAIDServiceProxy(service);

        proxy.registerCallback(callback);
        proxy.unregisterCallback(callback);

        assertEquals(4, seen.size());
        // Entries alternate between code and binder: register is code 3 and unregister is code 2.
        assertEquals(3, seen.get(0));
        assertSame(callback, seen.get(1));
        assertEquals(2, seen.get(2));
        assertSame(callback, seen.get(3));
    }
}
