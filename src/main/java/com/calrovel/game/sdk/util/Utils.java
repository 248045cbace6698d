/*
 * Singleton helper for the SDK screens. Each format check validates one input and returns true
 * when it passes; on failure it shows a short toast and returns false, so callers only need to
 * stop. Also parses birth date, age and sex out of resident ID numbers, and supplies a device
 * identifier that falls back to a random UUID kept in preferences.
 */
package com.calrovel.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.common.util.GetJsonDataUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * SDK 工具类：网络检查、输入格式校验、提示、身份证解析、设备号
 */
public class Utils {
    private static Utils mInstance;

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (mInstance == null) {
            mInstance = new Utils();
        }
        return mInstance;
    }

    /**
     * 检查网络，不可用时提示
     */
    public boolean checkNet(Context context) {
        // CommonUtils reports the network state; this method only adds the toast when no network
        // is connected.
        if (CommonUtils.getInstance().hasConnectedNetwork(context)) {
            return true;
        }
        toast(context, "网络不可用");
        return false;
    }

    /**
     * 字符串为 null 或空时返回 true
     */
    public boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 根据身份证号（18 位或 15 位）取出生日期 "birthday"（yyyy-MM-dd）、周岁 "age" 与性别 "sex"（男 / 女）。
     * 其它长度或出生日期不是数字的号码年龄按 "0" 算。
     */
    public static Map<String, String> getBirAgeSex(String idCard) {
        Map<String, String> map = new HashMap<>();
        // A null input is treated like an empty string, which takes the "unknown" branch below.
        String card = idCard == null ? "" : idCard.trim();
        String birth;
        char sexDigit;
        // In 18-digit numbers the yyyyMMdd birth date sits at offsets 6 to 13 and the sex digit at
        // offset 16.
        if (card.length() == 18) {
            birth = card.substring(6, 14);
            sexDigit = card.charAt(16);
        } else if (card.length() == 15) {
            birth = "19" + card.substring(6, 12);
            sexDigit = card.charAt(14);
        } else {
            birth = "";
            sexDigit = '0';
        }
        // Any length other than 15 or 18, or a date that is not all digits, returns the empty
        // result. Only the count of digits is checked here, not whether the month or day exists.
        if (!birth.matches("\\d{8}")) {
            map.put("birthday", "");
            map.put("age", "0");
            map.put("sex", "");
            return map;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        // Example: in a year 34 after the birth year, on the day before the birthday, the age
        // starts at 34, then drops to 33 because the day is still earlier in the same month.
        int age = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from zero, so 1 is added to compare it with the 1 to 12 month
        // taken from the ID.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // 今年的生日还没到，少算一岁
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        map.put("birthday", birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
        // Clamped at 0, so a birth date later than today never yields a negative age.
        map.put("age", String.valueOf(Math.max(age, 0)));
        // An odd sex digit means male and an even one female; for example '7' gives 7 % 2 == 1, so
        // 男.
        map.put("sex", (sexDigit - '0') % 2 == 1 ? "男" : "女");
        return map;
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 读取 assets 中的文件内容，不存在时为 ""
     */
    public String getJson(String fileName, Context context) {
        return GetJsonDataUtil.getJson(context, fileName);
    }

    /** 账号不能为空 */
    public boolean formatUser(Context context, String user) {
        if (TextUtils.isEmpty(user)) {
            toast(context, "账号不能为空");
            return false;
        }
        return true;
    }

    /** 密码 6-20 位 */
    public boolean formatPass(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            toast(context, "密码不能为空");
            return false;
        }
        // Lengths of exactly 6 and 20 are accepted.
        if (password.length() < 6 || password.length() > 20) {
            toast(context, "密码长度为6-20位");
            return false;
        }
        return true;
    }

    /** 手机号：1 开头的 11 位数字 */
    public boolean formatPhone(Context context, String phone) {
        // matches must cover the whole string, so a leading country code, spaces or dashes make
        // the number fail.
        if (phone == null || !phone.matches("1\\d{10}")) {
            toast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** 验证码：4-6 位数字 */
    public boolean formatPhoneCode(Context context, String code) {
        // Accepts four, five or six digits and nothing else.
        if (code == null || !code.matches("\\d{4,6}")) {
            toast(context, "请输入正确的验证码");
            return false;
        }
        return true;
    }

    /** 注册密码 6-20 位 */
    public boolean formatPhonePassword(Context context, String password) {
        // Same rules and same toasts as formatPass.
        return formatPass(context, password);
    }

    /** 注册账号：6-20 位字母或数字 */
    public boolean formatUserName(Context context, String userName) {
        // Only ASCII letters and digits are allowed; underscores or Chinese characters fail.
        if (userName == null || !userName.matches("[A-Za-z0-9]{6,20}")) {
            toast(context, "账号为6-20位字母或数字");
            return false;
        }
        return true;
    }

    /** 两次输入的密码须一致 */
    public boolean formatRePassword(Context context, String password, String rePassword) {
        // A null first password fails even when the second is also null; the comparison is
        // case-sensitive and nothing is trimmed.
        if (password == null || !password.equals(rePassword)) {
            toast(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    public void showProgress(Activity activity, String msg) {
        DaldaRaProgress.getInstance(activity).showProgress(msg);
    }

    /**
     * 设备号：ANDROID_ID，取不到时用保存在本地的 UUID
     */
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back empty or null, and only then is the stored UUID used.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("qy_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the UUID is saved before it is returned and later
            // calls get the same value.
            sp.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }
}
