/*
 * Mutable data holder for one payment: order number, amount, product details, currency values,
 * pass-through text, and the paying role's server and character details.
 * QYIPlatformSdk.payPlatformSdk receives it as its data argument, so a platform plugin reads these
 * getters to start a payment. Setters store values unchecked, and strings stay null and numbers 0
 * until set.
 */
package com.calrovel.game.sdk.platform;

/**
 * 支付数据
 */
public class QYPayData {
    // SDK 服务器的订单号
    private String boRanOrderNum;
    // 充值金额（元）
    private float money;
    /**
     * Product name and description are plain text; no length or content rule is enforced here.
     */
    private String productName;
    private String productDec;
    private String productId;
    /**
     * Item count; 0 until set, and nothing here ties it to money.
     */
    private int productCount;
    // 游戏货币名称
    private String currencyName;
    // 游戏货币兑换比例
    private int exchangeRate;
    // 透传参数
    private String extInfo;
    /**
     * Server and role identifiers are kept as strings, so a numeric server id such as 101 travels
     * as "101".
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The level is a string too, so a level of 35 is held as "35" and is never validated as a
     * number.
     */
    private String roleLevel;
    // 游戏币余额
    private float balance;
    /**
     * The VIP level is a string, which keeps any format the game uses.
     */
    private String roleVip;
    private String partyName;

    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }

    public float getMoney() {
        return money;
    }

    /**
     * Stored as given, in yuan (for example 6.0f for six yuan). Zero or negative amounts are not
     * rejected here.
     */
    public void setMoney(float money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDec() {
        return productDec;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    /**
     * The exchange rate is an int, so only whole-number rates can be stored.
     */
    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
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

    public float getBalance() {
        return balance;
    }

    /**
     * The balance is a float, unlike roleLevel and roleVip, which are strings.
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

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields in declaration order. Null strings print as 'null', and unset
        // numbers print as 0 or 0.0.
        return "QYPayData{" +
                "boRanOrderNum='" + boRanOrderNum + '\'' +
                ", money=" + money +
                ", productName='" + productName + '\'' +
                ", productDec='" + productDec + '\'' +
                ", productId='" + productId + '\'' +
                ", productCount=" + productCount +
                ", currencyName='" + currencyName + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", extInfo='" + extInfo + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", balance=" + balance +
                ", roleVip='" + roleVip + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
