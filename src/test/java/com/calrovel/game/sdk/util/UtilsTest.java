/*
 * Checks two parts of Utils. One reads age, birthday and sex from an ID-card number. The other is
 * the input checks, which return false and show a toast giving the reason. Birth dates are built
 * relative to today, so the age tests hold on any run date.
 */
package com.calrovel.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * 18-character number: the 6-digit prefix, the yyyyMMdd birth date, 12, the sex digit, then X;
     * an odd digit gives 男 and an even one 女.
     */
    private static String card18(Calendar birth, char sexDigit) {
        return "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "12" + sexDigit + "X";
    }

    @Test
    public void idCardGivesWholeYearsBirthdayAndSex() {
        Calendar birth = Calendar.getInstance();
        // Born exactly 18 years ago today, so the age counts whole years, and a birthday falling
        // today counts.
        birth.add(Calendar.YEAR, -18);
        Map<String, String> today = Utils.getBirAgeSex(card18(birth, '3'));
        assertEquals("18", today.get("age")); // the 18th birthday is today
        assertEquals("男", today.get("sex"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth.getTime()), today.get("birthday"));

        // Moving the birth date one day later means the 18th birthday is tomorrow; the even digit
        // 4 switches the sex.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        Map<String, String> tomorrow = Utils.getBirAgeSex(card18(birth, '4'));
        assertEquals("17", tomorrow.get("age")); // the birthday is still to come
        assertEquals("女", tomorrow.get("sex"));

        // 1 January has either passed or is today on any run date, so the age is simply this year
        // minus 1980.
        int age15 = Calendar.getInstance().get(Calendar.YEAR) - 1980;
        Map<String, String> old = Utils.getBirAgeSex("110101800101123"); // 15 digits: 1980-01-01, odd last digit
        assertEquals(String.valueOf(age15), old.get("age"));
        assertEquals("1980-01-01", old.get("birthday"));
        assertEquals("男", old.get("sex"));

        // A number of neither length gives age 0 instead of throwing.
        assertEquals("0", Utils.getBirAgeSex("12345").get("age"));
    }

    /**
     * A rejected input must both return false and leave its reason as the latest toast.
     */
    private static void rejected(boolean result, String toast) {
        assertFalse(result);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputRulesRejectWithTheReason() {
        Context c = RuntimeEnvironment.getApplication();
        Utils u = Utils.getInstance();
        rejected(u.formatUser(c, ""), "账号不能为空");
        assertTrue(u.formatUser(c, "a"));

        rejected(u.formatPass(c, ""), "密码不能为空");
        // Passwords must be 6 to 20 characters: 5 and 21 are rejected, 6 and 20 pass, for both
        // checks.
        rejected(u.formatPass(c, "12345"), "密码长度为6-20位");
        rejected(u.formatPhonePassword(c, "123456789012345678901"), "密码长度为6-20位");
        assertTrue(u.formatPass(c, "123456") && u.formatPhonePassword(c, "12345678901234567890"));

        // Phone numbers need 11 digits starting with 1: a leading 2 fails, and so does a 10-digit
        // number.
        rejected(u.formatPhone(c, "23800138000"), "请输入正确的手机号");
        rejected(u.formatPhone(c, "1380013800"), "请输入正确的手机号");
        assertTrue(u.formatPhone(c, "13800138000"));

        // Codes of 4 and 6 digits pass; 3 digits, or a letter among the digits, fail.
        rejected(u.formatPhoneCode(c, "123"), "请输入正确的验证码");
        rejected(u.formatPhoneCode(c, "12a4"), "请输入正确的验证码");
        assertTrue(u.formatPhoneCode(c, "1234") && u.formatPhoneCode(c, "123456"));

        // Usernames need 6 to 20 letters or digits: 5 characters or an underscore fail, while
        // mixed case passes.
        rejected(u.formatUserName(c, "abc12"), "账号为6-20位字母或数字");
        rejected(u.formatUserName(c, "abc_123"), "账号为6-20位字母或数字");
        assertTrue(u.formatUserName(c, "Abc123"));

        rejected(u.formatRePassword(c, "123456", "123457"), "两次输入的密码不一致");
        assertTrue(u.formatRePassword(c, "123456", "123456"));

        // isEmpty counts null and "" as empty but not a single space.
        assertTrue(u.isEmpty(null) && u.isEmpty("") && !u.isEmpty(" "));
    }
}
