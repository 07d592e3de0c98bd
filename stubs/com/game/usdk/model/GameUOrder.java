/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the game's order as it hands it to pay.
 */
package com.game.usdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUOrder {
    private int realPayMoney;
    private int radio;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String orderTime;
    private String sign;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String ext;

    public int getRealPayMoney() { return realPayMoney; }
    public void setRealPayMoney(int realPayMoney) { this.realPayMoney = realPayMoney; }
    public void setRadio(int radio) { this.radio = radio; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public void setSign(String sign) { this.sign = sign; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setExt(String ext) { this.ext = ext; }

    /** The order as the pay data handed to the channel's pay. */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("cpOrderId", cpOrderId).put("productId", productId).put("productName", productName)
                    .put("money", realPayMoney).put("radio", radio).put("serverId", serverId)
                    .put("serverName", serverName).put("roleId", roleId).put("roleName", roleName)
                    .put("orderTime", orderTime).put("sign", sign).put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
