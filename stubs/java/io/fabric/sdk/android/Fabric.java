// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry here): with() keeps the
// kits it is given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    /** The kits started so far. */
    public final List<Kit> kits = new ArrayList<Kit>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        // Kits are kept, not initialized as in Fabric.
        singleton.kits.addAll(Arrays.asList(kits));
        Log.d(TAG, "with " + singleton.kits);
        return singleton;
    }
}
