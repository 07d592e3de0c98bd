/*
 * Stand-in for the device's OAID service (the system service behind OpenDeviceIdentifierService):
 * answers the OAID and tracking-limit flag it was given.
 */
package com.bytedance.base_bdtracker;

public class DeviceOaidService extends OpenDeviceIdentifierService.Stub {
    private final String oaid;
    private final boolean oaidTrackLimited;

    public DeviceOaidService(String oaid, boolean oaidTrackLimited) {
        this.oaid = oaid;
        this.oaidTrackLimited = oaidTrackLimited;
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    public boolean isOaidTrackLimited() {
        return oaidTrackLimited;
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}
