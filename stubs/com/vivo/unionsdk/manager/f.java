/*
 * Stand-in for the vivo union SDK's link to the vivo service app: 示() answers whether the SDK runs
 * without that service. No vivo service is on this machine unless a run or test says so through
 * setServiceInstalled.
 */
package com.vivo.unionsdk.manager;

public class f {
    private static final f instance = new f();

    private boolean serviceInstalled;

    public static f 驶() {
        return instance;
    }

    public boolean 示() {
        return !serviceInstalled;
    }

    public void setServiceInstalled(boolean serviceInstalled) {
        this.serviceInstalled = serviceInstalled;
    }
}
