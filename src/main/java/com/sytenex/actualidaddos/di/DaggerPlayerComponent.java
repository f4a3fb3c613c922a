/*
 * Builds the player object graph from five modules and hands its pieces to activities. Builder
 * collects the modules, build() checks the required ones and passes itself to the constructor, and
 * initialize() wraps each module factory in a ScopedProvider. A ScopedProvider creates its value
 * on the first get() and returns that same value afterwards, so each binding has one instance per
 * component. The providers feed each other: the HTTP client needs the interceptor, DateTime needs
 * the client, the stream URL resolver needs Encrypt and DateTime, and RtvePlayer needs the client,
 * the resolver and MediaPlayer. The inject() methods and rtvePlayer() therefore all share one
 * RtvePlayer.
 */
package com.sytenex.actualidaddos.di;

import android.media.MediaPlayer;

import com.sytenex.actualidaddos.activity.AudioPlayerActivity;
import com.sytenex.actualidaddos.activity.AudioPlayerActivity_MembersInjector;
import com.sytenex.actualidaddos.activity.CamaraActivity;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity2;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity2_MembersInjector;
import com.sytenex.actualidaddos.activity.PrincipalActivity;
import com.sytenex.actualidaddos.activity.PrincipalActivity_MembersInjector;
import com.sytenex.actualidaddos.activity.VideoActivity;
import com.sytenex.actualidaddos.activity.VideoActivity_MembersInjector;
import com.sytenex.actualidaddos.activity.WebViewActivity;
import com.sytenex.playercore.audioplayer.di.PlayerModule;
import com.sytenex.playercore.audioplayer.di.PlayerModule_ProvideMediaPlayerFactory;
import com.sytenex.playercore.audioplayer.di.PlayerModule_ProvideRtvePlayerFactory;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.modules.ZtnrModule;
import com.sytenex.ztnr.modules.ZtnrModule_ProvideDateTimeFactory;
import com.sytenex.ztnr.modules.ZtnrModule_ProvideEncryptFactory;
import com.sytenex.ztnr.modules.ZtnrModule_ProvideStreamUrlResolverFactory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;
import es.sytenex.headinfolib.modules.HeadInfoModule;
import es.sytenex.headinfolib.modules.HeadInfoModule_ProvideRtveHttpClientFactory;
import es.sytenex.headinfolib.modules.HeadInfoModule_ProvideRtveInterceptorFactory;
import es.sytenex.modules.chromecastlib.di.ChromecastModule;
import es.sytenex.modules.chromecastlib.di.ChromecastModule_ProvideRtveChromeCastFactory;
import es.sytenex.modules.chromecastlib.interfaces.RtveCast;
import es.sytenex.notificationlib.interfaces.RtveNotification;
import es.sytenex.notificationlib.module.PlayerNotificationModule;
import es.sytenex.notificationlib.module.PlayerNotificationModule_ProvideRtveNotificationFactory;

import javax.inject.Provider;

public final class DaggerPlayerComponent implements PlayerComponent {
  /**
   * Each provider field is assigned once, in initialize(), and is never reassigned afterwards.
   */
  private Provider<MediaPlayer> provideMediaPlayerProvider;
  private Provider<RtveInterceptor> provideRtveInterceptorProvider;
  private Provider<RtveHttpClient> provideRtveHttpClientProvider;
  private Provider<Encrypt> provideEncryptProvider;
  private Provider<DateTime> provideDateTimeProvider;
  private Provider<StreamUrlResolver> provideStreamUrlResolverProvider;
  private Provider<RtvePlayer> provideRtvePlayerProvider;
  private Provider<RtveCast> provideRtveChromeCastProvider;
  /**
   * Members injectors are built after the providers they take, because they hold the provider
   * references that exist at that moment.
   */
  private MembersInjector<VideoActivity> videoActivityMembersInjector;
  private MembersInjector<PrincipalActivity> principalActivityMembersInjector;
  private MembersInjector<NoticiaWidgetActivity2> noticiaWidgetActivity2MembersInjector;
  private Provider<RtveNotification> provideRtveNotificationProvider;
  private MembersInjector<AudioPlayerActivity> audioPlayerActivityMembersInjector;

  private DaggerPlayerComponent(Builder builder) {
    // This is only checked when assertions are enabled. The constructor is private and build() is
    // its only caller, always passing its own builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider must be assigned before any later factory that takes it, or
   * that factory would receive a null field. For example, provideRtveInterceptorProvider is set
   * before the HTTP client factory that reads it. provideRtvePlayerProvider is set before the
   * notification provider and before the activity injectors.
   */
  private void initialize(final Builder builder) {

    this.provideRtveInterceptorProvider =
        ScopedProvider.create(HeadInfoModule_ProvideRtveInterceptorFactory.create(builder.headInfoModule));

    this.provideRtveHttpClientProvider =
        ScopedProvider.create(HeadInfoModule_ProvideRtveHttpClientFactory.create(builder.headInfoModule, provideRtveInterceptorProvider));

    this.provideEncryptProvider =
        ScopedProvider.create(ZtnrModule_ProvideEncryptFactory.create(builder.ztnrModule));

    this.provideDateTimeProvider =
        ScopedProvider.create(ZtnrModule_ProvideDateTimeFactory.create(builder.ztnrModule, provideRtveHttpClientProvider));

    this.provideStreamUrlResolverProvider =
        ScopedProvider.create(ZtnrModule_ProvideStreamUrlResolverFactory.create(builder.ztnrModule, provideEncryptProvider, provideDateTimeProvider));

    // Because MediaPlayer is scoped, repeated get() calls return the same MediaPlayer that the
    // player factory receives.
    this.provideMediaPlayerProvider =
        ScopedProvider.create(PlayerModule_ProvideMediaPlayerFactory.create(builder.playerModule));

    // The player depends on four bindings assigned above, so moving this before any of them breaks
    // the wiring.
    this.provideRtvePlayerProvider =
        ScopedProvider.create(
            PlayerModule_ProvideRtvePlayerFactory.create(
                builder.playerModule, provideRtveHttpClientProvider, provideStreamUrlResolverProvider, provideMediaPlayerProvider));

    // chromecastModule is never null here, because build() substitutes a default ChromecastModule
    // when none was set.
    this.provideRtveChromeCastProvider =
        ScopedProvider.create(ChromecastModule_ProvideRtveChromeCastFactory.create(builder.chromecastModule));

    // The first argument is the superclass injector, and noOp() means nothing is injected into
    // fields declared in parent classes. The remaining arguments are positional and must follow
    // the order the injector's create method declares.
    this.videoActivityMembersInjector =
        VideoActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideRtvePlayerProvider,
            provideRtveChromeCastProvider,
            provideStreamUrlResolverProvider,
            provideRtveHttpClientProvider);

    this.principalActivityMembersInjector = PrincipalActivity_MembersInjector.create(
        MembersInjectors.noOp(),
        provideRtveChromeCastProvider,
        provideRtvePlayerProvider
    );

    this.noticiaWidgetActivity2MembersInjector = NoticiaWidgetActivity2_MembersInjector.create(
        MembersInjectors.noOp(),
        provideRtvePlayerProvider
    );

    // Created after the player provider because the notification factory takes it, and before the
    // audio injector that uses it.
    this.provideRtveNotificationProvider =
        ScopedProvider.create(PlayerNotificationModule_ProvideRtveNotificationFactory.create(builder.playerNotificationModule, provideRtvePlayerProvider));

    this.audioPlayerActivityMembersInjector =
        AudioPlayerActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideRtvePlayerProvider, provideRtveNotificationProvider);
  }

  @Override
  public void inject(VideoActivity activity) {
    videoActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PrincipalActivity activity) {
    principalActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(NoticiaWidgetActivity2 activity) {
    noticiaWidgetActivity2MembersInjector.injectMembers(activity);
  }

  /**
   * The call does nothing for CamaraActivity and WebViewActivity, because they have no members to
   * inject.
   */
  @Override
  public void inject(CamaraActivity activity) {
    MembersInjectors.noOp().injectMembers(activity);
  }

  @Override
  public void inject(WebViewActivity activity) {
    MembersInjectors.noOp().injectMembers(activity);
  }

  @Override
  public void inject(AudioPlayerActivity activity) {
    audioPlayerActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Returns the scoped instance, so it is the same RtvePlayer that the inject() methods hand to
   * activities.
   */
  @Override
  public RtvePlayer rtvePlayer() {
    return provideRtvePlayerProvider.get();
  }

  /**
   * Collects modules before build(). The setters reject null with a NullPointerException, so a
   * module can only be missing by never being set, and build() reports that case.
   */
  public static final class Builder {
    private PlayerModule playerModule;
    private ZtnrModule ztnrModule;
    private PlayerNotificationModule playerNotificationModule;
    private ChromecastModule chromecastModule;
    private HeadInfoModule headInfoModule;

    private Builder() {
    }

    /**
     * Checks the modules in a fixed order and throws IllegalStateException naming the first
     * missing one. chromecastModule is the only optional module and defaults to a new
     * ChromecastModule. For example, with only playerModule and headInfoModule set, the exception
     * names ztnrModule.
     */
    public com.sytenex.actualidaddos.di.PlayerComponent build() {
      if (playerModule == null) {
        throw new IllegalStateException("playerModule must be set");
      }
      if (ztnrModule == null) {
        throw new IllegalStateException("ztnrModule must be set");
      }
      if (playerNotificationModule == null) {
        throw new IllegalStateException("playerNotificationModule must be set");
      }
      if (chromecastModule == null) {
        chromecastModule = new ChromecastModule();
      }
      if (headInfoModule == null) {
        throw new IllegalStateException("headInfoModule must be set");
      }
      return new DaggerPlayerComponent(this);
    }

    public Builder playerModule(PlayerModule playerModule) {
      if (playerModule == null) {
        throw new NullPointerException("playerModule");
      }
      this.playerModule = playerModule;
      return this;
    }

    public Builder ztnrModule(ZtnrModule ztnrModule) {
      if (ztnrModule == null) {
        throw new NullPointerException("ztnrModule");
      }
      this.ztnrModule = ztnrModule;
      return this;
    }

    public Builder playerNotificationModule(PlayerNotificationModule playerNotificationModule) {
      if (playerNotificationModule == null) {
        throw new NullPointerException("playerNotificationModule");
      }
      this.playerNotificationModule = playerNotificationModule;
      return this;
    }

    public Builder chromecastModule(ChromecastModule chromecastModule) {
      if (chromecastModule == null) {
        throw new NullPointerException("chromecastModule");
      }
      this.chromecastModule = chromecastModule;
      return this;
    }

    public Builder headInfoModule(HeadInfoModule headInfoModule) {
      if (headInfoModule == null) {
        throw new NullPointerException("headInfoModule");
      }
      this.headInfoModule = headInfoModule;
      return this;
    }
  }
}
