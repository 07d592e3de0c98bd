/*
 * Stand-in for the SQ game SDK: the callback of its init, login, pay and logout.
 */
package com.lanrato.h5gamessdk;

public interface SQSDKCallback extends BaseGameSDKCallback {
}
