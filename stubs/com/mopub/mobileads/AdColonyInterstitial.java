// Stand-in for the game's AdColony adapter: it has no AdColony ad, and showing one only logs.
package com.mopub.mobileads;

import android.util.Log;

public class AdColonyInterstitial {
    public static boolean globalAdAvailable = false;
    public static AdColonyInterstitial instance = new AdColonyInterstitial();
    public static AdColonyInterstitial mAdColonyV4VC = instance;

    public void setListener() {
        Log.d("AdColony", "setListener");
    }

    public void show() {
        Log.d("AdColony", "show");
    }
}
