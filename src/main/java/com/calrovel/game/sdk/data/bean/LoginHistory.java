/*
 * A plain holder for one row of the login history table. Rows are filled column by column from a
 * query, and the password is kept exactly as it was stored.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 登录历史记录（密码为用设备号编码后的文本）
 */
public class LoginHistory {
    /**
     * The row's id in the table; the delete method of LoginHistoryService takes it to remove this
     * entry.
     */
    private int historyId;
    private String account;
    private String password;
    private String gameName;

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
