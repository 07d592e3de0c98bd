/*
 * Static helpers that report the running platform SDK level and copy a string to the system
 * clipboard.
 */
package com.taldario.androidegret;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SysUtil {

	public static int getSDKVersionNumber() {  
        int sdkVersion;  
        try {  
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK_INT);  
        } catch (NumberFormatException e) {  
            sdkVersion = 0;  
        }  
        return sdkVersion;  
    } 
	
	public static void copyString(Context context, String sText) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is stored as a plain-text clip with an empty label, and it replaces whatever
		// primary clip was there before.
		ClipData mClipData = ClipData.newPlainText("", sText);
		cm.setPrimaryClip(mClipData);
	}
	
}
