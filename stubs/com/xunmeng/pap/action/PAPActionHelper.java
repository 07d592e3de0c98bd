/*
 * Stand-in for the PDD (Pinduoduo ads) event helpers: each call is logged under the tag "PAPAction".
 */
package com.xunmeng.pap.action;

import android.util.Log;

public class PAPActionHelper {

    public static void onEventRegister(int registerType, boolean success) {
        Log.i(PAPAction.TAG, "onEventRegister " + registerType + " " + success);
    }

    public static void onEventOrderWay(int orderWay, int amount, boolean success) {
        Log.i(PAPAction.TAG, "onEventOrderWay " + orderWay + " " + amount + " " + success);
    }
}
