/*
 * Gives Unity scripts a static check of whether music is playing, via Unity's current activity.
 */
package com.calrania.ismusicactive;

import android.content.Context;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlugin extends UnityPlayerActivity {

    public static boolean isMusicActive(){
        // Requires currentActivity to be set first.
        AudioManager audio_manager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
        return audio_manager.isMusicActive();
    }
}
