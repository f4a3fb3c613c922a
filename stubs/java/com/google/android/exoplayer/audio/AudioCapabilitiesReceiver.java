// Stand-in for ExoPlayer 1.x (not served by any registry here): tells its listener when an HDMI audio output is plugged
// in or out (the system's ACTION_HDMI_AUDIO_PLUG broadcast).
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private BroadcastReceiver receiver;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AudioCapabilities register() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    // Fires on every non-sticky plug broadcast; ExoPlayer compares capabilities
                    // first and calls only on a change, but this stub's capabilities carry
                    // nothing.
                    listener.onAudioCapabilitiesChanged(AudioCapabilities.getCapabilities(context));
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG), Context.RECEIVER_NOT_EXPORTED);
        return AudioCapabilities.getCapabilities(context);
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
