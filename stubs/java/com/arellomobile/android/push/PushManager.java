// Stand-in for the Pushwoosh push SDK (com.arellomobile.android.push, not served by any registry
// here): registers nothing remote. A push message is delivered by broadcasting
// <package>.action.PUSH_MESSAGE_RECEIVE with the JSON payload in the extra "pw_data_json_string".
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private final String appId;
    private final String senderId;

    public PushManager(Context context, String appId, String senderId) {
        this.appId = appId;
        this.senderId = senderId;
    }

    public void onStartup(Context context) {
        Log.d(TAG, "onStartup " + appId + " " + senderId + ": no remote registration");
    }
}
