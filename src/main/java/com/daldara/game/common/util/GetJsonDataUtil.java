/*
 * Reads a text file from the app's assets as UTF-8 and returns its lines joined with no
 * separators. Any IOException, such as a missing file, is logged and gives an empty string. The
 * reader is closed on both paths.
 */
package com.daldara.game.common.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 描述：读取 assets 中的文本（按行拼接），文件不存在时返回空串
 */
public class GetJsonDataUtil {

    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a file holding "{" and "}" on two lines comes
                // back as "{}".
                builder.append(line);
            }
        } catch (IOException e) {
            Log.d("GetJsonDataUtil", "读取 assets/" + fileName + " 失败 -> " + e.getMessage());
            // The finally block still runs after this return, so the reader is closed even when
            // reading fails part way.
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return builder.toString();
    }
}
