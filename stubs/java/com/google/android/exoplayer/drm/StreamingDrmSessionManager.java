// Stand-in for ExoPlayer 1.x (not served by any registry here): a Widevine session manager over the framework's MediaDrm.
// It opens MediaDrm (or throws UnsupportedDrmException where Widevine is missing) and reads its properties. It
// makes no key requests (the app gives it no MediaDrmCallback), so its listener is never called.
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public final class StreamingDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final MediaDrm mediaDrm;

    private StreamingDrmSessionManager(MediaDrm mediaDrm) {
        this.mediaDrm = mediaDrm;
    }

    /** callback stands for the library's MediaDrmCallback, which would make the key requests. */
    public static StreamingDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(Looper playbackLooper, Object callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
        if (!MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        // Only UnsupportedSchemeException is mapped; any other MediaDrm failure escapes unchecked,
        // where the library wraps it with REASON_INSTANTIATION_ERROR.
        try {
            return new StreamingDrmSessionManager<>(new MediaDrm(WIDEVINE_UUID));
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
    }

    public String getPropertyString(String key) {
        return mediaDrm.getPropertyString(key);
    }
}
