/*
 * Stand-in for the GDT (Tencent ads) action helpers: each call is logged under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        Log.i(GDTAction.TAG, "onRegister " + method + " " + success);
    }

    public static void onPurchase(String productId, String product, String productCategory, int productCount,
                                  String productPrice, String currencyType, int revenue, boolean success) {
        Log.i(GDTAction.TAG, "onPurchase " + productId + " " + productCount + " " + currencyType + " " + revenue
                + " " + success);
    }
}
