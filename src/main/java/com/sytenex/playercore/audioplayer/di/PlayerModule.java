/*
 * Dagger module that also includes ZtnrModule. It keeps the context, content type and optional
 * player configuration given at construction. From these it builds a singleton MediaPlayer and a
 * single player whose class depends on the content type. The HTTP client and URL resolver come
 * from the graph.
 */
package com.sytenex.playercore.audioplayer.di;

import android.content.Context;
import android.media.MediaPlayer;

import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.playercore.audioplayer.player.AudioPlayer;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.VideoPlayer;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.modules.ZtnrModule;

import dagger.Provides;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Singleton;

@dagger.Module(includes = {ZtnrModule.class})
public class PlayerModule {

    Context context;
    ContentType contentType;
    PlayerConfiguration mPlayerConfiguration;

    public PlayerModule(Context ctx, ContentType contentType, PlayerConfiguration playerConfiguration) {
        context = ctx;
        this.contentType = contentType;
        mPlayerConfiguration = playerConfiguration;
    }

    // The configuration is null here, and that null is passed as-is to whichever player is built.
    public PlayerModule(Context ctx, ContentType contentType) {
        this(ctx, contentType, null);
    }

    // Singleton scope makes the player built below receive the same MediaPlayer as any other
    // consumer within one component.
    @Provides
    @Singleton
    MediaPlayer provideMediaPlayer() {
        return new MediaPlayer();
    }

    // Only AUDIO yields an AudioPlayer; every other content type yields a VideoPlayer. A null
    // contentType throws a NullPointerException here.
    @Provides @Singleton RtvePlayer provideRtvePlayer(RtveHttpClient rtveHttpClient, StreamUrlResolver urlResolver, MediaPlayer mediaPlayer) {
        return contentType.equals(ContentType.AUDIO)
                ? new AudioPlayer(context, urlResolver, rtveHttpClient, mediaPlayer, mPlayerConfiguration)
                : new VideoPlayer(context, urlResolver, rtveHttpClient, mediaPlayer, mPlayerConfiguration);
    }
}
