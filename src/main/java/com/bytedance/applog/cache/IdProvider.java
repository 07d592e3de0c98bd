/*
 * Base for providers that put device-identifier fields into a JSON object. It also holds a helper
 * that keeps one identifier per key in a file under shared external storage. cacheValue locks that
 * file, returns a valid value already on disk, and otherwise writes the caller's value. Callers
 * sharing a key therefore converge on one value, and any failure falls back to the caller's value.
 */
package com.bytedance.applog.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import com.bytedance.applog.engine.EventSender;
import com.bytedance.applog.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

abstract class IdProvider {
    boolean loaded;
    boolean externalStorage;
    boolean sharedPrefs;
    boolean enabled;

    IdProvider(boolean externalStorage, boolean sharedPrefs) {
        this.externalStorage = externalStorage;
        this.sharedPrefs = sharedPrefs;
        enabled = false;
    }

    /**
     * The two-argument form leaves enabled false, while this one takes it from the caller.
     */
    IdProvider(boolean externalStorage, boolean sharedPrefs, boolean enabled) {
        this.externalStorage = externalStorage;
        this.sharedPrefs = sharedPrefs;
        this.enabled = enabled;
    }

    /**
     * 具体的设置json字段的方法
     * @param object json
     * @throws JSONException exception
     * @return 是否设置了json字段
     */
    protected abstract boolean fillJson(JSONObject object) throws JSONException;

    /**
     * 保存key value到本地文件
     * 会先检查文件中是否写入过有效值，若有则返回文件中的值
     * 若无，则将value 存储到文件
     * @param key file name
     * @param value 要保存的值
     * @return 最终的值
     */
    String cacheValue(String key, String value) {
        // Without mounted external storage nothing is read or written.
        String path = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(path)) {
            return value;
        }
        path = Environment.getExternalStorageDirectory().getPath();

        String prefix = "/Android/data/com.snssdk.api/cache";
        path += prefix;
        String fileName = path + "/" + key;
        RandomAccessFile rf = null;
        FileLock lock = null;
        try {
            File parentDir = new File(path);
            if (parentDir.exists() || parentDir.mkdirs()) {
                File file = new File(fileName);

                // Mode rwd creates the file if it is absent and writes content synchronously. The
                // channel lock blocks until it is free, which serializes read-then-write across
                // processes.
                rf = new RandomAccessFile(file, "rwd");
                lock = rf.getChannel().lock();

                // Opening already created the file, so this branch also runs for a new empty file.
                // The read then returns -1 and control falls through to the write.
                if (file.isFile()) {
                    // 文件已存在，读出来
                    int length = 129;
                    byte[] buf = new byte[length];
                    int read = rf.read(buf, 0, length);
                    // Only reads of 1 to 128 bytes count. A file of 129 bytes or more fills the
                    // buffer and gets overwritten.
                    if (0 < read && read < length) {
                        String mem = new String(buf, 0, read, "UTF-8");
                        if (IdUtils.isValid(mem)) {
                            // 文件里有有效值，用文件中的值
                            return mem;
                        }
                    }
                } else {
                    // 文件不存在，会自动创建，正常写进去
                }
                byte[] bytes = value.getBytes("UTF-8");
                // Without truncating, a shorter value would leave trailing bytes of the old
                // content.
                rf.setLength(0); // clear all stuff
                rf.write(bytes);
                return value;
            }
        } catch (IOException e) {
            // On API 23+, a missing read permission turns the IOException into a
            // SecurityException. With the permission granted the error is only logged, and below
            // 23 it is dropped.
            if (Build.VERSION.SDK_INT >= 23) {
                Context context = EventSender.getInstance().context;
                if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException(e);
                }
                Logger2.error(e);
            }
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }
            if (rf != null) {
                try {
                    rf.close();
                } catch (Exception e) {
                }
            }
        }
        return value;
    }
}
