/*
 * Encodes text with a key into Base64. The UTF-8 bytes get a 4-byte prefix from check, then the
 * whole buffer is XORed with the key stream from xor. MD5Decode must get the same key: it repeats
 * xor and compares the prefix.
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import com.daldara.game.common.util.Md5;

import java.nio.charset.Charset;

/**
 * 描述：可逆的带密钥编码（密钥的 MD5 生成密钥流，异或后 Base64），用 MD5Decode 还原。
 * 明文前加 4 字节校验，密钥不对时 MD5Decode 返回空串。
 */
public class MD5Encode {
    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final int CHECK_LENGTH = 4;

    public static String authEncode(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        byte[] data = text.getBytes(UTF_8);
        // The buffer holds 4 check bytes followed by the data. A 5-byte text gives a 9-byte buffer
        // and a 12-character Base64 string.
        byte[] plain = new byte[CHECK_LENGTH + data.length];
        System.arraycopy(check(data, key), 0, plain, 0, CHECK_LENGTH);
        System.arraycopy(data, 0, plain, CHECK_LENGTH, data.length);
        return Base64.encodeToString(xor(plain, key), Base64.NO_WRAP);
    }

    /** 明文与密钥的校验字节 */
    static byte[] check(byte[] data, String key) {
        // The key's MD5 string is hashed together with the data, so a changed text or a different
        // key changes the check. Callers use only the first 4 bytes.
        byte[] keyBytes = Md5.MD5(key).getBytes(UTF_8);
        byte[] all = new byte[data.length + keyBytes.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(keyBytes, 0, all, data.length, keyBytes.length);
        return Md5.digest(all);
    }

    /** 与密钥流异或：第 i 块为 MD5(MD5(key) + i) */
    static byte[] xor(byte[] in, String key) {
        // XOR is its own inverse, so the same function both encodes and decodes.
        String keyHash = Md5.MD5(key);
        byte[] out = new byte[in.length];
        byte[] block = null;
        for (int i = 0; i < in.length; i++) {
            // A new block starts every 16 bytes. Bytes 0 to 15 use block 0 and bytes 16 to 31 use
            // block 1, so index 20 uses block 1 at offset 4.
            if (i % 16 == 0) {
                block = Md5.digest((keyHash + (i / 16)).getBytes(UTF_8));
            }
            out[i] = (byte) (in[i] ^ block[i % 16]);
        }
        return out;
    }
}
