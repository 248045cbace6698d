/*
 * Carries one role report. The game fills the fields and passes the object to
 * QYSdkManager.reportGameRole; GameActivity sets the upload type, server, role, level and VIP.
 * Every field except uploadType and balance is a string, and string fields left unset stay null.
 * toString prints all twelve fields for logs.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 游戏角色信息（上报角色时使用）
 */
public class QYGameRoleInfo {
    // 上报类型
    private int uploadType;
    /**
     * Server and role ids are text; GameActivity sends "s1" and "r1".
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The level is text, for example "10", and is not parsed as a number here.
     */
    private String roleLevel;
    // 角色创建时间
    private String roleCTime;
    // 游戏币余额
    private float balance;
    /**
     * The VIP level is also text, for example "1" from GameActivity.
     */
    private String roleVip;
    // 转生等级
    private String reincarnation;
    // 战力
    private String fightingCapacity;
    /**
     * Stays null when the game does not set it; toString then shows null in quotes.
     */
    private String partyName;

    public int getUploadType() {
        return uploadType;
    }

    /**
     * The value is stored as given with no range check; GameActivity passes 1.
     */
    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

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

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * A float that is 0 when never set, unlike the string fields, which stay null.
     */
    public float getBalance() {
        return balance;
    }

    /**
     * Stored as a float, so a balance such as 0.1 keeps only float precision.
     */
    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public String getFightingCapacity() {
        return fightingCapacity;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    @Override
    public String toString() {
        // Strings are printed in quotes while uploadType and balance are not, so an unset string
        // shows as 'null' and an unset balance as 0.0.
        return "QYGameRoleInfo{" +
                "uploadType=" + uploadType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleCTime='" + roleCTime + '\'' +
                ", balance=" + balance +
                ", roleVip='" + roleVip + '\'' +
                ", reincarnation='" + reincarnation + '\'' +
                ", fightingCapacity='" + fightingCapacity + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
