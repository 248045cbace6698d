/*
 * Opens the installed APK at getPackageCodePath as a zip and reads its comment. I/O and runtime
 * failures are logged and give null. The zip is closed in finally in every case.
 */
package com.daldara.game.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 描述：读取写在 APK 文件 zip 注释中的渠道号，没有或读取失败时返回 null
 */
public class ApkCommentChannelHelper {

    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getPackageCodePath());
            String comment = zipFile.getComment();
            // A comment of only whitespace gives null rather than an empty string, and any other
            // comment is returned trimmed.
            return TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim()) ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            Log.d("ApkCommentChannelHelper", "读取渠道号失败 -> " + e.getMessage());
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
