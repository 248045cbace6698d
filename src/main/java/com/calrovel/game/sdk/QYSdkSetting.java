/*
 * Holds the SDK's start-up settings as a mutable bean that can be passed between Android
 * components as a Parcelable. Only the debug flag, app id and app key travel through a parcel.
 * writeToParcel and the CREATOR must write and read those three values in the same order. All
 * other fields arrive at their Java defaults after unparceling.
 */
package com.calrovel.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class QYSdkSetting implements Parcelable {
    private boolean DEBUG;
    private String appid;
    private String appkey;
    private int lockLoginChannelStatus;
    private int lockFloatingCannelStatus;
    private String gameName;
    private int orientation;
    private boolean showPrivacyPolicyDialog;

    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }
    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public boolean isShowPrivacyPolicyDialog() {
        return showPrivacyPolicyDialog;
    }

    public void setShowPrivacyPolicyDialog(boolean showPrivacyPolicyDialog) {
        this.showPrivacyPolicyDialog = showPrivacyPolicyDialog;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the parcel needs no special
        // content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as a single byte, 1 for true and 0 for false, and createFromParcel
        // treats any nonzero byte as true.
        dest.writeByte((byte) (this.DEBUG ? 1 : 0));
        // A null string is written and restored as null by Parcel.
        dest.writeString(this.appid);
        dest.writeString(this.appkey);
    }

    public static final Parcelable.Creator<QYSdkSetting> CREATOR = new Parcelable.Creator<QYSdkSetting>() {
        @Override
        public QYSdkSetting createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so lockLoginChannelStatus,
            // lockFloatingCannelStatus, orientation, gameName and showPrivacyPolicyDialog come
            // back as 0, null or false.
            QYSdkSetting daldaraSdkSetting = new QYSdkSetting();
            // Reads follow the write order exactly: the byte, then appid, then appkey. Swapping
            // any read would shift every later value.
            daldaraSdkSetting.DEBUG = source.readByte() != 0;
            daldaraSdkSetting.appid = source.readString();
            daldaraSdkSetting.appkey = source.readString();
            return daldaraSdkSetting;
        }

        @Override
        public QYSdkSetting[] newArray(int size) {
            return new QYSdkSetting[size];
        }
    };

    @Override
    public String toString() {
        return "QYSdkSetting{" +
                "DEBUG=" + DEBUG +
                ", appid='" + appid + '\'' +
                ", appkey='" + appkey + '\'' +
                ", lockLoginChannelStatus=" + lockLoginChannelStatus +
                ", lockFloatingCannelStatus=" + lockFloatingCannelStatus +
                ", gameName='" + gameName + '\'' +
                ", orientation=" + orientation +
                '}';
    }
}
