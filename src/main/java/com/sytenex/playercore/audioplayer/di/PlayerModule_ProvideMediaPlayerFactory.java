/*
 * Adapts PlayerModule.provideMediaPlayer to Dagger's Factory interface: each get() call asks the
 * module for a MediaPlayer and rejects a null result.
 */
package com.sytenex.playercore.audioplayer.di;

import android.media.MediaPlayer;

import dagger.internal.Factory;

public final class PlayerModule_ProvideMediaPlayerFactory implements Factory<MediaPlayer> {
    private final PlayerModule module;

    public PlayerModule_ProvideMediaPlayerFactory(PlayerModule module) {
        // assert runs only when assertions are enabled, so otherwise a null module passes here and
        // fails later in get().
        assert module != null;
        this.module = module;
    }

    @Override public MediaPlayer get() {
        // Delegates on every call; whether the instance is new or shared depends on the module.
        MediaPlayer provided = module.provideMediaPlayer();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MediaPlayer> create(PlayerModule module) {
        return new PlayerModule_ProvideMediaPlayerFactory(module);
    }
}
