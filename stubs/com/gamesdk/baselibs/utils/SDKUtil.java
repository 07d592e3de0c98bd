/*
 * Stand-in for the game SDK base library's SDK helpers (com.gamesdk.baselibs):
 * reads a properties file from the app's assets.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKUtil {

    public static Properties readPropertites(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        }
        return properties;
    }
}
