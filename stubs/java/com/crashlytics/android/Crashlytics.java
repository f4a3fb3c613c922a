// Stand-in for Crashlytics (com.crashlytics.android, not served by any registry here): a Fabric
// kit that reports nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
