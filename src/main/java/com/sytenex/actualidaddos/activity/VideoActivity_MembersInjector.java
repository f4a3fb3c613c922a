/*
 * Dagger member injector for VideoActivity. It holds one injector for the AppCompatActivity
 * supertype and four providers. injectMembers first runs the supertype injector, then sets the
 * activity's player, cast, stream-resolver and HTTP-client fields in that order, each from its
 * provider's get(). create is a static factory that passes its arguments straight to the
 * constructor.
 */
package com.sytenex.actualidaddos.activity;

import android.support.v7.app.AppCompatActivity;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.MembersInjector;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.modules.chromecastlib.interfaces.RtveCast;

import javax.inject.Provider;

public final class VideoActivity_MembersInjector implements MembersInjector<VideoActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<RtvePlayer> videoPlayerProvider;
  private final Provider<RtveCast> chromeCastProvider;
  private final Provider<StreamUrlResolver> streamUrlResolverProvider;
  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  public VideoActivity_MembersInjector(MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<RtvePlayer> videoPlayerProvider, Provider<RtveCast> chromeCastProvider,
      Provider<StreamUrlResolver> streamUrlResolverProvider,
      Provider<RtveHttpClient> rtveHttpClientProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // as is and throws a NullPointerException on the first injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert videoPlayerProvider != null;
    this.videoPlayerProvider = videoPlayerProvider;
    assert chromeCastProvider != null;
    this.chromeCastProvider = chromeCastProvider;
    assert streamUrlResolverProvider != null;
    this.streamUrlResolverProvider = streamUrlResolverProvider;
    assert rtveHttpClientProvider != null;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
  }

  @Override
  public void injectMembers(VideoActivity instance) {
    // A null instance is rejected before any injector or provider is called, so nothing is fetched
    // for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, and the four fields are assigned after them. Whether
    // each get() hands back a new or a shared object depends on the provider's scope.
    supertypeInjector.injectMembers(instance);
    instance.videoPlayer = videoPlayerProvider.get();
    instance.chromeCast = chromeCastProvider.get();
    instance.streamUrlResolver = streamUrlResolverProvider.get();
    instance.rtveHttpClient = rtveHttpClientProvider.get();
  }

  /**
   * Static factory whose parameters are in the same order as the constructor's.
   */
  public static MembersInjector<VideoActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<RtvePlayer> videoPlayerProvider,
      Provider<RtveCast> chromeCastProvider,
      Provider<StreamUrlResolver> streamUrlResolverProvider,
      Provider<RtveHttpClient> rtveHttpClientProvider) {
    return new VideoActivity_MembersInjector(
        supertypeInjector, videoPlayerProvider, chromeCastProvider, streamUrlResolverProvider, rtveHttpClientProvider);
  }
}
