/*
 * Stand-in for the vivo union SDK: what the pay screen ends with.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int vivoRespCode, OrderResultInfo orderResultInfo);
}
