/*
 * Caches login state in memory and persists it in two SharedPreferences files: "LOGIN" holds the
 * login, privacy and permission dialog flags, and "qy_user_cookies" holds the account, encoded
 * password, login type, notice URL and per-type tip-dialog flags. The constructor loads both files
 * into fields once. saveUserInfo, pwdChange, savapermissioninfo and savadeniedpermission update
 * both fields and file. savalogininfo, savafirstlogininfo and savaagrementinfo write only the
 * file, and the plain setters change only memory. The password is encoded with the device id as
 * key before storage and decoded with the same key on load.
 */
package com.calrovel.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;

/**
 * 登录信息缓存
 * <p/>用户账号信息
 */
public class UserCookies {

    private SharedPreferences mSharedPreferences;
    /**
     * A non-empty value is what isLogin treats as logged in.
     */
    private String mAccount;
    private String mPwd;
    private boolean isPlatformLogin;
    private boolean isVisitor;
    private String gameNoticeUrl;
    // 密码以设备号为密钥编码后保存
    private String mPwdKey;
    private static final String SPF_KEY_ACCOUNT = "user_account";
    private static final String SPF_KEY_PWD = "user_password";
    private static final String SPF_KEY_IS_PLATFORM_LOGIN = "is_platform_login";
    private static final String SPF_KEY_IS_VISITOR = "is_visitor";
    private static final String SPF_KEY_GAMENOTICEURL = "gameNoticeUrl";

    private boolean firstlogin;
    private SharedPreferences mLoginSharedPreferences;
    private boolean isopen;
    private boolean isagree;
    private boolean mfirstlogin;
    private boolean openfloatwindow;

    private boolean isagreepermission; //是否同意权限
    private boolean isdeniedpermission; //是否拒绝权限

    public boolean isIsagreepermission() {
        Log.d("权限情况", "isIsagreepermission: "+isagreepermission );
        return isagreepermission;
    }

    public boolean isIsdeniedpermission() {
        Log.d("权限情况", "isIsdeniedpermission: "+isdeniedpermission );
        return isdeniedpermission;
    }

    /**
     * Memory only; savapermissioninfo is the call that also persists it.
     */
    public void setIsagreepermission(boolean isagreepermission) {
        this.isagreepermission = isagreepermission;
    }

    public boolean isIsagree() {
        return isagree;
    }

    public void setIsagree(boolean isagree) {
        this.isagree = isagree;
    }

    public boolean isMfirstlogin() {
        return mfirstlogin;
    }

    public void setMfirstlogin(boolean mfirstlogin) {
        this.mfirstlogin = mfirstlogin;
    }

    public boolean isOpenfloatwindow() {
        return openfloatwindow;
    }

    public void setOpenfloatwindow(boolean openfloatwindow) {
        this.openfloatwindow = openfloatwindow;
    }

    public boolean isfirstlogin() {
        return firstlogin;
    }

    public void setfirstlogin(boolean firstlogin) {
        this.firstlogin = firstlogin;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }


    private UserCookies(Context context) {
       //登录弹窗信息
        mLoginSharedPreferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        // With no stored value, first login defaults to true and every other flag to false.
        firstlogin = mLoginSharedPreferences.getBoolean("login", true);
        isopen = mLoginSharedPreferences.getBoolean("isopen", false);
        //隐私政策弹窗信息
        isagree = mLoginSharedPreferences.getBoolean("isagree", false);
        mfirstlogin = mLoginSharedPreferences.getBoolean("mfirstlogin", false);

        //权限始终允许弹窗信息
        isagreepermission = mLoginSharedPreferences.getBoolean("isagreepermission", false);
        isdeniedpermission = mLoginSharedPreferences.getBoolean("isdeniedpermission", false);

        mSharedPreferences = context.getSharedPreferences("qy_user_cookies", Context.MODE_PRIVATE);
        mAccount = mSharedPreferences.getString(SPF_KEY_ACCOUNT, null);
        // The device id is read before decoding because it is the key the stored password was
        // encoded with.
        mPwdKey = Utils.getInstance().getDeviceId(context);
        mPwd = MD5Decode.authcodeDecode(mSharedPreferences.getString(SPF_KEY_PWD, null), mPwdKey);
        isPlatformLogin = mSharedPreferences.getBoolean(SPF_KEY_IS_PLATFORM_LOGIN, false);
        isVisitor = mSharedPreferences.getBoolean(SPF_KEY_IS_VISITOR, false);
        gameNoticeUrl = mSharedPreferences.getString(SPF_KEY_GAMENOTICEURL, "");

    }

    private static UserCookies mUserCookies;

    /**
     * Only the first caller's Context is used to load preferences; later Contexts are ignored.
     */
    public static UserCookies getInstance(Context context) {
        if (mUserCookies == null) {
            synchronized (UserCookies.class) {
                if (mUserCookies == null) {
                    mUserCookies = new UserCookies(context);
                }
            }
        }

        return mUserCookies;
    }

    /**
     * An empty account or password skips the whole save and leaves memory and file unchanged. The
     * plain password stays in memory while only its encoded form is written.
     */
    public void saveUserInfo(String account, String pwd, boolean isVisitor,boolean isPlatformLogin,  String gameNoticeUrl) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            return;
        }

        mAccount = account;
        mPwd = pwd;
        this.isVisitor = isVisitor;
        this.isPlatformLogin = isPlatformLogin;
        this.gameNoticeUrl = gameNoticeUrl;
        // apply writes to disk asynchronously, so all five values land in one edit.
        this.mSharedPreferences.edit().putString(SPF_KEY_ACCOUNT, account)
                .putString(SPF_KEY_PWD, MD5Encode.authEncode(pwd, mPwdKey))
                .putBoolean(SPF_KEY_IS_PLATFORM_LOGIN, isPlatformLogin)
                .putBoolean(SPF_KEY_IS_VISITOR, isVisitor)
                .putString(SPF_KEY_GAMENOTICEURL, gameNoticeUrl)
                .apply();
    }

    /**
     * Writes only the file; isopen and firstlogin keep their loaded values until their setters are
     * called.
     */
    public void savalogininfo(boolean isopens, boolean isfirstlogins){ //存isopen和login
        mLoginSharedPreferences.edit().putBoolean("isopen",isopens)
                .putBoolean("login",isfirstlogins)
                .apply();
    }

    public void savafirstlogininfo(boolean mfirstlogin){
        mLoginSharedPreferences.edit().putBoolean("mfirstlogin",mfirstlogin)
                .apply();
    }

    public void savaagrementinfo(boolean isagree){ //存是否同意协议
        mLoginSharedPreferences.edit().putBoolean("isagree",isagree)
                .apply();
    }

    public String getGameNoticeUrl() {
        return gameNoticeUrl;
    }

    public void setGameNoticeUrl(String gameNoticeUrl) {
        this.gameNoticeUrl = gameNoticeUrl;
    }

    public void savapermissioninfo(boolean isagreepermission){
        this.isagreepermission = isagreepermission;
        mLoginSharedPreferences.edit().putBoolean("isagreepermission", isagreepermission)
                .apply();
        Log.d("权限情况", "savapermissioninfo: "+this.isagreepermission );
    }
    public void savadeniedpermission(boolean isdeniedpermission){
        mLoginSharedPreferences.edit().putBoolean("isdeniedpermission",isdeniedpermission)
                .apply();
        // Read back from the preferences, which apply updates in memory at once, so the field gets
        // the value just written.
        this.isdeniedpermission = mLoginSharedPreferences.getBoolean("isdeniedpermission", false);
    }
    public void pwdChange(String newPwd) {
        // An empty or unchanged password is ignored, avoiding a needless write.
        if (TextUtils.isEmpty(newPwd) || newPwd.equals(mPwd)) {
            return;
        }

        mPwd = newPwd;
        mSharedPreferences.edit().putString(SPF_KEY_PWD, MD5Encode.authEncode(newPwd, mPwdKey)).apply();
    }

    /**
     * Clearing empties the whole "qy_user_cookies" file, including login type, notice URL and
     * tip-dialog flags. isVisitor, isPlatformLogin and gameNoticeUrl keep their in-memory values,
     * and the "LOGIN" file is untouched.
     */
    public void clearUserInfo() {
        mAccount = null;
        mPwd = null;
        mSharedPreferences.edit().clear().apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mAccount);
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPwd() {
        return mPwd;
    }

    public boolean isPlatformLogin() {
        return isPlatformLogin;
    }

    public boolean isVisitor() {
        return isVisitor;
    }

    public boolean isNotShowTipsDialog(int type){
        // Missing keys read as false, so every tip dialog shows until it is turned off.
        return mSharedPreferences.getBoolean(getNotShowTipsDialogKeyByType(type), false);
    }

    public void setNotShowTipsDialog(int type, boolean isNotShow){
        // commit writes synchronously, unlike the apply calls elsewhere in this class.
        mSharedPreferences.edit().putBoolean(getNotShowTipsDialogKeyByType(type), isNotShow).commit();
    }

    /**
     * One key per type, for example type 3 gives "not_show_tips_dialog_by_type_3"; these keys live
     * in the user file, so clearUserInfo resets them.
     */
    private String getNotShowTipsDialogKeyByType(int type){
        return "not_show_tips_dialog_by_type_"+type;
    }
}
