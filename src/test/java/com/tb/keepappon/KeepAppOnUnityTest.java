/*
 * Checks that the static acquire and release calls drive screen wake locks, reading each lock back
 * through ShadowPowerManager's record of the newest one created.
 */
package com.tb.keepappon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeepAppOnUnityTest {
    @Test
    public void acquireHoldsABrightScreenLockAndReleaseLetsTheLatestGo() {
        Robolectric.setupActivity(KeepAppOnUnity.class);
        KeepAppOnUnity.acquire();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second acquire makes a new lock, so first and latest are different objects.
        KeepAppOnUnity.acquire();
        PowerManager.WakeLock latest = ShadowPowerManager.getLatestWakeLock();
        assertTrue(latest.isHeld());
        // The flags are read by reflection from the lock's mFlags field.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                (int) ReflectionHelpers.getField(latest, "mFlags"));

        // Release is expected to free only the newest lock and leave the first one held.
        KeepAppOnUnity.release();
        assertFalse(latest.isHeld());
        assertTrue(first.isHeld());
    }
}
