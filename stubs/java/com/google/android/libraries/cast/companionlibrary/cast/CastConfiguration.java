// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): the options VideoCastManager is initialized with, as set on its
// Builder.
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CastConfiguration {

    private final String mApplicationId;
    private boolean mAutoReconnect;
    private boolean mCaptionManagement;
    private boolean mDebug;
    private boolean mLockScreen;
    private boolean mNotification;
    private boolean mWifiReconnection;
    private boolean mCastControllerImmersive;
    private boolean mRelaunchIfRunning;
    private Locale mLaunchLocale;
    private int mNextPrevVisibilityPolicy;
    private final List<Integer> mNotificationActions = new ArrayList<Integer>();
    private final List<Integer> mNotificationCompactActionIndices = new ArrayList<Integer>();
    private int mForwardStep;

    private CastConfiguration(String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public static class Builder {

        private final CastConfiguration mConfiguration;

        public Builder(String applicationId) {
            mConfiguration = new CastConfiguration(applicationId);
        }

        public Builder enableAutoReconnect() {
            mConfiguration.mAutoReconnect = true;
            return this;
        }

        public Builder enableCaptionManagement() {
            mConfiguration.mCaptionManagement = true;
            return this;
        }

        public Builder enableDebug() {
            mConfiguration.mDebug = true;
            return this;
        }

        public Builder enableLockScreen() {
            mConfiguration.mLockScreen = true;
            return this;
        }

        public Builder enableNotification() {
            mConfiguration.mNotification = true;
            return this;
        }

        public Builder enableWifiReconnection() {
            mConfiguration.mWifiReconnection = true;
            return this;
        }

        public Builder setCastControllerImmersive(boolean immersive) {
            mConfiguration.mCastControllerImmersive = immersive;
            return this;
        }

        public Builder setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
            mConfiguration.mRelaunchIfRunning = relaunchIfRunning;
            mConfiguration.mLaunchLocale = locale;
            return this;
        }

        public Builder setNextPrevVisibilityPolicy(int policy) {
            mConfiguration.mNextPrevVisibilityPolicy = policy;
            return this;
        }

        /** Adds a notification button; those shown in the compact notification keep their index. */
        public Builder addNotificationAction(int actionType, boolean showInCompact) {
            // A repeated action type is added again here, while the library skips one already in
            // the list.
            if (showInCompact) {
                mConfiguration.mNotificationCompactActionIndices.add(mConfiguration.mNotificationActions.size());
            }
            mConfiguration.mNotificationActions.add(actionType);
            return this;
        }

        public Builder setForwardStep(int seconds) {
            mConfiguration.mForwardStep = seconds;
            return this;
        }

        /**
         * Nothing is checked here; the library's build refuses more than five actions, more than
         * three compact ones, or actions without the notification enabled.
         */
        public CastConfiguration build() {
            return mConfiguration;
        }
    }
}
