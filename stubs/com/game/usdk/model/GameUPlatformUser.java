/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the channel account that loginVerifyToken checks.
 */
package com.game.usdk.model;

import android.content.Context;

public class GameUPlatformUser {
    private String puid;
    private String puname;
    private String ptoken;
    private String pdata;

    public GameUPlatformUser(Context context) {
    }

    public String getPuid() { return puid; }
    public void setPuid(String puid) { this.puid = puid; }
    public void setPuname(String puname) { this.puname = puname; }
    public String getPtoken() { return ptoken; }
    public void setPtoken(String ptoken) { this.ptoken = ptoken; }
    public void setPdata(String pdata) { this.pdata = pdata; }
}
