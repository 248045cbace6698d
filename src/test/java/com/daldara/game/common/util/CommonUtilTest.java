/*
 * Checks two helpers under Robolectric. ApkCommentChannelHelper.getChannel must read the channel
 * from the zip comment of the app's package file, trimmed, and give null when there is no comment
 * or no file. GetJsonDataUtil.getJson must return an asset's text and an empty string for a
 * missing asset.
 */
package com.daldara.game.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * Rewrites file as a minimal zip holding one one-byte entry; a null comment leaves the archive
     * with no comment at all, which the null-channel case needs.
     */
    private static void writeApk(File file, String comment) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(1);
        zip.closeEntry();
        if (comment != null) {
            zip.setComment(comment);
        }
        zip.close();
    }

    @Test
    public void channelComesFromTheApkZipComment() throws Exception {
        final File apk = File.createTempFile("game", ".apk");
        // the real package code path is Robolectric's resource package: point a wrapper at a copy instead
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        // The spaces around the channel check that the comment is trimmed.
        writeApk(apk, " hjyfx_001 ");
        assertEquals("hjyfx_001", ApkCommentChannelHelper.getChannel(app));
        writeApk(apk, null);
        assertNull(ApkCommentChannelHelper.getChannel(app));
        // With the file gone the helper must return null rather than throw.
        apk.delete();
        assertNull(ApkCommentChannelHelper.getChannel(app));
    }

    @Test
    public void assetTextIsReadWithoutLineBreaksAndEmptyWhenMissing() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("true", GetJsonDataUtil.getJson(app, "open_update.json"));
        assertEquals("", GetJsonDataUtil.getJson(app, "no_such_file.json"));
    }
}
