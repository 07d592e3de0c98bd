/*
 * Holds an account, server and character profile and converts it to and from a flat JSON string.
 * toString writes every field and puts an empty string in place of any null text field. parse
 * overwrites only the fields whose keys are present, so calling it on an existing instance merges
 * new values over the old ones. Parse errors are printed and swallowed, so fields read before the
 * failing key keep their new values.
 */
package com.taldario.androidegret;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	
	public String uid;		//平台用户ID
	public String userId;	//SDK用户ID
	
	public String serverId;
	public String serverName;
	
	public String channelUserId;	//渠道用户ID
	public String sex;
	public String name;
	public int vip;
	public int level;
	public int rank;
	
	public int serverIdNum;
	/**
	 * Read with getLong, so timestamps beyond int range survive a round trip.
	 */
	public long createTime;
	
	public int balance;
	
	/**
	 * Stays null unless parse finds a non-null object under this key.
	 */
	public JSONObject friendParams;
	
	/**
	 * Any key missing from jsonStr leaves its field at the Java default: null for text and 0 for
	 * numbers.
	 */
	public UserInfo(String jsonStr) {
		super();
		parse(jsonStr);
	}
	
	public UserInfo() {
		super();
	}
	
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid == null ? "" : uid);
			json.put("userId", userId == null ? "" : userId);
			json.put("serverId", serverId == null ? "" : serverId);
			json.put("serverName", serverName == null ? "" : serverName);
			
			json.put("channelUserId", channelUserId == null ? "" : channelUserId);
			json.put("sex", sex == null ? "" : sex);
			
			json.put("vip", vip);
			json.put("name", name == null ? "" : name);
			json.put("level", level);
			json.put("rank", rank);
			json.put("serverIdNum", serverIdNum);
			json.put("createTime", createTime);
			
			json.put("balance", balance);
			// friendParams is written as a nested object, so parse reads it back.
			json.put("friendParams", friendParams != null ? friendParams : "");
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public void parse(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			
			if (json.has("uid")) {
				uid = json.getString("uid");
			}
			
			if (json.has("userId")) {
				userId = json.getString("userId");
			}
			
			if (json.has("serverId")) {
				serverId = json.getString("serverId");
			}
			if (json.has("serverName")) {
				serverName = json.getString("serverName");
			}
			
			if (json.has("channelUserId")) {
				channelUserId = json.getString("channelUserId");
			}
			if (json.has("sex")) {
				sex = json.getString("sex");
			}
			if (json.has("vip")) {
				vip = json.getInt("vip");
			}
			
			if (json.has("name")) {
				name = json.getString("name");
			}
			if (json.has("level")) {
				level = json.getInt("level");
			}
			if (json.has("rank")) {
				rank = json.getInt("rank");
			}
			if (json.has("createTime")) {
				createTime = json.getLong("createTime");
			}
			
			if (json.has("serverIdNum")) {
				serverIdNum = json.getInt("serverIdNum");
			}
			
			if (json.has("balance")) {
				balance = json.getInt("balance");
			}
			
			// The isNull check skips a JSON null, so an earlier friendParams value is kept rather
			// than cleared.
			if (json.has("friendParams") && !json.isNull("friendParams")) {
				friendParams = json.getJSONObject("friendParams");
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
}
