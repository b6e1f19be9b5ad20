package com.umeng.analytics;

import java.util.Map;

import android.content.Context;
import android.util.Log;

/**
 * A stand-in for the analytics SDK's MobclickAgent (outside code that is not part of this project).
 * It keeps only the members the game calls and writes each call to the Android log under the tag
 * "MobclickAgent" instead of sending it to an analytics service. The game calls it on Android only.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig");
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, "onEvent " + eventId + " values=" + values);
    }

    public static void onEvent(Context context, String eventId, int value) {
        Log.i(TAG, "onEvent " + eventId + " value=" + value);
    }
}
