/*
 * Adapts an ExoPlayer instance to the PlayerControl interface by building its video and audio
 * renderers for HLS, DASH or progressive streams. prepare records the stream settings and
 * registers for audio capability changes. Progressive streams are wired at once, while HLS and
 * DASH first load a manifest whose callback, onSingleManifest, builds the renderers; a dynamic
 * DASH manifest waits on a UTC timing lookup before that. Each build picks mTrackRenderer, sends
 * it the current surface when playing video, and calls exoPlayer.prepare with the video renderer
 * first and the audio renderer second. Load, DRM and decoder errors reach the OnPrepareError
 * listener as strings, and video format events keep videoWidth and videoHeight current.
 */
package com.sytenex.playercore.audioplayer.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.UtcTimingElement;
import com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;
import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.player.listeners.OnPrepareError;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for the manifest fetch, sample sources, renderers, DRM session, bandwidth
 * meter and UTC timing resolver it creates, passing mHandler alongside wherever a constructor
 * takes one.
 */
public class ExoPlayerControl implements PlayerControl, ManifestFetcher.ManifestCallback, HlsSampleSource.EventListener, MediaCodecVideoTrackRenderer.EventListener,
		MediaCodecAudioTrackRenderer.EventListener, ExtractorSampleSource.EventListener, AudioCapabilitiesReceiver.Listener, DashChunkSource.EventListener,
		StreamingDrmSessionManager.EventListener, BandwidthMeter.EventListener, ExoPlayer.Listener, ChunkSampleSource.EventListener, SingleSampleSource.EventListener,
		UtcTimingElementResolver.UtcTimingCallback {

	/**
	 * VIDEO and AUDIO are the positions of the renderers handed to exoPlayer.prepare, and also the
	 * source ids given to sample and chunk sources, which is how the load callbacks tell video
	 * events apart.
	 */
	public final static int VIDEO = 0;
	public final static int AUDIO = 1;
	/**
	 * A negative index given to setSelectedTrack for the text type also clears the captions shown.
	 */
	public final static int TRACK_DISABLED = -1;
	/**
	 * onPreparing uses this track type to select the first text track once a video surface is
	 * attached.
	 */
	public final static int TYPE_TEXT = 2;

	/**
	 * Receives the caption cues of the current text track.
	 */
	public interface CaptionListener {
		void onCues(List<Cue> cues);
	}

	private static final String TAG = "ExoPlayerControl";

	/**
	 * Each allocation is 256 KiB; multiplied by BUFFER_SEGMENTS, each sample source gets a buffer
	 * budget of 262,144 × 64 = 16,777,216 bytes (16 MiB).
	 */
	private final static int BUFFER_SEGMENT_SIZE = 256 * 1024;

	private final static int BUFFER_SEGMENTS = 64;

	/**
	 * Passed to both DASH chunk sources, so live playback is held 30 seconds behind the live edge.
	 */
	private static final int LIVE_EDGE_LATENCY_MS = 30000;

	/**
	 * Widevine levels as parsed by getWidevineSecurityLevel; any result other than level 1 makes
	 * builDashRender filter out HD video.
	 */
	private static final int SECURITY_LEVEL_1 = 1;

	private static final int SECURITY_LEVEL_3 = 3;

	private static final int SECURITY_LEVEL_UNKNOWN = -1;

	/**
	 * Set by prepare and read only there, to choose the progressive branch.
	 */
	private int mTypeExo;
	/**
	 * Target of the surface messages; it holds the video renderer only when mTrackType is VIDEO,
	 * otherwise the audio renderer, and stays null until a renderer build finishes.
	 */
	private TrackRenderer mTrackRenderer;
	private int mTrackType = VIDEO;
	/**
	 * Only setState and getState use this; nothing here ties it to the player's own state.
	 */
	private int state = ExoPlayer.STATE_IDLE;
	private CaptionListener captionListener;

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	/**
	 * Swaps in the holder's surface. The surface held so far is first sent with a blocking
	 * message, so the playback thread has handled it before mSurface is replaced, and the new one
	 * is then sent asynchronously. With a null holder only the activity is recorded.
	 */
	@Override
	public void onPreparing(Activity activity, SurfaceHolder surfaceHolder, MediaPlayer.OnSeekCompleteListener seekCompleteListener) {

		this.mActivity = activity;

		if (surfaceHolder != null) {

			if (mTrackType == VIDEO && mTrackRenderer != null && mSurface != null) {
				exoPlayer.blockingSendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
			}

			mSurface = surfaceHolder.getSurface();

			if (mTrackType == VIDEO && mTrackRenderer != null && mSurface != null) {
				// Once a video surface is ready, the first text track is selected; if no such
				// track exists, setSelectedTrack only logs it.
				setSelectedTrack(TYPE_TEXT, 0);
				exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
			}
		}

	}

	public ExoPlayerControl(Context context, ExoPlayer player) {
		exoPlayer = player;
		this.mContext = context;
	}

	private final ExoPlayer exoPlayer;

	private Context mContext;
	private int videoWidth;
	private int videoHeight;
	private String mUserAgent;
	private Handler mHandler;

	@Override
	public int getAudioSessionId() {

		// Not supported, so every caller gets an UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBufferPercentage() {

		return exoPlayer.getBufferedPercentage();
	}

	@Override
	public int getCurrentPosition() {

		// Reports 0 whenever the duration is unknown, even if the player already has a position.
		return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) exoPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		// The player reports ExoPlayer.UNKNOWN_TIME until the duration is known; callers see 0
		// instead, and the long is narrowed to int milliseconds.
		return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) exoPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		// This reflects the play-when-ready flag, so it is also true while buffering or before
		// preparation finishes.
		return exoPlayer.getPlayWhenReady();
	}

	@Override
	public void start() {

		exoPlayer.setPlayWhenReady(true);
	}

	@Override
	public void pause() {
		exoPlayer.setPlayWhenReady(false);
	}

	@Override
	public void reset() {
	}

	@Override
	public void stop() {
		// Clearing the receiver after unregistering keeps a second stop from unregistering it
		// again.
		exoPlayer.stop();
		if (mAudioCapabilitiesReceiver != null) {
			mAudioCapabilitiesReceiver.unregister();
			mAudioCapabilitiesReceiver = null;
		}
	}

	private Activity mActivity;


	@Override
	public void seekTo(int msec) {
		// Clamps to [0, duration]: with a 60,000 ms duration, 75,000 becomes 60,000 and -500
		// becomes 0. With an unknown duration, every seek goes to 0.
		long seekPosition = exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : Math.min(Math.max(0, msec), getDuration());
		exoPlayer.seekTo(seekPosition);
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Used only to resolve DASH UTC timing elements; media data is read through separate data
	 * sources.
	 */
	private UriDataSource manifestDataSource;

	/**
	 * prepare assigns only the fetcher for the prepared stream kind; onAudioCapabilitiesChanged
	 * reloads whichever one is non-null.
	 */
	private ManifestFetcher<MediaPresentationDescription> playlistFetcherDash;
	private ManifestFetcher<HlsPlaylist> playlistFetcher;

	private HlsPlaylist manifestHls;

	private MediaPresentationDescription manifestDash;

	private OnPrepareError mListener;

	private AudioCapabilities mAudioCapabilities;

	private AudioCapabilitiesReceiver mAudioCapabilitiesReceiver;
	private Surface mSurface;
	
	private String mUrlResolved;

	/**
	 * Builds "<http.agent property>/<app_name> <app_version> Android" from the system property and
	 * two string resources.
	 */
	private String getUserAgent() {
		String userAgent = System.getProperty("http.agent");
		return userAgent + "/" + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.app_version) + " Android";
	}

	/**
	 * Must run before any manifest callback, since it stores the handler, listener and user agent
	 * those callbacks use. For HLS and DASH it returns after starting an asynchronous manifest
	 * load on the handler's looper. For progressive streams it builds the renderers and prepares
	 * the player before returning. Any other typeExo only sets fields and the audio receiver.
	 */
	public void prepare(String url, int type, int typeExo, Handler handler, OnPrepareError listener) {

		// Before switching streams, the current surface is resent to the old renderer and waited
		// on, as in onPreparing.
		if (mTrackType == VIDEO && mTrackRenderer != null && mSurface != null) {
			exoPlayer.blockingSendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
		}

		this.mTrackType = type;

		this.mTypeExo = typeExo;

		this.mUrlResolved = url;

		this.mListener = listener;

		this.mHandler = handler;

		this.mUserAgent = getUserAgent();
		this.manifestDataSource = new DefaultUriDataSource(mContext, mUserAgent);
		// Stream types: 2 = HLS, 0 = DASH, 3 = progressive (extractor)
		if (typeExo == 2) {
			HlsPlaylistParser parser = new HlsPlaylistParser();
			playlistFetcher = new ManifestFetcher<HlsPlaylist>(url, new DefaultUriDataSource(mContext, mUserAgent), parser);

		} else if (typeExo == 0) {
			MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
			playlistFetcherDash = new ManifestFetcher<MediaPresentationDescription>(url, new DefaultUriDataSource(mContext, mUserAgent), parser);
		}

		// A receiver from an earlier prepare is unregistered before the new one is registered.
		if (mAudioCapabilitiesReceiver != null) {
			mAudioCapabilitiesReceiver.unregister();
		}
		mAudioCapabilitiesReceiver = new AudioCapabilitiesReceiver(mContext, this);
		mAudioCapabilitiesReceiver.register();

		if (typeExo == 2)
			playlistFetcher.singleLoad(mHandler.getLooper(), this);
		else if (typeExo == 0)
			playlistFetcherDash.singleLoad(mHandler.getLooper(), this);
		else if (this.mTypeExo == 3) {

			// Progressive path: one extractor sample source feeds both renderers, with a 16 MiB
			// buffer made of 256 KiB allocations. The trailing 0 is the source id seen by
			// onLoadError.
			Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
			DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mHandler, null);
			DataSource dataSource = new DefaultUriDataSource(this.mContext, bandwidthMeter, getUserAgent());
			ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(this.mUrlResolved), dataSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENTS,
					mHandler, this, 0);

			// The arguments set a 5000 ms allowed joining time and a report after 50 dropped
			// frames; the HLS and DASH builds reuse these values.
			MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, mHandler,
					this, 50);

			// Build the audio renderer.
			final MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, mHandler, this,
					AudioCapabilities.getCapabilities(mContext), AudioManager.STREAM_MUSIC);

			if (this.mTrackType == VIDEO) {

				mTrackRenderer = videoRenderer;

				if (mTrackRenderer != null && mSurface != null) {
					exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
				}
			} else {
				mTrackRenderer = audioRenderer;
			}

			// This order fixes the renderer indices: 0 is video and 1 is audio, matching VIDEO and
			// AUDIO.
			exoPlayer.prepare(videoRenderer, audioRenderer);
		}
	}

	/**
	 * Starts a new manifest load, and each load ends in a fresh renderer build and
	 * exoPlayer.prepare. The HLS fetcher wins when both fetchers are set, and progressive streams
	 * are not rebuilt.
	 */
	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		mAudioCapabilities = audioCapabilities;
		if (playlistFetcher != null)
			playlistFetcher.singleLoad(mHandler.getLooper(), this);
		else if (playlistFetcherDash != null)
			playlistFetcherDash.singleLoad(mHandler.getLooper(), this);
	}

	/**
	 * Dispatches on the type of the parsed manifest. A dynamic DASH manifest with a UTC timing
	 * element first resolves the server clock from the manifest's load-complete time. Its
	 * renderers are then built from onTimestampResolved or onTimestampError instead of here.
	 */
	@Override
	public void onSingleManifest(Object manifest) {

		if (manifest instanceof HlsPlaylist) {

			manifestHls = (HlsPlaylist) manifest;
			buildHlsRender();

		} else if (manifest instanceof MediaPresentationDescription) {

			manifestDash = (MediaPresentationDescription) manifest;
			if (manifestDash.dynamic && manifestDash.utcTiming != null) {
				UtcTimingElementResolver.resolveTimingElement(manifestDataSource, manifestDash.utcTiming, playlistFetcherDash.getManifestLoadCompleteTimestamp(), this);
			} else {
				builDashRender();
			}
		}

	}

	/**
	 * Builds HLS renderers from manifestHls. The main chunk source selects variants using the
	 * shared bandwidth meter. When a master playlist lists separate audio renditions, a second
	 * chunk source loads them and the audio renderer gets both sample sources. Both sources share
	 * one load control and one timestamp adjuster provider, so their loading is coordinated and
	 * their timestamps line up.
	 */
	private void buildHlsRender() {

		boolean haveSubtitles, haveAudios;

		// A media playlist carries no renditions, so only a master playlist can enable the
		// separate audio path.
		if (manifestHls instanceof HlsMasterPlaylist) {
			HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) manifestHls;
			haveSubtitles = !masterPlaylist.subtitles.isEmpty();
			haveAudios = !masterPlaylist.audios.isEmpty();
		} else {
			haveSubtitles = false;
			haveAudios = false;
		}

		PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

		// Build the video renderer.
		LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		DataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, getUserAgent());

		HlsChunkSource chunkSource = new HlsChunkSource(true /* isMaster */, dataSource, manifestHls,
				DefaultHlsTrackSelector.newDefaultInstance(mContext), bandwidthMeter, timestampAdjusterProvider);

		// VIDEO is the event source id here; the load callbacks use it to take the video size from
		// this source's formats.
		HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENTS, mHandler, this, VIDEO);

		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, mHandler, this,
				50);

		MediaCodecAudioTrackRenderer audioRenderer;
		if (haveAudios) {
			// Build the audio renderer.
			DataSource audioDataSource = new DefaultUriDataSource(mContext, bandwidthMeter, getUserAgent());
			HlsChunkSource audioChunkSource = new HlsChunkSource(false /* isMaster */, audioDataSource, manifestHls, DefaultHlsTrackSelector.newAudioInstance(), bandwidthMeter,
					timestampAdjusterProvider);
			HlsSampleSource audioSampleSource = new HlsSampleSource(audioChunkSource, loadControl, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENTS, mHandler, this, AUDIO);

			// The renderer gets the main source first and the audio-only source second.
			audioRenderer = new MediaCodecAudioTrackRenderer(new SampleSource[] { sampleSource, audioSampleSource }, MediaCodecSelector.DEFAULT, null, true, mHandler, this,
					AudioCapabilities.getCapabilities(mContext), AudioManager.STREAM_MUSIC);
		} else {
			// Build the audio renderer.
			audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, mHandler, this, AudioCapabilities.getCapabilities(mContext),
					AudioManager.STREAM_MUSIC);
		}

		if (this.mTrackType == VIDEO) {
			mTrackRenderer = videoRenderer;
			if (mTrackRenderer != null && mSurface != null) {
				exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
			}
		} else {
			mTrackRenderer = audioRenderer;
		}

		exoPlayer.prepare(videoRenderer, audioRenderer);

	}

	/**
	 * Builds DASH renderers from manifestDash, called directly or after the UTC timing lookup so
	 * that elapsedRealtimeOffset is already set. Protected content in the first period needs API
	 * 18 and a Widevine session. Any failure there is reported to the listener and the player is
	 * not prepared.
	 */
	private void builDashRender() {
		// Build the video and audio renderers.

		LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mHandler, this);

		boolean filterHdContent = false;
		StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
		boolean hasContentProtection = false;

		// Only period 0 is inspected, and adaptation sets of unknown type are skipped when looking
		// for content protection.
		Period period = manifestDash.getPeriod(0);
		for (int i = 0; i < period.adaptationSets.size(); i++) {
			AdaptationSet adaptationSet = period.adaptationSets.get(i);
			if (adaptationSet.type != AdaptationSet.TYPE_UNKNOWN) {
				hasContentProtection |= adaptationSet.hasContentProtection();
			}

		}
		if (hasContentProtection) {
			// The framework DRM APIs arrived in API 18, so on older devices protected content is
			// reported as an unsupported scheme.
			if (Util.SDK_INT < 18) {

				UnsupportedDrmException exception = new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
				mListener.error(exception.toString());
				return;

			} else {
				try {

					// The session manager runs on the player's playback looper and reports through
					// mHandler to onDrmKeysLoaded and onDrmSessionManagerError.
					drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(exoPlayer.getPlaybackLooper(),  null, null, mHandler, this);

					// Only an "L1" device keeps HD content; an "L3" or unrecognised level sets
					// filterHdContent for the video track selector.
					filterHdContent = getWidevineSecurityLevel(drmSessionManager) != SECURITY_LEVEL_1;
				} catch (UnsupportedDrmException e) {
					mListener.error(e.toString());
					return;
				}
			}

		}

		DataSource videoDataSource = new DefaultUriDataSource(mContext, bandwidthMeter, this.mUserAgent);
		// Video switches representations with an AdaptiveEvaluator on the shared bandwidth meter.
		// elapsedRealtimeOffset is 0 unless a UTC timing lookup succeeded.
		ChunkSource videoChunkSource = new DashChunkSource(playlistFetcherDash, DefaultDashTrackSelector.newVideoInstance(mContext, true, filterHdContent), videoDataSource,
				new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), LIVE_EDGE_LATENCY_MS, elapsedRealtimeOffset, mHandler, this, VIDEO);
		
		ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENTS, mHandler, this, VIDEO);
		TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext, videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000,
				drmSessionManager, true, mHandler, this, 50);

		// Build the audio renderer.
		DataSource audioDataSource = new DefaultUriDataSource(mContext, bandwidthMeter, this.mUserAgent);
		// Audio is given a null format evaluator, so no adaptive evaluator is set up for it.
		ChunkSource audioChunkSource = new DashChunkSource(playlistFetcherDash, DefaultDashTrackSelector.newAudioInstance(), audioDataSource, null, LIVE_EDGE_LATENCY_MS,
				elapsedRealtimeOffset, mHandler, this, AUDIO);
		
		ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENTS, mHandler, this, AUDIO);
		// Both renderers share the same DRM session manager, which is null for clear content.
		TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource, MediaCodecSelector.DEFAULT, drmSessionManager, true, mHandler, this,
				AudioCapabilities.getCapabilities(mContext), AudioManager.STREAM_MUSIC);

		if (videoRenderer == null && this.mTrackType == VIDEO) {
			mListener.error(mContext.getString(R.string.error_dash_codec_not_supported, "DASH"));
			return;
		} else if (videoRenderer == null || audioRenderer == null) {
			return;
		}

		if (this.mTrackType == VIDEO) {

			mTrackRenderer = videoRenderer;

			if (mTrackRenderer != null && mSurface != null) {
				exoPlayer.sendMessage(mTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
			}

		} else {
			mTrackRenderer = audioRenderer;
		}

		exoPlayer.prepare(videoRenderer, audioRenderer);

	}

	/**
	 * Maps the Widevine securityLevel property: "L1" gives 1, "L3" gives 3, and any other value
	 * gives -1.
	 */
	private static int getWidevineSecurityLevel(StreamingDrmSessionManager sessionManager) {
		String securityLevelProperty = sessionManager.getPropertyString("securityLevel");
		return securityLevelProperty.equals("L1") ? SECURITY_LEVEL_1 : securityLevelProperty.equals("L3") ? SECURITY_LEVEL_3 : SECURITY_LEVEL_UNKNOWN;
	}

	@Override
	public void onDrmKeysLoaded() {

	}

	@Override
	public void onDrmSessionManagerError(Exception e) {
		mListener.error(e.toString());
	}

	/**
	 * A failed manifest load ends preparation: the listener gets the exception text and no
	 * renderers are built.
	 */
	@Override
	public void onSingleManifestError(IOException e) {
		mListener.error(e.toString());
	}

	@Override
	public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
		// Any load of the video source that carries a format overwrites the stored size, so the
		// last format reported wins.
		if (sourceId == VIDEO && format != null) {
			videoWidth = format.width;
			videoHeight = format.height;
		}
	}

	@Override
	public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
			long loadDurationMs) {
		if (sourceId == VIDEO && format != null) {
			videoWidth = format.width;
			videoHeight = format.height;
		}
	}

	@Override
	public void onLoadCanceled(int sourceId, long bytesLoaded) {
	}

	@Override
	public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

	}

	/**
	 * Media load errors from any source id go to the same listener as preparation errors.
	 */
	@Override
	public void onLoadError(int sourceId, IOException e) {
		mListener.error(e.toString());
	}

	@Override
	public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {

	}

	/**
	 * Fires when a new format reaches the renderer; like the load callbacks, it overwrites the
	 * stored video size.
	 */
	@Override
	public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
		if (sourceId == VIDEO && format != null) {
			videoWidth = format.width;
			videoHeight = format.height;
		}
	}

	/**
	 * Player state changes are not tracked here; getState returns only what setState stored.
	 */
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int state) {

	}

	@Override
	public void onPlayWhenReadyCommitted() {

	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {

	}

	@Override
	public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
		// The previous bounds array is passed back to be filled again. Its two values are the
		// start and end in microseconds, and they are only logged.
		availableRangeValuesUs = availableRange.getCurrentBoundsUs(availableRangeValuesUs);
		Log.d(TAG, "availableRange [" + availableRange.isStatic() + ", " + availableRangeValuesUs[0] + ", " + availableRangeValuesUs[1] + "]");
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

	}

	@Override
	public void onDrawnToSurface(Surface surface) {

	}

	@Override
	public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
		mListener.error(e.toString());
	}

	@Override
	public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

	}

	@Override
	public void onAudioTrackWriteError(AudioTrack.WriteException e) {
		mListener.error(e.toString());
	}

	@Override
	public void onDroppedFrames(int count, long elapsed) {

	}

	@Override
	public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
		mListener.error(e.toString());
	}

	@Override
	public void onCryptoError(MediaCodec.CryptoException e) {
		mListener.error(e.toString());
	}

	@Override
	public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {

	}

	private long[] availableRangeValuesUs;

	public void setCaptionListener(CaptionListener listener) {
		this.captionListener = listener;
	}

	public int getSelectedTrack(int type) {
		return exoPlayer.getSelectedTrack(type);
	}

	/**
	 * An out-of-range index is only logged. Disabling text with a negative index sends an empty
	 * cue list, so the caption listener clears what it shows.
	 */
	public void setSelectedTrack(int type, int index) {
		try {
			exoPlayer.setSelectedTrack(type, index);
			if (type == TYPE_TEXT && index < 0 && captionListener != null) {
				captionListener.onCues(Collections.<Cue> emptyList());
			}
		} catch (IndexOutOfBoundsException e) {
			Log.d(TAG, e.toString());
		}
	}

	/**
	 * Offset from the UTC timing lookup that both DASH chunk sources receive; it stays 0 until a
	 * lookup succeeds.
	 */
	private long elapsedRealtimeOffset;
	@Override
	public void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset) {
	    this.elapsedRealtimeOffset = elapsedRealtimeOffset;

	    builDashRender();
	}

	@Override
	public void onTimestampError(UtcTimingElement utcTiming, IOException e) {
	    Log.e(TAG, "Failed to resolve UtcTiming element [" + utcTiming + "]", e);
	    builDashRender();
	}
	
}
