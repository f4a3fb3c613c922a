/*
 * Fills the two injected fields of AudioPlayerActivity: it runs the supertype injector first, then
 * takes a value from each provider on every call.
 */
package com.sytenex.actualidaddos.activity;

import android.support.v7.app.AppCompatActivity;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import dagger.MembersInjector;

import es.sytenex.notificationlib.interfaces.RtveNotification;

import javax.inject.Provider;

public final class AudioPlayerActivity_MembersInjector implements MembersInjector<AudioPlayerActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<RtvePlayer> audioPlayerProvider;
  private final Provider<RtveNotification> audioNotificationProvider;

  public AudioPlayerActivity_MembersInjector(MembersInjector<AppCompatActivity> supertypeInjector, Provider<RtvePlayer> audioPlayerProvider, Provider<RtveNotification> audioNotificationProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider fails later,
    // at get().
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert audioPlayerProvider != null;
    this.audioPlayerProvider = audioPlayerProvider;
    assert audioNotificationProvider != null;
    this.audioNotificationProvider = audioNotificationProvider;
  }

  @Override
  public void injectMembers(AudioPlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before this class's fields, so subclass-level values are set
    // last.
    supertypeInjector.injectMembers(instance);
    instance.audioPlayer = audioPlayerProvider.get();
    instance.audioNotification = audioNotificationProvider.get();
  }

  /**
   * Static factory that just calls the constructor with the same three arguments.
   */
  public static MembersInjector<AudioPlayerActivity> create(MembersInjector<AppCompatActivity> supertypeInjector, Provider<RtvePlayer> audioPlayerProvider, Provider<RtveNotification> audioNotificationProvider) {  
      return new AudioPlayerActivity_MembersInjector(supertypeInjector, audioPlayerProvider, audioNotificationProvider);
  }
}
