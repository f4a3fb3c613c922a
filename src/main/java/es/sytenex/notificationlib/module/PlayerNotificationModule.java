/*
 * Dagger module that supplies one scoped RtveNotification backed by PlayerNotification, built from
 * the stored context and an injected RtvePlayer.
 */
package es.sytenex.notificationlib.module;

import android.content.Context;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import dagger.Provides;

import es.sytenex.notificationlib.impl.PlayerNotification;
import es.sytenex.notificationlib.interfaces.RtveNotification;

import javax.inject.Singleton;

@dagger.Module
public class PlayerNotificationModule {

    private Context application;

    public PlayerNotificationModule(Context app){
        application = app;
    }

    @Provides
    @Singleton
    public RtveNotification provideRtveNotification(RtvePlayer rtvePlayer){
        return new PlayerNotification(application, rtvePlayer);
    }

}
