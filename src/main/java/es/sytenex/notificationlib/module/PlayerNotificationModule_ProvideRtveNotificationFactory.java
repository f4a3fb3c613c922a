/*
 * Dagger Factory that takes an RtvePlayer from its provider and passes it to the module's provider
 * method on every get call. It does no caching of its own.
 */
package es.sytenex.notificationlib.module;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import dagger.internal.Factory;

import es.sytenex.notificationlib.interfaces.RtveNotification;

import javax.inject.Provider;

public final class PlayerNotificationModule_ProvideRtveNotificationFactory implements Factory<RtveNotification> {
  private final PlayerNotificationModule module;
  private final Provider<RtvePlayer> rtvePlayerProvider;

  public PlayerNotificationModule_ProvideRtveNotificationFactory(
      PlayerNotificationModule module, Provider<RtvePlayer> rtvePlayerProvider) {  
    // Java asserts fire only when assertions are enabled, so otherwise a null here surfaces later,
    // in get.
    assert module != null;
    this.module = module;  
    assert rtvePlayerProvider != null;
    this.rtvePlayerProvider = rtvePlayerProvider;  
  }

  @Override
  public RtveNotification get() {  
    RtveNotification provided = module.provideRtveNotification(rtvePlayerProvider.get());
    // Rejects null because the provider method is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;  
  }

  public static Factory<RtveNotification> create(
      PlayerNotificationModule module, Provider<RtvePlayer> rtvePlayerProvider) {  
    return new PlayerNotificationModule_ProvideRtveNotificationFactory(module, rtvePlayerProvider);
  }
}
