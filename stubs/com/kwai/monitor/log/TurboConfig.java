/*
 * Stand-in for the Kuaishou monitor SDK's configuration: holds what the builder is given.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final String appId;
    final String appName;

    private TurboConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(appId, appName);
        }
    }
}
