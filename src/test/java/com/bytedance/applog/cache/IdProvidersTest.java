/*
 * Exercises the id providers under Robolectric. OpenUdidProvider.fillJson writes a clientudid
 * taken from the snssdk_openudid preferences, from external storage, or from a new UUID.
 * cacheValue keeps or replaces a value in a file on external storage. CdidProvider fills cdid only
 * when DeviceInfo's preferences hold one.
 */
package com.bytedance.applog.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs fillJson on an empty object, requires it to return true, and hands back the clientudid
     * it wrote.
     */
    private String clientUdid() throws Exception {
        JSONObject json = new JSONObject();
        assertTrue(new OpenUdidProvider(app).fillJson(json));
        return json.getString("clientudid");
    }

    @Test
    public void openUdidKeepsAValidStoredIdElseTakesTheSharedFilesOrANewUuid() throws Exception {
        SharedPreferences sp = app.getSharedPreferences("snssdk_openudid", 0);
        // A stored value that passes the provider's check comes back unchanged.
        sp.edit().putString("clientudid", "stored-id-1").commit();
        assertEquals("stored-id-1", clientUdid());

        // With storage removed, the stored "0000-0000" is not kept: the returned id parses as a
        // UUID and is written back to the preferences.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        sp.edit().putString("clientudid", "0000-0000").commit();
        String fresh = clientUdid();
        assertEquals(fresh, UUID.fromString(fresh).toString());
        assertEquals(fresh, sp.getString("clientudid", null));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and the preferences cleared, the id found the first time comes back
        // again after a second clear, so it is kept outside the preferences; it is also saved into
        // them.
        sp.edit().clear().commit();
        String shared = clientUdid();
        sp.edit().clear().commit();
        assertEquals(shared, clientUdid());
        assertEquals(shared, sp.getString("clientudid", null));
    }

    @Test
    public void cacheValueKeepsAValidValueInTheFileAndWritesTheNewOneOtherwise() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IdProvider provider = new OpenUdidProvider(app);
        // The file cacheValue uses for the name id.dat under the external storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.snssdk.api/cache/id.dat");
        assertEquals("first", provider.cacheValue("id.dat", "first"));
        // The first value stays in the file, so the second call returns it. Once the file holds
        // text that fails the check, the third value is returned and written to disk.
        assertEquals("first", provider.cacheValue("id.dat", "second"));
        Files.write(file.toPath(), "not an id!".getBytes());
        assertEquals("third", provider.cacheValue("id.dat", "third"));
        assertEquals("third", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void cdidComesFromThePrefsOrLeavesTheJsonAsItWas() throws Exception {
        DeviceInfo deviceInfo = new DeviceInfo(app);
        CdidProvider provider = new CdidProvider(app, deviceInfo);
        JSONObject json = new JSONObject("{\"a\":1}");
        // With no cdid stored, fillJson returns false and leaves the existing json untouched.
        assertFalse(provider.fillJson(json));
        assertEquals("{\"a\":1}", json.toString());
        deviceInfo.getSharedPreferences().edit().putString("cdid", "cd-1").commit();
        assertTrue(provider.fillJson(json));
        assertEquals("cd-1", json.getString("cdid"));
    }
}
