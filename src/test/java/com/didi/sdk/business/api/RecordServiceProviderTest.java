/*
 * Checks, under Robolectric, what the permission-controller Placement builder fills in by default
 * and how AudioRecordConfig is read from JSON or taken from its defaults.
 * AudioRecordConfig.fromJson refuses the main thread, so the parsing tests hand it to
 * offMainThread, which runs the call on a worker thread and returns its result. Failures inside
 * the worker come back as ExecutionException, so the tests check the cause. The tests share no
 * state and can run in any order.
 */
package com.didi.sdk.business.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.didi.sdk.business.api.RecordServiceProvider.AudioRecordConfig;
import com.didi.sdk.business.api.RecordServiceProvider.PermissionController.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceProviderTest {

    /**
     * Each call makes its own single-thread executor and shuts it down in finally, so no worker is
     * left running; get() blocks until the task ends and wraps anything it threw in
     * ExecutionException.
     */
    private static <T> T offMainThread(Callable<T> task) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(task).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void placementBuilderKeepsDefaultsAndGivenValues() {
        // The two-argument setPosition plus useScreenRegion leaves gravity unset, so the defaults
        // show: BOTTOM|END gravity, POSITION_AUTO mode and an active region of the whole system
        // display, from 0,0 to widthPixels,heightPixels.
        Placement auto = new Placement.PlacementBuilder().setPosition(10, 20).useScreenRegion().build();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        assertEquals(Gravity.BOTTOM | Gravity.END, auto.getGravity());
        assertEquals(10, auto.getX());
        assertEquals(20, auto.getY());
        assertEquals(Placement.POSITION_AUTO, auto.getMode());
        assertEquals(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), auto.getActiveRegion());

        Rect region = new Rect(1, 2, 300, 400);
        Placement given = new Placement.PlacementBuilder().setGravity(Gravity.TOP)
                .setPosition(5, 6, Placement.POSITION_NONE).setActiveRegion(region).build();
        assertEquals(Gravity.TOP, given.getGravity());
        assertEquals(Placement.POSITION_NONE, given.getMode());
        // assertSame proves the builder keeps the given Rect instance rather than a copy.
        assertSame(region, given.getActiveRegion());
        // toString prints under the name LocationProvider, and POSITION_NONE shows as -2.
        assertEquals("LocationProvider{mGravity=" + Gravity.TOP + ", mX=5, mY=6, mMode=-2, mActiveRegion="
                + region + "}", given.toString());
    }

    @Test
    public void fromJsonFillsEveryKeyAndGivesMilliseconds() throws Exception {
        final String json = "{\"max_save_day\":7,\"auto_split_length\":3,\"microphone_no_response_time\":90,"
                + "\"guard_travel_split_length\":20,\"max_retry\":2,\"prolonged_duration\":300,"
                + "\"prolonged_duration2\":120,\"sensitive_words_upload_url\":\"https://words.test\","
                + "\"upload_url\":\"https://upload.test\",\"microphone_block\":"
                + "{\"flag\":1,\"text\":\"blocked\",\"time_arr\":[10,20],\"tts\":\"speak\"}}";
        // Time fields given in seconds come back in milliseconds (90 becomes 90000, 300 becomes
        // 300000, 120 becomes 120000), while the day, split length and retry counts pass through
        // unchanged.
        AudioRecordConfig config = offMainThread(() -> AudioRecordConfig.fromJson(json));

        assertEquals(7, config.getAudioExpiredDay());
        assertEquals(3, config.getAudioSegmentLen());
        assertEquals(90000, config.getGrantPermisTimeout());
        assertEquals(20, config.getGuardTravelTimeSplit());
        assertEquals(2, config.getMaxUploadRetry());
        assertEquals(300000, config.getProlongedRecordTime());
        assertEquals(120000, config.getProlongedRecordTime2());
        assertEquals("https://words.test", config.getSensitiveWordsUploadUrl());
        assertEquals("https://upload.test", config.getUploadUrl());
        AudioRecordConfig.MicrophoneBlock block = config.getMicrophoneBlock();
        assertEquals(1, block.getFlag());
        assertEquals("blocked", block.getText());
        assertEquals(20, block.getTimeArr()[1]);
        assertEquals("speak", block.getTts());
    }

    @Test
    public void fromJsonRefusesMainThreadAndEmptyInputAndNullsMalformedJson() throws Exception {
        // The test thread counts as the main thread here, so parsing even a valid "{}" throws
        // IllegalStateException.
        try {
            AudioRecordConfig.fromJson("{}");
            fail("parsed on the main thread");
        } catch (IllegalStateException expected) {
        }
        try {
            // Off the main thread an empty string fails with NullPointerException, which reaches
            // the test as the cause of ExecutionException.
            offMainThread(() -> AudioRecordConfig.fromJson(""));
            fail("parsed an empty string");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
        // Text that is not a JSON object yields null instead of throwing.
        assertNull(offMainThread(() -> AudioRecordConfig.fromJson("not a json object")));
    }

    @Test
    public void defaultConfigHoldsTheDefaults() {
        AudioRecordConfig config = AudioRecordConfig.getDefault();
        assertEquals(5, config.getAudioSegmentLen());
        assertEquals(14, config.getAudioExpiredDay());
        assertEquals(30, config.getGuardTravelTimeSplit());
        assertEquals(5, config.getMaxUploadRetry());
        // The defaults are already in milliseconds: 180000 for the permission timeout and 600000
        // for the first prolonged time, while the second prolonged time is 0 and both URLs are
        // null.
        assertEquals(180000, config.getGrantPermisTimeout());
        assertEquals(600000, config.getProlongedRecordTime());
        assertEquals(0, config.getProlongedRecordTime2());
        assertNull(config.getUploadUrl());
        assertNull(config.getSensitiveWordsUploadUrl());
    }
}
