/*
 * Shows an audio player bar with collapsed and expanded forms on top of an injected player. A
 * subclass picks the layout; onCreate then injects the player and notification service and binds
 * the views. Each onResume wires the player's event listeners and the button clicks, then brings
 * the views in line with the player's current state. playAudio stores the audio and live flag in
 * static fields shared by every instance, sets the titles and starts playback. notificationChange
 * fills the media notification from that stored audio.
 */
package com.sytenex.actualidaddos.activity;

import android.app.Notification;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.listeners.AutoClosePlayerListener;
import com.sytenex.actualidaddos.listeners.EcualizerManager;
import com.sytenex.actualidaddos.listeners.PlayerStatsManager;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.playercore.audioplayer.model.AudioPlayerView;
import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControlBarManager;
import com.sytenex.playercore.audioplayer.view.LoadingView;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.squareup.picasso.Picasso;

import es.sytenex.notificationlib.impl.NotificationPlayerManager;
import es.sytenex.notificationlib.interfaces.NotificationCallback;
import es.sytenex.notificationlib.interfaces.RtveNotification;
import es.sytenex.notificationlib.model.PlayerNotificationConfig;

import javax.inject.Inject;

public class AudioPlayerActivity extends AppCompatActivity implements NotificationCallback {

    /**
     * Static and public, so it is shared across all instances and subclasses. When true, both
     * playAudio and updatePlayerViews keep basePlayer hidden even while audio plays or is paused.
     */
    public static boolean mDirecto = false;
    /**
     * Last audio passed to playAudio, shared statically. notificationChange reads it and leaves
     * the notification text untouched while it is still null.
     */
    private static Audio mAudio;
    /**
     * Static references to the title views of the most recently resumed instance. They let
     * playAudio set titles and let the next instance copy the text over.
     */
    private static TextView collTitle, expTitle;
    /**
     * Stays null unless setLayoutId is called; a null value makes onCreate skip setContentView.
     */
    private Integer layoutId;
    @Bind(R.id.play_icon)
    protected ImageView playIcon;
    @Bind(R.id.pause_icon)
    protected ImageView pauseIcon;
    @Bind(R.id.player_cross)
    protected ImageView stopIcon;
    @Bind(R.id.audio_seekBar)
    protected SeekBar audioSeekBar;
    @Bind(R.id.tv_timer)
    protected TextView audio_current;
    @Bind(R.id.timer_duration)
    protected TextView audio_duration;
    @Bind(R.id.progressbar_player)
    protected RelativeLayout expandedProgressBar;
    @Bind(R.id.progressbar_collapsed_player)
    protected RelativeLayout collapsedProgressBar;
    @Bind(R.id.base_player)
    protected View basePlayer;
    @Bind(R.id.tv_title)
    protected TextView titleExpanded;
    @Bind(R.id.title_collapsed)
    protected TextView titleCollapsed;
    @Bind(R.id.circular_play_icon)
    protected ImageView collapsedPlayIcon;
    @Bind(R.id.circular_pause_icon)
    protected ImageView collapsedPauseIcon;
    @Bind(R.id.audio_player_collapsed)
    protected LinearLayout collapsedPlayer;
    @Bind(R.id.audio_player_expanded)
    protected LinearLayout expandedPlayer;
    @Bind(R.id.iv_collapse)
    protected ImageView collapseButton;
    @Bind(R.id.iv_expand)
    protected ImageView expandButton;
    @Bind(R.id.iv_gif_modulation)
    protected ImageView mEcualizer;
    @Bind(R.id.progressBarCollapsed)
    protected ProgressBar progressBarCollapsed;
    @Bind(R.id.progressBarExpanded)
    protected ProgressBar progressBarExpanded;
    /**
     * One injected player serves every listener and click handler set up in initAudioPlayer and
     * initCollapseActions.
     */
    @Inject
    protected RtvePlayer audioPlayer;
    /**
     * Passed to each NotificationPlayerManager that enableNotifications creates.
     */
    @Inject
    RtveNotification audioNotification;

    /**
     * Configures the ID the layout inflated in onCreate.
     * Should be called before onCreate.
     */
    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind below needs a content view holding every bound id, so without a layout
        // id the content view must already be set some other way.
        if (layoutId != null) {
            setContentView(layoutId);
        }

        ((ActualidadApplication) getApplication()).getComponentAudio().inject(this);
        // Runs after injection and before the color filters, because those lines dereference the
        // bound progress bars.
        ButterKnife.bind(this);

        // Configure color of progress spinner
        progressBarCollapsed.getIndeterminateDrawable().setColorFilter(getResources().getColor(
                android.R.color.white), PorterDuff.Mode.MULTIPLY);
        progressBarExpanded.getIndeterminateDrawable().setColorFilter(getResources().getColor(
                android.R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The injected player keeps one listener of each class, so each
        // resume's set replaces the earlier one.
        initAudioPlayer();
        initCollapseActions();
    }

    /**
     * Wires the player to the views of this instance. It tints the seek bar and the equalizer,
     * carries the title text over, adds the event listeners, attaches the click handlers and
     * finally syncs visibility with the player's state.
     */
    private void initAudioPlayer() {
        // SRC_IN replaces the progress drawable's own color with white rather than blending with
        // it.
        audioSeekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        // The background must be set before getBackground, and the cast assumes that resource
        // yields an AnimationDrawable. The same drawable goes to EcualizerManager and
        // updatePlayerViews, so both start and stop one animation.
        mEcualizer.setBackgroundResource(R.drawable.white_ecualizer);
        AnimationDrawable ecualizer = (AnimationDrawable) mEcualizer.getBackground();

        // Make titles scrolling
        titleCollapsed.setSelected(true);
        titleExpanded.setSelected(true);

        // If an earlier instance stored title views, their text is copied into this instance's
        // views, so a title set by playAudio elsewhere survives a screen change. On the very first
        // resume collTitle is null and the views are only stored.
        if (collTitle != null) {
            String s = collTitle.getText().toString();
            collTitle = titleCollapsed;
            expTitle = titleExpanded;
            collTitle.setText(s);
            expTitle.setText(s);
            collTitle.setMovementMethod(new ScrollingMovementMethod());
            expTitle.setMovementMethod(new ScrollingMovementMethod());
        } else {
            collTitle = titleCollapsed;
            expTitle = titleExpanded;
        }

        // Loading shows both spinner containers and hides the equalizer; hideLoading reverses all
        // three.
        LoadingView loadingView = new LoadingView() {
            @Override
            public void showLoading() {
                collapsedProgressBar.setVisibility(View.VISIBLE);
                expandedProgressBar.setVisibility(View.VISIBLE);
                mEcualizer.setVisibility(View.GONE);
            }

            @Override
            public void hideLoading() {
                collapsedProgressBar.setVisibility(View.GONE);
                expandedProgressBar.setVisibility(View.GONE);
                mEcualizer.setVisibility(View.VISIBLE);
            }
        };

        // Adds a notification listener to the player on each call; it replaces the one an earlier
        // resume added.
        enableNotifications();

        // Lists of icons
        CList listOfPlayButtons = new CList(collapsedPlayIcon, playIcon);
        // Each CList groups the collapsed and expanded variants of one control, so the control bar
        // manager handles both forms together.
        CList listOfPauseButtons = new CList(collapsedPauseIcon, pauseIcon);
        CList listOfStopButtons = new CList(stopIcon);

        // SeekBar
        AudioPlayerView playerView =
                new AudioPlayerView(audio_current, audio_duration, audioSeekBar);

        // Listeners for player component events
        audioPlayer.addEventListener(
                new PlayerControlBarManager(this,
                        new Controls(listOfPlayButtons, listOfPauseButtons, listOfStopButtons),
                        loadingView, playerView));

        // Receives stopIcon and basePlayer, the same views the stop click handler acts on.
        audioPlayer.addEventListener(
                new AutoClosePlayerListener(this, audioPlayer, stopIcon, basePlayer));


        EcualizerManager ecualizerManager = new EcualizerManager(this, ecualizer);
        audioPlayer.addEventListener(ecualizerManager);

        PlayerStatsManager playerStatsManager = new PlayerStatsManager();
        audioPlayer.addEventListener(playerStatsManager);

        View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.play();
            }
        };

        View.OnClickListener pauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.pause();
            }
        };

        // Releases the player, then hides the whole bar. Nothing here resets the play or pause
        // icons; they are left to the player's listeners.
        View.OnClickListener stopListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.release();
                basePlayer.setVisibility(View.GONE);
            }
        };

        // Assign actions to buttons
        playIcon.setOnClickListener(playListener);
        collapsedPlayIcon.setOnClickListener(playListener);
        pauseIcon.setOnClickListener(pauseListener);
        collapsedPauseIcon.setOnClickListener(pauseListener);
        stopIcon.setOnClickListener(stopListener);
        // Called last so the freshly wired views match a player that may already be playing,
        // paused or loading when the activity returns.
        updatePlayerViews(ecualizer);
    }

    /**
     * Builds the small and big notification templates and a config naming the play, pause, stop
     * and progress view ids inside them, plus the app name. It then registers a
     * NotificationPlayerManager as a player listener. The method is protected, so a subclass can
     * override it.
     */
    protected void enableNotifications() {
        RemoteViews mNotificationTemplate = new RemoteViews(getPackageName(), R.layout
                .audio_player_notification_little);
        RemoteViews mNotificationTemplateBig = new RemoteViews(getPackageName(), R.layout
                .audio_player_notification);
        PlayerNotificationConfig notifConfig = new PlayerNotificationConfig(
                android.R.drawable.presence_audio_online,
                mNotificationTemplate,
                mNotificationTemplateBig,
                R.id.play_icon,
                R.id.pause_icon,
                R.id.stop_icon,
                R.id.progressbar_player,
                false,
                false,
                getString(R.string.app_name),
                null);

        NotificationPlayerManager _notificationPlayerManager = new
                NotificationPlayerManager(notifConfig, audioNotification, this);

        audioPlayer.addEventListener(_notificationPlayerManager);
    }


    /**
     * Visibility of basePlayer: paused or playing with mDirecto false shows it, paused or playing
     * with mDirecto true hides it, and any other state hides it. The equalizer starts only when
     * playing and not already running, and stops only when not playing and still running. While
     * loading, the spinners are shown and all four play and pause icons are hidden; no branch here
     * shows them again.
     */
    private void updatePlayerViews(AnimationDrawable ecualizer) {
        if (audioPlayer.isPaused() || audioPlayer.isPlaying()) {
            if (mDirecto) {
                basePlayer.setVisibility(View.GONE);
            } else {
                basePlayer.setVisibility(View.VISIBLE);
            }
        } else {
            basePlayer.setVisibility(View.GONE);
        }
        if (audioPlayer.isPlaying() && !ecualizer.isRunning()) {
            ecualizer.start();
        } else if (!audioPlayer.isPlaying() && ecualizer.isRunning()) {
            ecualizer.stop();
        }
        if (audioPlayer.isLoading()) {
            collapsedProgressBar.setVisibility(View.VISIBLE);
            expandedProgressBar.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            collapsedPlayIcon.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);
            collapsedPauseIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Tints the collapse and expand buttons, resets the bar to its collapsed form and attaches the
     * toggle clicks.
     */
    private void initCollapseActions() {
        // With a field declared as ImageView, instanceof is false only when the field is null.
        if (collapseButton instanceof ImageView) {
            collapseButton.setColorFilter(getResources().getColor(android.R.color.white));
        }

        if (expandButton instanceof ImageView) {
            expandButton.setColorFilter(getResources().getColor(android.R.color.white));
        }

        // Every resume starts collapsed, whatever form was showing before.
        expandButton.setVisibility(View.VISIBLE);
        collapsedPlayer.setVisibility(View.VISIBLE);
        expandedPlayer.setVisibility(View.GONE);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding is ignored while the player is loading; collapsing has no such check.
                if (!audioPlayer.isLoading()) {
                    collapsedPlayer.setVisibility(View.GONE);
                    expandedPlayer.setVisibility(View.VISIBLE);
                }
            }
        });

        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsedPlayer.setVisibility(View.VISIBLE);
                expandedPlayer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the audio and live flag statically, shows or hides the bar by that flag, sets the
     * titles and plays the asset. Both titles use the short title if it is non-empty, otherwise
     * the long title if it is non-empty, otherwise they keep their old text. For example, a short
     * title of "" and a long title of "Noticias" gives "Noticias". The stored title views may
     * belong to the last resumed instance, or be null if none has resumed yet.
     */
    protected void playAudio(Audio audio, boolean directo) {
        mAudio = audio;
        mDirecto = directo;
        if (mDirecto) {
            basePlayer.setVisibility(View.GONE);
        } else {
            basePlayer.setVisibility(View.VISIBLE);
        }

        if (collTitle != null) {
            if (audio.getShortTitle() != null && audio.getShortTitle().length() > 0)
                collTitle.setText(audio.getShortTitle());
            else if (audio.getLongTitle() != null && audio.getLongTitle().length() > 0)
                collTitle.setText(audio.getLongTitle());
        }

        if (expTitle != null) {
            if (audio.getShortTitle() != null && audio.getShortTitle().length() > 0)
                expTitle.setText(audio.getShortTitle());
            else if (audio.getLongTitle() != null && audio.getLongTitle().length() > 0)
                expTitle.setText(audio.getLongTitle());
        }
        // The asset is built from the audio id first. For a null id it is replaced by one with id
        // "0" whose URL is set from the audio's URI.
        Asset asset = new Asset(audio.getId(), ContentType.AUDIO, Consumer.MEDIUM,
                Utils.ZTNR_ENDPOINT);
        if (audio.getId() == null) {
            asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM, Utils.ZTNR_ENDPOINT);
            asset.setUrl(audio.getUri());
        }
        audioPlayer.play(asset);
    }

    /**
     * Takes no action for any tag.
     */
    @Override
    public void notificationViewClicked(int idTag) {

    }

    /**
     * Always makes the icon view visible. With a stored audio, Picasso loads the thumbnail into
     * the remote view and targets the notification by its id. The title is set to the short title
     * only, without the long-title fallback that playAudio uses, and the subtitle to the app name.
     * When mAudio is null, the views come back with only the icon visibility changed.
     */
    @Override
    public RemoteViews notificationChange(Notification notification, int mNotificationId,
                                          RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.notification_icon, View.VISIBLE);

        if (mAudio != null) {
            if (mAudio.getThumbnail() != null) {
                Picasso.with(this)
                        .load(mAudio.getThumbnail())
                        .into(remoteViews, R.id.notification_icon, mNotificationId, notification);
            }
            remoteViews.setViewVisibility(R.id.notification_title, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notification_title, mAudio.getShortTitle());
            remoteViews.setViewVisibility(R.id.notification_subtitle, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notification_subtitle, getString(R.string.app_name));
        }
        return remoteViews;
    }
}
