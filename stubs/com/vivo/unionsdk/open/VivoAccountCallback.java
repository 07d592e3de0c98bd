/*
 * Stand-in for the vivo union SDK: what the account (login) screen ends with.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String openid, String authtoken);

    void onVivoAccountLogout(int retcode);

    void onVivoAccountLoginCancel();
}
