/*
 * Holds the new-version fields of the /init response as plain strings, and keeps one shared
 * instance that is created lazily and returned by defaultSDK. JsonDataParser builds its own
 * instances with new, so the parser's output and the shared instance are separate objects.
 * toString prints all five fields for logs.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 新版本信息（/init 返回的 newSdkVersion）。defaultSDK() 是 InitView 填好、SDKActivity 读取的那一份。
 */
public class NewSdkVersionDTO {
    /**
     * Created on the first defaultSDK call; the method is synchronized, so two concurrent first
     * calls still get the same object.
     */
    private static NewSdkVersionDTO sDefault;

    /**
     * The download location text as the server sent it; JsonDataParser stores "" when the key is
     * absent.
     */
    private String url;
    // "1" 为强制更新
    private String is_strong_update;
    /**
     * Kept as the text the server sent, not as a number, so no unit is applied here.
     */
    private String package_size;
    private String remark;
    private String version_name;

    public static synchronized NewSdkVersionDTO defaultSDK() {
        if (sDefault == null) {
            sDefault = new NewSdkVersionDTO();
        }
        return sDefault;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returned as sent; because the parser gives "" for an absent key, a missing value never
     * compares equal to "1".
     */
    public String getIs_strong_update() {
        return is_strong_update;
    }

    public void setIs_strong_update(String is_strong_update) {
        this.is_strong_update = is_strong_update;
    }

    public String getPackage_size() {
        return package_size;
    }

    public void setPackage_size(String package_size) {
        this.package_size = package_size;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    @Override
    public String toString() {
        return "NewSdkVersionDTO{" +
                "url='" + url + '\'' +
                ", is_strong_update='" + is_strong_update + '\'' +
                ", package_size='" + package_size + '\'' +
                ", remark='" + remark + '\'' +
                ", version_name='" + version_name + '\'' +
                '}';
    }
}
