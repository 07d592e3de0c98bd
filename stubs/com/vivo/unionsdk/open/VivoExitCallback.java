/*
 * Stand-in for the vivo union SDK: what the exit screen ends with.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
