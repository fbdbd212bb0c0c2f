// Stand-in for the Unity engine's player class, which the game brings: it keeps the game's activity
// and logs each message sent to a Unity object under the tag "Unity", so runs and tests can read them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs; nothing is delivered.
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
