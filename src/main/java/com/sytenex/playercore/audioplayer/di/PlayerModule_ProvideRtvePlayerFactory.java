/*
 * Dagger factory that produces an RtvePlayer by pulling a value from each of its three providers
 * and passing them to PlayerModule.provideRtvePlayer. The static create method simply wraps the
 * constructor. Nothing is cached here, so every get() resolves the providers again and calls the
 * module anew.
 */
package com.sytenex.playercore.audioplayer.di;

import android.media.MediaPlayer;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class PlayerModule_ProvideRtvePlayerFactory implements Factory<RtvePlayer> {
    private final PlayerModule module;
    private final Provider<RtveHttpClient> rtveHttpClientProvider;
    private final Provider<StreamUrlResolver> urlResolverProvider;
    private final Provider<MediaPlayer> mediaPlayerProvider;

    public PlayerModule_ProvideRtvePlayerFactory(PlayerModule module, Provider<RtveHttpClient> rtveHttpClientProvider, Provider<StreamUrlResolver> urlResolverProvider, Provider<MediaPlayer> mediaPlayerProvider) {
        // These asserts run only when assertions are enabled with -ea. Otherwise a null argument
        // is stored silently and fails later, inside get().
        assert module != null;
        this.module = module;
        assert rtveHttpClientProvider != null;
        this.rtveHttpClientProvider = rtveHttpClientProvider;
        assert urlResolverProvider != null;
        this.urlResolverProvider = urlResolverProvider;
        assert mediaPlayerProvider != null;
        this.mediaPlayerProvider = mediaPlayerProvider;
    }

    @Override public RtvePlayer get() {
        // Providers are queried in the order client, resolver, media player, matching the module
        // method's parameter order.
        RtvePlayer provided = module.provideRtvePlayer(rtveHttpClientProvider.get(), urlResolverProvider.get(), mediaPlayerProvider.get());
        // Enforces that a method not marked @Nullable never yields null. This module's method
        // always constructs a new player, so the check acts purely as a guard.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RtvePlayer> create(PlayerModule module, Provider<RtveHttpClient> rtveHttpClientProvider, Provider<StreamUrlResolver> urlResolverProvider, Provider<MediaPlayer> mediaPlayerProvider) {
        return new PlayerModule_ProvideRtvePlayerFactory(module, rtveHttpClientProvider, urlResolverProvider, mediaPlayerProvider);
    }
}
