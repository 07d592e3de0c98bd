/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the signed-in user handed to the game.
 */
package com.game.usdk.model;

public class GameUser {
    private final String uid;
    private final String token;

    public GameUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
}
