/*
 * Dagger members injector for PrincipalActivity. It runs the superclass injector first, then
 * assigns the cast and audio player fields from their providers. The static create factory builds
 * it from the same three collaborators. Because the fields are written directly, they cannot be
 * private.
 */
package com.sytenex.actualidaddos.activity;

import com.sytenex.actualidaddos.views.ScrollableTabActivity;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import dagger.MembersInjector;

import es.sytenex.modules.chromecastlib.interfaces.RtveCast;

import javax.inject.Provider;

public final class PrincipalActivity_MembersInjector implements MembersInjector<PrincipalActivity>{
  private final MembersInjector<ScrollableTabActivity> supertypeInjector;
  private final Provider<RtveCast> rtveCastProvider;
  private final Provider<RtvePlayer> audioPlayerProvider;

  public PrincipalActivity_MembersInjector(
      MembersInjector<ScrollableTabActivity> supertypeInjector, 
      Provider<RtveCast> rtveCastProvider, 
      Provider<RtvePlayer> audioPlayerProvider) {
    // These asserts run only when assertions are enabled; otherwise null collaborators are stored
    // unchecked.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert rtveCastProvider != null;
    this.rtveCastProvider = rtveCastProvider;
    assert audioPlayerProvider != null;
    this.audioPlayerProvider = audioPlayerProvider;
  }

  @Override
  public void injectMembers(PrincipalActivity instance) {
    // A null instance throws NullPointerException before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, then this class's two fields, each from a separate
    // get() call on its provider.
    supertypeInjector.injectMembers(instance);
    instance.rtveCast = rtveCastProvider.get();
    instance.audioPlayer = audioPlayerProvider.get();
  }

  public static MembersInjector<PrincipalActivity> create(
      MembersInjector<ScrollableTabActivity> supertypeInjector, 
      Provider<RtveCast> rtveCastProvider, 
      Provider<RtvePlayer> audioPlayerProvider) {
    return new PrincipalActivity_MembersInjector(supertypeInjector, rtveCastProvider, audioPlayerProvider);
  }
}
