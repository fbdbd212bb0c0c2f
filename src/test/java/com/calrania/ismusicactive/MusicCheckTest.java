/*
 * Tests music detection by setting the music flag on Robolectric's shadow AudioManager. One test
 * expects the standalone activity to log the flag when it starts. The other expects the plugin's
 * static query to follow the flag as it changes.
 */
package com.calrania.ismusicactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MusicCheckTest {
    /**
     * Changes only the answer the shadow gives. No audio actually plays.
     */
    private void setMusicActive(boolean active) {
        shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(active);
    }

    @Test
    public void standaloneActivityLogsWhetherMusicIsActive() {
        // Set before the activity starts, because the assertion reads the first entry under the
        // tag, and that entry is expected to be written during startup.
        setMusicActive(true);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("active: true", ShadowLog.getLogsForTag("TEST AUDIO").get(0).msg);
    }

    @Test
    public void unityPluginAnswersThroughTheGameActivity() {
        Robolectric.setupActivity(UnityPlugin.class);
        // The flag has not been set yet in this test, so the first query is expected to give the
        // shadow's default of false.
        assertFalse(UnityPlugin.isMusicActive());
        setMusicActive(true);
        assertTrue(UnityPlugin.isMusicActive());
    }
}
