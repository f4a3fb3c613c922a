/*
 * Declares which activities the singleton player graph can inject and exposes the shared
 * RtvePlayer; DaggerPlayerComponent implements it, and its Builder supplies the modules.
 */
package com.sytenex.actualidaddos.di;

import com.sytenex.actualidaddos.activity.AudioPlayerActivity;
import com.sytenex.actualidaddos.activity.CamaraActivity;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity2;
import com.sytenex.actualidaddos.activity.PrincipalActivity;
import com.sytenex.actualidaddos.activity.VideoActivity;
import com.sytenex.actualidaddos.activity.WebViewActivity;
import com.sytenex.playercore.audioplayer.di.PlayerModule;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.modules.ZtnrModule;

import dagger.Component;

import es.sytenex.modules.chromecastlib.di.ChromecastModule;
import es.sytenex.notificationlib.module.PlayerNotificationModule;

import javax.inject.Singleton;

/**
 * Singleton scope lets the implementation keep one instance per binding for the lifetime of a
 * component object.
 */
@Singleton
@Component(modules = { PlayerModule.class, ZtnrModule.class, PlayerNotificationModule.class, ChromecastModule.class })
public interface PlayerComponent {
    void inject(VideoActivity videoActivity);

    void inject(PrincipalActivity principalActivity);

    void inject(NoticiaWidgetActivity2 noticiaWidgetActivity2);

    // The implementation injects nothing into CamaraActivity or WebViewActivity, so both of these
    // inject() calls do nothing.
    void inject(CamaraActivity camaraActivity);

    void inject(WebViewActivity webViewActivity);

    void inject(AudioPlayerActivity audioPlayerActivity);

    // The component's player, for screens it cannot inject (the old player's AudioFragment).
    RtvePlayer rtvePlayer();
}
