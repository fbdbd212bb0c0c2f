/*
 * Checks once, when the activity is created, whether any music is playing and writes the result to
 * the debug log.
 */
package com.calrania.ismusicactive;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AudioManager audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sampled only once here; the value is never refreshed.
        boolean active = audio_manager.isMusicActive();

        Log.d("TEST AUDIO", "active: "+ active);
    }
}
