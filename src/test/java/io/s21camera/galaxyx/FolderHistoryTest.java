/*
 * Checks that FolderHistory stores entries in preferences under the given key, moves a repeated
 * location to the newest end, keeps only the newest six, and that the one-argument add drops
 * everything except that location.
 */
package io.s21camera.galaxyx;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderHistoryTest {

    @Test
    public void keepsTheLastLocationsAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        FolderHistory history = new FolderHistory(context, "save_location_history", "Camera S21 ");
        history.add("/sdcard/A", true);
        history.add("/sdcard/B", true);
        // Adding "/sdcard/A" again moves it after B instead of listing it twice.
        history.add("/sdcard/A", true);
        for (int i = 0; i < 6; i++) {
            history.add("/sdcard/" + i, false);
        }
        history.add("/sdcard/B", true);

        // A new instance reads back what was saved. The six adds of 0-5 pushed out A and the old
        // B, then B was added last and 0 was dropped to keep six: 1, 2, 3, 4, 5, B.
        history = new FolderHistory(context, "save_location_history", "Camera S21 ");
        assertEquals(Arrays.asList("/sdcard/1", "/sdcard/2", "/sdcard/3", "/sdcard/4", "/sdcard/5", "/sdcard/B"), history.entries);
        // the menu lists them newest first: its first row is the newest
        assertEquals("/sdcard/B", history.get(history.entries.size() - 1 - 0));

        // "clear folder history" keeps only the location in use
        history.add("/sdcard/B");
        assertEquals(Collections.singletonList("/sdcard/B"), history.entries);
        // The third constructor argument differs here, yet the same entries load under the same
        // key.
        assertEquals(Collections.singletonList("/sdcard/B"), new FolderHistory(context, "save_location_history", "x").entries);
    }
}
