// Stand-in for the comScore streaming SDK (not served by any registry here): takes the playback
// calls and keeps what it is sent in a list; nothing is sent anywhere.
package com.comscore.streaming;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreamingTag {

    private static final String TAG = "StreamingTag";

    /** Every call received by this tag, in order, with the metadata it was given. */
    public final List<String> calls = new ArrayList<String>();

    private synchronized void record(String call) {
        calls.add(call);
        Log.d(TAG, call);
    }

    public void playVideoContentPart(HashMap<String, String> metadata, ContentType contentType) {
        record("playVideoContentPart " + contentType + " " + metadata);
    }

    public void playVideoAdvertisement(HashMap<String, String> metadata, AdType adType) {
        record("playVideoAdvertisement " + adType + " " + metadata);
    }

    public void stop() {
        record("stop");
    }
}
