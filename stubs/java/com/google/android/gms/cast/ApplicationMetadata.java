// Stand-in for the Google Cast API in Google Play services (com.google.android.gms.cast, not
// served by any registry here): what a device tells of the receiver application it runs.
package com.google.android.gms.cast;

public class ApplicationMetadata {

    private final String mApplicationId;

    public ApplicationMetadata(String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }
}
