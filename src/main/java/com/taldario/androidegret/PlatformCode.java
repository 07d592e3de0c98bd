/*
 * Integer result codes passed between the platform, SDK callbacks and the engine; values repeat
 * across groups, such as -1 for LOGIN_CANCEL, INIT_FAIL and FAIL, so the call that produced a code
 * decides its meaning.
 */
package com.taldario.androidegret;

public class PlatformCode {
    public static final int LOGIN_CANCEL = -1;
    public static final int LOGIN_ERROR = -2;

    public static final int INIT_FAIL = -1;

    public static final int CANCEL = -3;
    public static final int OTHER = -4;

    public static final int SUCCESS = 0;

    public static final int LOGOUT_ACTION_LOGOUT = 1;
    public static final int LOGOUT_ACTION_RESTART = 2;

    public static final int RESUME = 1;

    public static final int FAIL = -1;

    public static final int CAPTURE = 1;
    public static final int EXIT = 2;
}
