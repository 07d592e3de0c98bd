/*
 * Stand-in for the GameUSDK's HTTP helper: the answer of a request (code, msg, data), or the
 * network error when the server can't be reached.
 */
package com.game.usdk.xutils.http.net;

public interface SDKNetworkCallback {
    void onSuccess(int code, String msg, String data);

    void onError(int code, String msg, String data);

    void onNetError(String msg);
}
