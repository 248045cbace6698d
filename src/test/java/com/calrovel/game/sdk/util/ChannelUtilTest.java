/*
 * Checks that ChannelUtil.getChannelConfigure reads channelTag from the application meta-data and
 * returns the matching key entry from the test assets as the given bean class, or null when no
 * entry has that tag.
 */
package com.calrovel.game.sdk.util;

import android.app.Application;
import android.os.Bundle;

import com.calrovel.game.sdk.data.bean.BaseChannelKeyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs with the assets of a game that keeps one key entry per channel (src/test/channel-list-assets). */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    /**
     * Only app_id is added, and it is filled from the chosen entry.
     */
    public static class KeyBean extends BaseChannelKeyBean {
        String app_id;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the whole meta-data bundle on Robolectric's package info, so after each call only
     * this tag is set.
     */
    private void channelTag(String tag) {
        Bundle metaData = new Bundle();
        metaData.putString("channelTag", tag);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void picksTheEntryWhoseChannelTagTheMetaDataHolds() {
        // Runs once, with the application as context, before any lookup.
        QYApplicationUtils.onCreate(app);
        channelTag("gpfx");
        assertEquals("gp3001", ChannelUtil.getChannelConfigure(KeyBean.class).app_id);
        channelTag("xyfx");
        // xyfx has no entry in these assets, so the lookup gives null.
        assertNull(ChannelUtil.getChannelConfigure(KeyBean.class));
    }
}
