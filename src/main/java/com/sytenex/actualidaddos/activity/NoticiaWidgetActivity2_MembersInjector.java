/*
 * Dagger members injector for NoticiaWidgetActivity2: injectMembers first runs the
 * AppCompatActivity injector, then sets audioPlayer from the provider. create is the static
 * factory that wires the two dependencies.
 */
package com.sytenex.actualidaddos.activity;

import android.support.v7.app.AppCompatActivity;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoticiaWidgetActivity2_MembersInjector implements MembersInjector<NoticiaWidgetActivity2> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<RtvePlayer> audioPlayerProvider;

  public NoticiaWidgetActivity2_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector, 
      Provider<RtvePlayer> audioPlayerProvider) {
    // The asserts check for null only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert audioPlayerProvider != null;
    this.audioPlayerProvider = audioPlayerProvider;
  }

  @Override
  public void injectMembers(NoticiaWidgetActivity2 instance) {
    // A null instance is rejected before any injection runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on each injection, so the scope it is bound in decides whether
    // instances are shared.
    instance.audioPlayer = audioPlayerProvider.get();
  }

  public static MembersInjector<NoticiaWidgetActivity2> create(
      MembersInjector<AppCompatActivity> supertypeInjector, 
      Provider<RtvePlayer> audioPlayerProvider) {  
      return new NoticiaWidgetActivity2_MembersInjector(supertypeInjector, audioPlayerProvider);
  }
}
