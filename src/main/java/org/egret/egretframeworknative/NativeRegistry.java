package org.egret.egretframeworknative;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The runtime's shared state: whether the native core runs the game, the objects the runtime's
 * parts find each other by name, the runtime's thread (work that must stay off the UI thread) and
 * its log.
 */
public class NativeRegistry {
    /** True while the native core runs the game. */
    public static volatile boolean ready = false;

    /**
     * ConcurrentHashMap lets register and get run from any thread. A null name or object throws
     * NullPointerException.
     */
    private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();
    /**
     * One thread runs the tasks one at a time in the order they were queued, so a later task sees
     * an earlier one's effects.
     */
    private static final ExecutorService runtimeThread = Executors.newSingleThreadExecutor();

    /** Makes object known to the runtime's parts under name. */
    public static void register(String name, Object object) {
        // A second register under the same name replaces the first object.
        objects.put(name, object);
    }

    /** The object registered under name, or null. */
    public static Object get(String name) {
        return objects.get(name);
    }

    public static Object lookup(String name) {
        return get(name);
    }

    /** Queues task for the runtime's thread, where the renderer takes its events. */
    public static void register(Runnable task) {
        runtimeThread.execute(task);
    }

    /** Runs task on the runtime's thread, off the UI thread. */
    public static void post(Runnable task) {
        // This uses the same queue as register(Runnable), so posted and registered tasks keep one
        // shared order.
        runtimeThread.execute(task);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
