/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the application proxy a channel adapter
 * gives, which the USDK's application calls at its own attach, create, configuration and terminate.
 */
package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
