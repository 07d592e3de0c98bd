/*
 * Stand-in for the vivo union SDK's client of the vivo service app: there is no service process
 * here, so a command sent to it is logged.
 */
package com.vivo.unionsdk.cmd;

import android.util.Log;

public class CommandClient {
    public static final String TAG = "CommandClient";
    private static final CommandClient instance = new CommandClient();

    public static CommandClient getInstance() {
        return instance;
    }

    public void sendCommandToServer(String packageName, SendChannelInfoCommand command) {
        Log.i(TAG, "sendCommandToServer " + packageName + ": " + command);
    }
}
