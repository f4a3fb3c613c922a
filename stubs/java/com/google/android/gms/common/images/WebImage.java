// Stand-in for Google Play services (com.google.android.gms.common.images, not served by any
// registry here): an image known by its URL.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {

    private final Uri mUrl;

    /**
     * A null URL is kept here, while the library's constructor throws IllegalArgumentException for
     * it.
     */
    public WebImage(Uri url) {
        mUrl = url;
    }

    public Uri getUrl() {
        return mUrl;
    }
}
