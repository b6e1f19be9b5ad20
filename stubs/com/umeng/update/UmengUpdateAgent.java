package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * A stand-in for the update SDK's UmengUpdateAgent (outside code that is not part of this project).
 * There is no update server: update(Context) only writes the check to the Android log under the tag
 * "UmengUpdateAgent" and never offers an update.
 */
public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";
    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        Log.i(TAG, "update check (only on Wi-Fi: " + updateOnlyWifi + "): no update server, no update");
    }
}
