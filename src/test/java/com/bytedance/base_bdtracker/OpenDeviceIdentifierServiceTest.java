/*
 * Tests the Binder interface for OAID lookups, with DeviceOaidService as the binder. asInterface
 * wraps a binder that has no attached local interface in a proxy whose getOaid and
 * isOaidTrackLimited calls go through transact. Once the object is attached under the descriptor,
 * asInterface returns the object itself.
 */
package com.bytedance.base_bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenDeviceIdentifierServiceTest {
    /**
     * Must equal the descriptor the stub writes, because the interface-transaction test reads this
     * string back from the reply.
     */
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    @Test
    public void asInterfaceGivesTheLocalObjectOrAProxyWhoseCallsCrossAsTransactions() throws Exception {
        DeviceOaidService device = new DeviceOaidService("oaid-1", true);
        OpenDeviceIdentifierService proxy = OpenDeviceIdentifierService.Stub.asInterface(device);
        assertNotSame(device, proxy);
        assertSame(device, proxy.asBinder());
        assertEquals("oaid-1", proxy.getOaid());
        assertTrue(proxy.isOaidTrackLimited());
        assertFalse(OpenDeviceIdentifierService.Stub.asInterface(new DeviceOaidService("oaid-2", false)).isOaidTrackLimited());

        // Attaching the object as its own local interface makes asInterface return it directly
        // instead of a proxy.
        device.attachInterface(device, DESCRIPTOR);
        assertSame(device, OpenDeviceIdentifierService.Stub.asInterface(device));
    }

    @Test
    public void interfaceQueryAnswersTheDescriptor() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        assertTrue(new DeviceOaidService("oaid-1", false).transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals(DESCRIPTOR, reply.readString());
    }
}
