/*
 * Reverses MD5Encode.authEncode. It Base64-decodes, XORs with the same key stream, and compares
 * the first 4 bytes with MD5Encode.check of the rest. On a match it returns the rest as UTF-8
 * text.
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import java.util.Arrays;

/**
 * 描述：还原 MD5Encode.authEncode 的结果；内容不对或密钥不对时返回空串
 */
public class MD5Decode {

    public static String authcodeDecode(String code, String key) {
        if (code == null || key == null || code.isEmpty()) {
            return "";
        }
        byte[] plain;
        try {
            plain = MD5Encode.xor(Base64.decode(code, Base64.NO_WRAP), key);
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on malformed input, which is reported
            // as an empty string.
            return "";
        }
        // Fewer than 4 bytes cannot hold the check, so the result is empty. Exactly 4 matching
        // bytes decode to an empty text.
        if (plain.length < MD5Encode.CHECK_LENGTH) {
            return "";
        }
        byte[] data = Arrays.copyOfRange(plain, MD5Encode.CHECK_LENGTH, plain.length);
        byte[] check = MD5Encode.check(data, key);
        for (int i = 0; i < MD5Encode.CHECK_LENGTH; i++) {
            if (check[i] != plain[i]) {
                return "";
            }
        }
        return new String(data, MD5Encode.UTF_8);
    }
}
