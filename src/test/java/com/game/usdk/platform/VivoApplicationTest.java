/*
 * Checks that VivoApplication starts the vivo SDK only when the app id config is present. After
 * the base context is attached and the application is created, asking for channel info should log
 * setDevicePlatform:yinghe and deliver ch01. With no config_sdk.properties, neither should happen.
 */
package com.game.usdk.platform;

import static com.game.usdk.platform.VivoPlatformSDKTest.idle;
import static com.game.usdk.platform.VivoPlatformSDKTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoApplicationTest {
    private final List<String> channelInfos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The channel-info manager is a singleton, so each test resets it to its not-started state
        // first.
        VivoPlatformSDKTest.resetChannelManager();
    }

    private void start(Context base) {
        VivoApplication application = new VivoApplication();
        application.onProxyAttachBaseContext(base);
        application.onProxyCreate();
        VivoUnionSDK.getChannelInfo(channelInfos::add);
        // Runs the main looper's due tasks so that a channel-info callback can arrive before the
        // asserts.
        idle(Duration.ZERO);
    }

    @Test
    public void withAppIdTheVivoSdkStartsTheChannelInfoManager() {
        start(RuntimeEnvironment.getApplication());
        assertTrue(logged("setDevicePlatform:yinghe"));
        assertEquals(List.of("ch01"), channelInfos);
    }

    @Test
    public void withoutAppIdNothingStarts() {
        start(VivoPlatformSDKTest.noConfig(RuntimeEnvironment.getApplication()));
        assertFalse(logged("setDevicePlatform"));
        assertTrue(channelInfos.isEmpty());
    }
}
