/*
 * Builds AudioPlayer instances for Dagger. The five providers given to the constructor or to
 * create are stored. Each get call then asks every provider for a value and passes the values to a
 * new AudioPlayer in this order: context, URL resolver, HTTP client, MediaPlayer, configuration.
 */
package com.sytenex.playercore.audioplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class AudioPlayer_Factory implements Factory<AudioPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<StreamUrlResolver> urlResolverProvider;

  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  private final Provider<MediaPlayer> mediaPlayerProvider;

  private final Provider<PlayerConfiguration> playerConfigurationProvider;

  public AudioPlayer_Factory(
      Provider<Context> contextProvider,
      Provider<StreamUrlResolver> urlResolverProvider,
      Provider<RtveHttpClient> rtveHttpClientProvider,
      Provider<MediaPlayer> mediaPlayerProvider,
      Provider<PlayerConfiguration> playerConfigurationProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails only at the first get call.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert urlResolverProvider != null;
    this.urlResolverProvider = urlResolverProvider;
    assert rtveHttpClientProvider != null;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
    assert mediaPlayerProvider != null;
    this.mediaPlayerProvider = mediaPlayerProvider;
    assert playerConfigurationProvider != null;
    this.playerConfigurationProvider = playerConfigurationProvider;
  }

  @Override
  public AudioPlayer get() {
    // Every call constructs a new AudioPlayer; whether its dependencies are shared between calls
    // depends on what each provider returns.
    return new AudioPlayer(contextProvider.get(), urlResolverProvider.get(), rtveHttpClientProvider.get(), mediaPlayerProvider.get(), playerConfigurationProvider.get());
  }

  public static Factory<AudioPlayer> create(
      Provider<Context> contextProvider,
      Provider<StreamUrlResolver> urlResolverProvider,
      Provider<RtveHttpClient> rtveHttpClientProvider,
      Provider<MediaPlayer> mediaPlayerProvider,
      Provider<PlayerConfiguration> playerConfigurationProvider) {
    // Static entry point equivalent to calling the constructor with the same five providers.
    return new AudioPlayer_Factory(contextProvider, urlResolverProvider, rtveHttpClientProvider, mediaPlayerProvider, playerConfigurationProvider);
  }
}
