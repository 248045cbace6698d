/*
 * Checks the string codecs. A mixed Chinese and ASCII text must round-trip through authEncode and
 * authcodeDecode only under the same key, and decoding gives an empty string for a wrong key, for
 * non-Base64 input and for null. Md5.MD5 must give the lowercase hex digest. JsonObjectCoder must
 * keep nested objects, arrays and numbers, and return null for truncated JSON, a top-level array
 * or empty text.
 */
package com.daldara.game.common.code.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.daldara.game.common.util.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void authEncodeRoundTripsOnlyWithTheSameKey() {
        String text = "密码Pass_0123456789abcdefghij"; // longer than one 16-byte keystream block
        String code = MD5Encode.authEncode(text, "device-1");
        assertNotEquals(text, code);
        assertEquals(text, MD5Decode.authcodeDecode(code, "device-1"));
        // A wrong key must yield an empty string, not garbled text or an exception.
        assertEquals("", MD5Decode.authcodeDecode(code, "device-2"));
        assertEquals("", MD5Decode.authcodeDecode("not base64 !!", "device-1"));
        assertEquals("", MD5Decode.authcodeDecode(null, "device-1"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.MD5("abc"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonObjectCoderKeepsNestingAndNumbersAndRejectsBadJson() {
        JsonObjectCoder coder = new JsonObjectCoder();
        Map<String, Object> map = coder.decode("{\"status\":1,\"money\":6.5,\"name\":null,"
                + "\"orderInfo\":{\"orderNum\":\"QY1\"},\"items\":[{\"name\":\"a\",\"url\":\"u\"},2]}", null);
        // Going through toString passes whether 1 is stored as an Integer, a Long or text, but not
        // if it is stored as 1.0.
        assertEquals(1, Integer.parseInt(map.get("status").toString()));
        assertEquals(6.5, ((Number) map.get("money")).doubleValue(), 0);
        assertNull(map.get("name"));
        assertEquals("QY1", ((Map<String, Object>) map.get("orderInfo")).get("orderNum"));
        List<Object> items = (List<Object>) map.get("items");
        assertEquals("u", ((Map<String, Object>) items.get(0)).get("url"));
        // This call resolves to assertEquals(Object, Object), so the array element must be exactly
        // an Integer; a Long 2 would fail.
        assertEquals(2, items.get(1));
        assertNull(coder.decode("{\"status\":", null));
        assertNull(coder.decode("[1,2]", null));
        assertNull(coder.decode("", null));
    }
}
