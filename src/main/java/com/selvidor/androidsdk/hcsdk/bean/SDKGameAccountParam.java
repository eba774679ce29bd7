/*
 * Mutable holder that the game fills through setters. Api.gameAccount turns it into JSON with Gson
 * and sends it as the content parameter. Gson uses these Java field names as the JSON keys, so
 * renaming a field changes the uploaded data. By default Gson leaves out fields that are still
 * null.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * Role data the game reports through SDKHelper.gameAccount.
 */
public class SDKGameAccountParam {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels are strings here, so values such as "12" go out as JSON strings, not numbers.
     */
    private String roleLevel;
    private String payLevel;
    private String profession;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
