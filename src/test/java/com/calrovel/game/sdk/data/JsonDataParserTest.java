/*
 * Feeds raw JSON text to the init-answer parser and checks the bean it returns. The cases are
 * every field of a successful answer, including the nested newSdkVersion object, then a refused
 * answer, then input that is not JSON at all. Together they pin down how the parser treats absent
 * or unusable data, so any change to its null handling shows up here.
 */
package com.calrovel.game.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrovel.game.sdk.data.bean.UserInitRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonDataParserTest {

    @Test
    public void initAnswerIsReadFieldByField() {
        UserInitRes ok = JsonDataParser.userInitInfoParser("{\"status\":1,\"msg\":\"ok\",\"loginMode\":2,\"floatingMode\":1,"
                + "\"splash_p\":\"p.png\",\"splash_h\":null,\"bulletinUrl\":\"b\",\"sdkTitle\":\"奇遇\",\"loginFbTips\":\"qq\","
                + "\"forgotPwdUrl\":\"f\",\"userClauseUrl\":\"u\",\"customerUrl\":\"c\",\"gameName\":\"g\","
                + "\"newSdkVersion\":{\"url\":\"d.apk\",\"is_strong_update\":\"1\",\"package_size\":\"4KB\",\"remark\":\"r\",\"version_name\":\"1.1\"}}");
        assertTrue(ok.isSuccess());
        assertEquals(2, ok.getLoginMode());
        assertEquals(1, ok.getFloatingMode());
        assertEquals("p.png", ok.getSplash_p());
        // splash_h is JSON null in the input but comes back as an empty string, not null.
        assertEquals("", ok.getSplash_h());
        // Joining with | checks seven string getters in one assert, in the order given.
        assertEquals("b|奇遇|qq|f|u|c|g", String.join("|", ok.getBulletinUrl(), ok.getSdkTitle(), ok.getLoginFbTips(),
                ok.getForgotPwdUrl(), ok.getUserClauseUrl(), ok.getCustomerUrl(), ok.getGameName()));
        assertEquals("d.apk|1|4KB|r|1.1", String.join("|", ok.getNewSdkVersion().getUrl(), ok.getNewSdkVersion().getIs_strong_update(),
                ok.getNewSdkVersion().getPackage_size(), ok.getNewSdkVersion().getRemark(), ok.getNewSdkVersion().getVersion_name()));

        // status 0 makes isSuccess false, but msg is still read, and the absent newSdkVersion
        // stays null.
        UserInitRes refused = JsonDataParser.userInitInfoParser("{\"status\":0,\"msg\":\"应用不存在\"}");
        assertFalse(refused.isSuccess());
        assertEquals("应用不存在", refused.getMsg());
        assertNull(refused.getNewSdkVersion());

        // Empty text, an HTML error page and null all give null rather than an exception, so
        // callers must check for null.
        assertNull(JsonDataParser.userInitInfoParser(""));
        assertNull(JsonDataParser.userInitInfoParser("<html>502</html>"));
        assertNull(JsonDataParser.userInitInfoParser(null));
    }
}
