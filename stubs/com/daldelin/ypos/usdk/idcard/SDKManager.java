/* Stand-in for the daldelin SDK's com.daldelin.ypos.usdk.idcard.SDKManager (binds the device service): ready at once. */
package com.daldelin.ypos.usdk.idcard;

import android.content.Context;
import android.util.Log;

public class SDKManager {
    private static final String TAG = "SDKManager";

    public static void init(Context context, SDKManagerCallback callback) {
        Log.d(TAG, "init");
        callback.onFinish();
    }

    public static void deinit(Context context) {
        Log.d(TAG, "deinit");
    }
}
