/*
 * Stand-in for the vivo union SDK: the status the real-name screen ends with.
 */
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int statusCode);
}
