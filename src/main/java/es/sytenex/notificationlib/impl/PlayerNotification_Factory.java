/*
 * Dagger factory that builds a new PlayerNotification on every get, taking the context and player
 * from their providers at that moment; create is a static shortcut to the constructor.
 */
package es.sytenex.notificationlib.impl;

import android.content.Context;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerNotification_Factory implements Factory<PlayerNotification> {
  private final Provider<Context> ctxProvider;

  private final Provider<RtvePlayer> rtvePlayerProvider;

  public PlayerNotification_Factory(
      Provider<Context> ctxProvider, Provider<RtvePlayer> rtvePlayerProvider) {
    // Both providers must be non-null, but these asserts check that only when assertions are
    // enabled.
    assert ctxProvider != null;
    this.ctxProvider = ctxProvider;
    assert rtvePlayerProvider != null;
    this.rtvePlayerProvider = rtvePlayerProvider;
  }

  @Override
  public PlayerNotification get() {
    return new PlayerNotification(ctxProvider.get(), rtvePlayerProvider.get());
  }

  public static Factory<PlayerNotification> create(
      Provider<Context> ctxProvider, Provider<RtvePlayer> rtvePlayerProvider) {
    return new PlayerNotification_Factory(ctxProvider, rtvePlayerProvider);
  }
}
