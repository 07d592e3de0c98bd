/*
 * Stand-in for the SQ game SDK: the callback its calls answer through.
 */
package com.lanrato.h5gamessdk;

import android.os.Bundle;

public interface BaseGameSDKCallback {
    void onSuccess(int statusCode, Bundle kv);

    void onFailure(int statusCode, String msg);
}
