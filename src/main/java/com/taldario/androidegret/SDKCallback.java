package com.taldario.androidegret;

/**
 * Result of a platform call: a code (0 is success, see PlatformCode) and its data.
 */
public interface SDKCallback<T> {
    /**
     * Callers must handle null data; answer turns null into a reply that carries only the code.
     */
    void callback(int code, T data);
}
