package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * A stand-in for the analytics SDK's game agent, UMGameAgent (outside code that is not part of this
 * project). It keeps only the members the game calls and writes each call to the Android log under
 * the tag "UMGameAgent" instead of sending it to an analytics service. The game calls it on Android
 * only.
 */
public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setTraceSleepTime(boolean trace) {
        Log.i(TAG, "setTraceSleepTime " + trace);
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }
}
