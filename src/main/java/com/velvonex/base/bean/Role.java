/*
 * Holds one game role's identity, server and progress values as text, so the role can be passed
 * between components (it is Serializable) and logged as JSON through toString. The level, rebirth,
 * VIP, combat power and balance getters turn a null or empty value into "-1", so callers always
 * get text, while the fields keep whatever was set. The extra params are stored as JSON text and
 * rebuilt into a JSONObject on each read. The deprecated numeric setters write the same fields as
 * decimal text, so the string and number forms overwrite each other.
 */
package com.velvonex.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Role implements Serializable {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rebirthLevel;
    private String vipLevel;

    private String  balance;
    private String serverId;
    private String serverName;
    private String combatPower;
    /**
     * Defaults to "0" until set. Unlike the level fields, its getter has no fallback, so setting
     * null reads back as null.
     */
    private String specificServerId = "0";
    private String partyName;
    private long roleCreateTime;
    private long roleUpdateTime;
    private int serverStartTime;
    /**
     * Kept as the JSON text of the params, so a role stays serializable; toString gives it as
     * that text.
     */
    private String roleExtraParams;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Both null and "" read back as "-1", so after setRoleLevel("") this returns "-1". toString
     * still omits the field, because Gson reads fields, not getters.
     */
    public String getRoleLevel() {
        return TextUtils.isEmpty(roleLevel) ? "-1":roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRebirthLevel() {
        return TextUtils.isEmpty(rebirthLevel) ? "-1":rebirthLevel;
    }

    public void setRebirthLevel(String rebirthLevel) {
        this.rebirthLevel = rebirthLevel;
    }

    public String getVipLevel() {
        return TextUtils.isEmpty(vipLevel) ? "-1":vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getCombatPower() {
        return TextUtils.isEmpty(combatPower) ? "-1":combatPower;
    }

    public void setCombatPower(String combatPower) {
        this.combatPower = combatPower;
    }

    public String getBalance() {
        return TextUtils.isEmpty(balance) ?"-1":balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public String getSpecificServerId() {
        return specificServerId;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public int getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(int serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    /**
     * Parses a fresh JSONObject on each call, so edits to the returned object are lost unless
     * passed back through setRoleExtraParams. Text that fails to parse gives null instead of an
     * exception.
     */
    public JSONObject getRoleExtraParams() {
        try {
            return roleExtraParams == null ? null : new JSONObject(roleExtraParams);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setRoleExtraParams(JSONObject roleExtraParams) {
        this.roleExtraParams = roleExtraParams == null ? null : roleExtraParams.toString();
    }

    /**
     * Gson writes the raw fields and skips nulls by default, so unset level values are absent from
     * the output instead of showing "-1". The extra params appear as a quoted JSON string.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Stores the number as decimal text, so 12000 becomes "12000", and getCombatPower reads it
     * back just like a value from the string setter.
     */
    @Deprecated
    public void setCombatPower(long combatPower) {
        this.combatPower = String.valueOf(combatPower);
    }

    @Deprecated
    public void setVipLevel(int vipLevel) {
        this.vipLevel = String.valueOf(vipLevel);
    }

    @Deprecated
    public void setRebirthLevel(int rebirthLevel) {
        this.rebirthLevel = String.valueOf(rebirthLevel);
    }

    @Deprecated
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = String.valueOf(roleLevel);
    }

    @Deprecated
    public void setBalance(int balance) {
        this.balance = String.valueOf(balance);
    }
}
