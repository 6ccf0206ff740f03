package com.telmezo.data.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telmezo.custom.StandInSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FormatUtil reads its texts through com.telmezo.data.R, whose fixed ids res/values/public.xml pins.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void readsItsTextsThroughThePinnedIds() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();

        // Lengths round up (as the episode rows show them)
        assertEquals("2 min", FormatUtil.formatRoundedHumanLength(context, 61000));
        // 44500 ms rounds up to 45 sec.
        assertEquals("45 sec", FormatUtil.formatRoundedHumanLength(context, 44500));

        // Times ago (as the chat rows show them), plurals included
        assertEquals("just now", FormatUtil.formatTimeAgo(context, now));
        // 90 seconds give 1 minute, so partial minutes are dropped.
        assertEquals("1 minute ago", FormatUtil.formatTimeAgo(context, now - 90 * 1000));
        // The extra second keeps the time past exactly three days.
        assertEquals("3 days ago", FormatUtil.formatTimeAgo(context, now - 3 * 24 * 3600 * 1000L - 1000));

        assertEquals("Yesterday", FormatUtil.formatHumanLongDate(context, new java.util.Date(now - 24 * 3600 * 1000L)));
    }
}
