/*
 * Hashes text with MD5 and returns lowercase hex. MD5 first turns the text into UTF-8 bytes,
 * digest hashes them, and toHex writes two hex characters per byte. A 16-byte digest therefore
 * gives 32 characters.
 */
package com.daldara.game.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：MD5 工具，结果为小写十六进制
 */
public class Md5 {

    public static String MD5(String text) {
        return toHex(digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // The missing-algorithm checked exception is rethrown unchecked, so callers need no
            // try block.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask is needed because >> keeps the sign. For byte 0xAF (-81) the high nibble
            // gives 0xA, written as 'a', and the low nibble gives 'f'; forDigit yields lowercase
            // letters.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
