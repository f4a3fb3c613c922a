/*
 * Plays a video asset through ExoPlayer on API 16 and above, or through the platform MediaPlayer
 * below it, and reports progress, pauses, completion and errors to registered listeners through a
 * Notifier bound to the main thread. A play request either resumes the paused asset or starts a
 * load. For a load, the URL is taken from the asset or obtained from the URL resolver, and its
 * stream type is found from the Content-Type of a HEAD response or from the path extension. init
 * then prepares the chosen player with that type. The first ready state, in onPlayerStateChanged
 * or MediaPlayerListener.onPrepared, starts playback, launches a once-per-second progress thread,
 * applies the start position and pauses when autoplay is off. Load flags, position and the current
 * asset are plain fields shared by caller threads, HTTP callbacks, the progress thread and the
 * player callbacks.
 */
package com.sytenex.playercore.audioplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.exoplayer.ExoPlayerControl;
import com.sytenex.playercore.audioplayer.model.ContentTypeMode;
import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.playercore.audioplayer.player.listeners.GeolocalizationListener;
import com.sytenex.playercore.audioplayer.player.listeners.OnPrepareError;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.playercore.audioplayer.player.listeners.VideoControlBarManager;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reproductor de vídeo. Requiere un contexto, una instancia del resolver de URLs ZTNR, un cliente HTTP,
 * un MediaPlayer y, opcionalmente, una configuración del reproductor.
 * A continuación se muestra un ejemplo de instanciación del reproductor:
 * <pre>
 * {@code
 * RtvePlayer player = new VideoPlayer(this, urlResolver, rtveHttpClient, new MediaPlayer(), null);
 * }
 * </pre>
 */
public class VideoPlayer implements RtvePlayer, StreamUrlResolver.Callback, ExoPlayer.Listener {

  private static final String TAG = "VideoPlayer";

  // Tipos de contenido para ExoPlayerControl.prepare
  private static final int TYPE_DASH = 0;
  /**
   * Type codes handed to ExoPlayerControl.prepare; TYPE_UNKNOWN is also the only type the
   * MediaPlayer branch of init will load.
   */
  private static final int TYPE_HLS = 2;
  private static final int TYPE_UNKNOWN = 3;

  /**
   * Offset in milliseconds to seek to once the loaded stream is ready; zero means no seek. Set by
   * playFromPosition and read when playback begins.
   */
  private int startPosition = 0;
  /**
   * Whether playback continues after the first ready state; when false the player is started, then
   * paused right away.
   */
  private boolean autoPlay = false;

  private final StreamUrlResolver urlResolver;

  private MediaPlayer mediaPlayer;
  private Context mContext;
  private Collection<PlayerEventListener> listeners;
  private final Notifier notifier;
  private final MediaPlayerListener playerListener;
  private MediaPlayerControl mediaPlayerControl;
  /**
   * Set by pause and by completion, cleared by resume and release; together with the asset id and
   * URL it decides whether a play request resumes instead of reloading.
   */
  private boolean isPaused = false;
  /**
   * True from the start of a load until the player first becomes ready; the ExoPlayer ready
   * handler only starts playback while it is set.
   */
  private boolean isLoading = false;
  private String mUrlResolved;
  /**
   * Set by every play entry point before loading; when true, getContentType checks the file
   * extension locally instead of sending a HEAD request.
   */
  private Boolean mLocalPath = false;
  private Asset asset;
  private final RtveHttpClient mRtveHttpClient;
  /**
   * Progress thread started by createProgressThread; interrupted when replaced or on release.
   */
  Thread thread;
  /**
   * Last position read by the progress thread, and the value its loop compares against the
   * duration.
   */
  int currentPosition = 0;
  /**
   * Becomes true once a URL is accepted for playback; player error callbacks only notify listeners
   * while it is set.
   */
  private boolean urlResolved = false;
  /**
   * Handler on the main looper, used by the Notifier and to post UI work from background
   * callbacks.
   */
  private Handler mHandler;
  /**
   * Lets the ExoPlayer path notify completion once per load; reset when a new load becomes ready.
   */
  private boolean completionHlsNotified = false;

  private Runnable progressUpdater;

  // ContentType
  private final ContentTypeMode mContentTypeMode;

  // Extensiones varias
  private final Map<String, Integer> mExtensionMap;


  //ExoPlayer Code *************************
  private ExoPlayer mExoPlayer;

  /**
   * Passed to ExoPlayer.Factory.newInstance together with 1000 and 5000, the factory's minimum
   * buffer and rebuffer durations in milliseconds.
   */
  public static final int RENDERER_COUNT = 2;


  /**
   * One of the RENDERER_BUILDING_STATE values; getPlaybackState reports preparing while it is
   * BUILDING, or BUILT with an idle player.
   */
  private int rendererBuildingState;
  
  /**
   * Last play-when-ready flag and playback state acted on; onPlayerStateChanged only handles a
   * callback when the current pair differs from these.
   */
  private boolean lastReportedPlayWhenReady;
  private int lastReportedPlaybackState;
  private ExoPlayerControl exoPlayerControl;
  
  // States for internal playback state tracking.
  private static final int RENDERER_BUILDING_STATE_IDLE = 1;
  private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
  private static final int RENDERER_BUILDING_STATE_BUILT = 3;

  //ExoPlayer Code *************************

  @Inject
  public VideoPlayer(final Context context,
                     StreamUrlResolver urlResolver,
                     RtveHttpClient rtveHttpClient,
                     MediaPlayer mediaPlayer,
                     PlayerConfiguration playerConfiguration) {

    this.mContext = context;
    this.urlResolver = urlResolver;
    this.listeners = new LinkedList<>();
    this.mediaPlayer = mediaPlayer;
    this.mRtveHttpClient = rtveHttpClient;

    playerListener = new MediaPlayerListener();
    mediaPlayer.setOnPreparedListener(playerListener);
    mediaPlayer.setOnCompletionListener(playerListener);
    mediaPlayer.setOnErrorListener(playerListener);

    // A null configuration falls back to HEADER_MODE, so stream types come from the Content-Type
    // header of a HEAD request.
    if (playerConfiguration == null) {
      playerConfiguration = new PlayerConfiguration(ContentTypeMode.HEADER_MODE);
    }
    this.mContentTypeMode = playerConfiguration.mContentTypeMode;
    this.mExtensionMap = playerConfiguration.mExtensionMap;

    // Callbacks and UI updates are routed through the main looper of the given context.
    mHandler = new Handler(context.getMainLooper());
    notifier = new Notifier(mHandler);

    mediaPlayerControl = new MediaPlayerControl(mediaPlayer);

    // A player is created at construction, so getPlayerControl returns a control before the first
    // play on any API level.
    startExoPlayer();
  }

  /**
   * Crea una nueva instancia de ExoPlayer para el reproductor.
   */
  private void startExoPlayer() {
    // Each call builds a fresh player and control and resets the renderer state to idle;
    // firstStart releases the previous player before calling it.
    mExoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
    mExoPlayer.addListener(this);
    exoPlayerControl = new ExoPlayerControl(mContext, mExoPlayer);
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
  }

  /**
   * Listeners are kept one per class: a new listener replaces an existing one of the same class,
   * otherwise it is appended. The break right after the remove and add keeps the loop from
   * advancing its iterator over the changed list.
   */
  @Override
  public void addEventListener(PlayerEventListener playerEventListener) {
    boolean isAdd = false;

    for (PlayerEventListener listener : listeners) {
      if (playerEventListener.getClass().equals(listener.getClass())) {
        isAdd = true;

        listeners.remove(listener);
        listeners.add(playerEventListener);

        // A replacing control bar joins a session in progress when a progress thread exists: the
        // thread is restarted, and the new bar receives preparing and play-begins events, plus
        // pause if the asset is paused.
        if (playerEventListener instanceof VideoControlBarManager) {
          if (thread != null) {
            if (thread != null && !thread.isInterrupted()) {
              thread.interrupt();
              createProgressThread();
            }

            if (asset != null) {
              notifier.notifyPreparing(listeners, asset, getPlayerControl());
              notifier.notifyPlayBegins(listeners, asset, getPlayerControl());

              if (isPaused)
                notifier.notifyPause(listeners, asset, getPlayerControl());
            }
          }
        }
        break;
      }
    }

    if (!isAdd) {
      listeners.add(playerEventListener);
    }
  }

  /**
   * Removes only the first listener whose class equals the given class exactly; subclasses are not
   * matched, and the loop stops right after the removal.
   */
  @Override
  public void removeEventListener(Class eventListenerClass) {
    for (PlayerEventListener listener : listeners) {
      if (eventListenerClass.equals(listener.getClass())) {
        listeners.remove(listener);
        break;
      }
    }
  }

  @Override
  public void clearEventListeners() {
    listeners.clear();
  }

  /**
   * Defaults to autoplay from the start; every remote entry point clears mLocalPath before
   * loading.
   */
  @Override
  public void play(Asset asset) {
    mLocalPath = false;
    play(asset, true);
  }

  @Override
  public void play(Asset asset, boolean autoPlay) {
    mLocalPath = false;
    playFromPosition(asset, 0, autoPlay);
  }

  @Override
  public void play(Asset asset, int currentPosition) {
    mLocalPath = false;
    playFromPosition(asset, currentPosition, true);
  }

  /**
   * Resumes when mustResume accepts the asset, seeking only if a positive start position was
   * given; otherwise starts a new load. Resuming forces autoplay on whatever was requested.
   */
  private void playFromPosition(Asset asset,
                                int startPosition,
                                boolean autoPlay) {
    this.startPosition = startPosition;

    if (mustResume(asset)) {
      this.autoPlay = true;
      resume();

      if (startPosition > 0) {
        seekTo(startPosition);
      }
    } else {
      this.autoPlay = autoPlay;

      firstStart(asset);
    }
  }

  @Override
  public void playUrl(String url) {
    // All URL-based assets share id "0", so repeated calls are told apart only by URL in
    // mustResume and firstStart. For example, playing a second URL while paused on the first fails
    // the URL match and reloads.
    Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
    asset.setUrl(url);
    play(asset);
  }

  @Override
  public void playUrl(String url, boolean autoPlay) {
    Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
    asset.setUrl(url);
    play(asset, autoPlay);
  }

  @Override
  public void playUrl(String url, int currentPosition) {
    Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
    asset.setUrl(url);
    play(asset, currentPosition);
  }

  @Override
  public void playLocalPath(String localPath) {
    // The flag is set before playFromPosition so getContentType takes the local extension check.
    mLocalPath = true;
    Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
    asset.setUrl(localPath);

    playFromPosition(asset, 0, true);
  }

  @Override
  public void playLocalPath(String localPath, boolean autoPlay) {
    mLocalPath = true;
    Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
    asset.setUrl(localPath);

    playFromPosition(asset, 0, autoPlay);
  }

  @Override
  public void playLocalPath(String localPath, int currentPosition) {
    mLocalPath = true;
    Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM);
    asset.setUrl(localPath);

    playFromPosition(asset, currentPosition, true);
  }

  @Override
  public void play() {
    // Only resumes a paused asset; does nothing when nothing is loaded or playback is already
    // running.
    if (asset != null && isPaused) {
      resume();
    }
  }

  @Override
  public boolean isPlaying() {
    // Asks the active control; without one, a loaded unpaused asset counts as playing. A
    // NullPointerException from the control is logged and reported as not playing.
    boolean isPlaying = false;
    try {
      if (getPlayerControl() != null) {
        isPlaying = getPlayerControl().isPlaying();
      } else if (asset != null && !isPaused) {
        isPlaying = true;
      }
    } catch (NullPointerException ne) {
      android.util.Log.d(TAG, ne.toString());
    }
    return isPlaying;
  }

  @Override
  public boolean isPaused() {
    // Both flags read false once release has cleared the asset.
    return (asset != null) ? isPaused : false;
  }

  @Override
  public boolean isLoading() {
    return (asset != null) ? isLoading : false;
  }

  /**
   * Resume requires a paused current asset with the same id, and a request URL that is either
   * absent or equal to the stored one. The argument must be non-null since its id is read.
   */
  private boolean mustResume(Asset asset) {
    return (isPaused && this.asset != null && asset.getId().equals(this.asset.getId())
            && (asset.getUrl() == null || asset.getUrl().equals(this.asset.getUrl())));
  }

  /**
   * With no control nothing changes and no event is sent.
   */
  private void resume() {
    if (getPlayerControl() != null) {
      getPlayerControl().start();
      isPaused = false;
      notifier.notifyResume(listeners, asset, getPlayerControl());
    }
  }

  private void firstStart(Asset asset) {
    // An asset is loaded only when there is a control and its id, or the URL it brings, differs
    // from the current one; a repeated id and URL just replaces the stored asset without reloading.
    if (getPlayerControl() != null
            && (this.asset == null || !asset.getId().equals(this.asset.getId())
            || asset.getUrl() != null && !asset.getUrl().equals(this.asset.getUrl()))) {
      this.asset = asset;
      // Marking the load in progress and clearing the resolved URL lets the ready handlers start
      // playback once the new stream is prepared.
      isLoading = true;
      mUrlResolved = null;

    //ExoPlayer Code *************************
      if(mExoPlayer != null){
        mExoPlayer.release();
        mExoPlayer = null;
        exoPlayerControl = null;
      }
      startExoPlayer();
    //ExoPlayer Code *************************

      if (asset.getUrl() != null) {
        if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()) {
          getContentType(asset.getUrl());
        } else if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
          checkExtensionType(asset.getUrl());
        } else {
          android.util.Log.d(TAG, "No se ha indicado el modo de comprobacion del tipo de contenido");
        }
      } else {
        urlResolver.resolve(asset, this);
      }
    } else {
      // Same asset again: only the stored reference is updated, and no load or notification
      // happens.
      this.asset = asset;
    }
  }

  /**
   * Pauses the active control and notifies listeners; without a control the call is ignored and
   * isPaused stays as it was.
   */
  @Override
  public void pause() {
    if (getPlayerControl() != null) {
      getPlayerControl().pause();
      isPaused = true;
      notifier.notifyPause(listeners, asset, getPlayerControl());
    }
  }

  @Override
  public void release() {
    // The asset is cleared before notifying, so listeners receive a null asset in the release
    // event.
    asset = null;
    if (getPlayerControl() != null) {
      getPlayerControl().stop();
      isPaused = false;
      notifier.notifyRelease(listeners, asset);

      getPlayerControl().reset();
      // Pushes the shared position past the duration, so the progress loop's bound check fails
      // unless a new position is read first.
      currentPosition = getPlayerControl().getDuration()+1;
    }

    if (thread != null && !thread.isInterrupted()) {
      thread.interrupt();
      thread = null;
    }
  }

  /**
   * Replaces any running progress thread with a new one. Its loop sleeps one second, reads the
   * position while playing and posts a forward event, roughly one per second of playback. The
   * duration is read once at start; the loop ends when the position reaches it, when the control
   * is gone, on interrupt, or on any exception.
   */
  private void createProgressThread() {
    if (thread != null) {
      thread.interrupt();
    }
    progressUpdater = new Runnable() {
      @Override
      public void run() {
        currentPosition = 0;
        int maximumDuration = getPlayerControl().getDuration();
        while (getPlayerControl() != null && currentPosition < maximumDuration) {
          try {
            Thread.sleep(1000);
            if (isPlaying()) {
              currentPosition = getPlayerControl().getCurrentPosition();
            }
          } catch (InterruptedException ex) {
            return;
          }catch (Exception ex) {
            return;
          }
          if (isPlaying()) {
            notifier.notifyForward(listeners, asset, currentPosition);
          }
        }
      }
    };
    thread = new Thread(progressUpdater);
    thread.start();
  }

  /**
   * Aquí se recibe la url resuelta; se comprueba con una petición HEAD antes de reproducirla.
   */
  @Override
  public void onResolved(String url) {
    // Reset so player errors raised before this URL is checked are not reported.
    urlResolved = false;
    OkHttpClient httpClient = null;
    // Hosts containing "sytenex.es" use the shared client from RtveHttpClient; any other host gets a
    // fresh OkHttpClient. The timeouts below are set on that client either way: 3 s to connect and
    // 20 s to read.
    if (url.contains("sytenex.es")) {
      httpClient = mRtveHttpClient.getHttpClient();
    } else {
      httpClient = new OkHttpClient();
    }
    httpClient.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
    httpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
    // Only status and headers are fetched; HEAD carries no body.
    com.squareup.okhttp.Request.Builder builderReq = new Request.Builder().url(url).head();
    com.squareup.okhttp.Request request = builderReq instanceof Request.Builder ? OkHttp2Instrumentation.build(builderReq) : builderReq.build();
    Call call = httpClient instanceof OkHttpClient ? OkHttp2Instrumentation.newCall(httpClient, request) : httpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        android.util.Log.d(TAG, e.toString());
        notifier.notifyError(listeners, asset, mContext.getString(R.string.error_load));
      }

      @Override
      public void onResponse(Response response) throws IOException {
        try {
          // On success the final request URL is kept, which may differ from the one sent when the
          // client followed redirects. The type then comes from its extension or from the
          // Content-Type header, the header also being used for any other mode.
          if (response.isSuccessful()) {
            urlResolved = true;
            mUrlResolved = response.request().urlString();
            if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
              checkExtensionType(mUrlResolved);
            } else if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()) {
              checkContentType(response.header("Content-Type", ""));
            } else {
              // Por defecto lee el tipo de contenido
              checkContentType(response.header("Content-Type", ""));
            }
          } else {
            // Failure statuses map to messages: 404, 403 and 408 get their own strings, and any
            // other code is appended to the generic load error, so 500 becomes error_load followed
            // by "500". In EXTENSION_MODE a 405 falls back to the extension check and plays
            // without reporting.
            String error = String.valueOf(response.code());
            if (response.code() == 404) {
              error = mContext.getString(R.string.error_404);
            } else if (response.code() == 403) {
              error = mContext.getString(R.string.error_403);
            } else if (response.code() == 408) {
              error = mContext.getString(R.string.error_tout);
            } else if (response.code() == 405 && mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
              checkExtensionType(response.request().urlString());
              return;
            } else {
              error = mContext.getString(R.string.error_load) + error;
            }
            // notifyError first checks geolocation, so a geo-blocked client sees the geo message
            // instead of this one.
            notifyError(error);
          }
        } catch (IllegalStateException e) {
          android.util.Log.d(TAG, e.toString());
        }
      }
    });
  }


  /**
   * Used by firstStart in HEADER_MODE. The URL is marked resolved up front, so player errors from
   * here on are reported.
   */
  private void getContentType(String url) {
    //resolver la url
    urlResolved = true;
    mUrlResolved = url;

    if(mLocalPath){
      // The extension is the text after the last dot: "clip.MP4" gives "MP4", which matches
      // case-insensitively and is played as TYPE_UNKNOWN. A path with no dot yields the whole path
      // as its extension.
      String[] split = url.split("\\.");
      String extension = split[split.length - 1];
      if(extension.equalsIgnoreCase("mp4")
              || extension.equalsIgnoreCase("flv")){
        init(url, TYPE_UNKNOWN);
      }else{
        // Unsupported local formats only show a Toast; no listener is notified.
        Toast.makeText(mContext, "Local file format unsupported - " + extension,
                Toast.LENGTH_SHORT).show();
      }
    }else {
      // Remote URLs get the same client choice and timeouts as onResolved before the HEAD request.
      OkHttpClient httpClient;
      if (url.contains("sytenex.es")) {
        httpClient = mRtveHttpClient.getHttpClient();
      } else {
        httpClient = new OkHttpClient();
      }
      //Timeout
      httpClient.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
      httpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
      com.squareup.okhttp.Request.Builder builderReq = new Request.Builder().url(mUrlResolved).head();
      com.squareup.okhttp.Request request = builderReq instanceof Request.Builder ? OkHttp2Instrumentation.build(builderReq) : builderReq.build();
      Call call = httpClient instanceof OkHttpClient ? OkHttp2Instrumentation.newCall(httpClient, request) : httpClient.newCall(request);
      call.enqueue( new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
          android.util.Log.d(TAG, e.toString());
          notifier.notifyError(listeners, asset, mContext.getString(R.string.error_load));
        }

        @Override
        public void onResponse(Response response) throws IOException {
          // An error status is reported; a missing Content-Type header reads as an empty one.
          if (!response.isSuccessful()) {
            notifyError(mContext.getString(R.string.error_load) + response.code());
            return;
          }
          String MIMEContentType = response.header("Content-Type", "");
          checkContentType(MIMEContentType);
        }
      });
    }
  }

  /**
   * HLS is chosen for either mpegURL type or MPEG-TS, matching case-insensitively;
   * "application/vnd.apple.mpegurl; charset=UTF-8" matches through the contains test. DASH is
   * chosen for the DASH type, or for application/octet-stream matched case-sensitively. Anything
   * else, including the empty string for a missing header, goes to TYPE_UNKNOWN.
   */
  private void checkContentType(String MIMEContentType) {
    if (MIMEContentType.equalsIgnoreCase("application/x-mpegURL")
            || MIMEContentType.equalsIgnoreCase("application/vnd.apple.mpegURL")
            || MIMEContentType.toLowerCase().contains("vnd.apple.mpegurl")
            || MIMEContentType.equalsIgnoreCase("video/MP2T")) {
      init(mUrlResolved, TYPE_HLS);
    } else if (MIMEContentType.equalsIgnoreCase("application/dash+xml")
            || MIMEContentType.equals("application/octet-stream")) {
      init(mUrlResolved, TYPE_DASH);
    } else {
      init(mUrlResolved, TYPE_UNKNOWN);
    }
  }

  private void checkExtensionType(String url) {
    urlResolved = true;
    mUrlResolved = url;
    String path = url;
    try {
      URI uri = new URI(url);
      path = uri.getPath();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }

    String[] split = path.split("\\.");
    String extension = split[split.length - 1];

    // The configured map gives the type code for the extension with a case-sensitive key lookup; a
    // missing map or key falls back to TYPE_UNKNOWN.
    if (mExtensionMap != null && mExtensionMap.containsKey(extension)) {
      int exoplayerType = mExtensionMap.get(extension);
      init(mUrlResolved, exoplayerType);
    } else {
      init(mUrlResolved, TYPE_UNKNOWN);
    }
  }


  /**
   * Resolver failures are reported with a timezone message for TIMEZONE errors and the generic
   * resolver message for every other type.
   */
  @Override
  public void onResolvingError(MediaClientError error) {
    String errorMsg;

    // Error de Timezone
    if (MediaClientError.Type.TIMEZONE == error.mType) {
      errorMsg = mContext.getString(R.string.error_tzone);
    }
    // Errores ZTNR
    else {
      errorMsg = mContext.getString(R.string.error_ztnr);
    }
    notifier.notifyError(listeners, asset, errorMsg);
  }

  @Override
  public void onViewSizeChanged() {
    notifier.notifyViewSizeChanged(listeners);
  }

  @Override
  public void mute() {

  }

  @Override
  public void setVolume() {

  }

  /**
   * Seeks only when a control exists; otherwise the call is dropped.
   */
  @Override
  public void seekTo(int time) {
    if (getPlayerControl() != null) {
      getPlayerControl().seekTo(time);
    }
  }

  /////  ExoPlayer  /////////////////////////////////////
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // Both callback arguments are replaced by values read again: play-when-ready from the player
    // and the state from getPlaybackState. The state is pushed to the control, and events are
    // handled only when that pair differs from the last one handled.
    boolean currentPlayWhenReady = mExoPlayer.getPlayWhenReady();
    playbackState = getPlaybackState();

    if (getPlayerControl() == null) return;
    getPlayerControl().setState(playbackState);

    if (lastReportedPlayWhenReady != currentPlayWhenReady ||
            lastReportedPlaybackState != playbackState) {

      switch (playbackState) {
        // Ending marks a loaded asset as paused, so a later play of the same asset resumes, and
        // sends completion once per load.
        case ExoPlayer.STATE_ENDED:
          if (asset != null) {
            isPaused = true;
          }
          if (!completionHlsNotified) {
            completionHlsNotified = true;
            notifier.notifyCompletion(listeners, asset);
          }
          break;


        case ExoPlayer.STATE_READY:
          // First ready state of a load: start, launch the progress thread, clear the loading
          // flag, allow completion again and notify, then apply the start position and pause if
          // autoplay was off. The seek comes after start, so playback begins at zero and then
          // jumps.
          if (isLoading) {

            getPlayerControl().start();
            createProgressThread();
            isLoading = false;
            completionHlsNotified = false;

            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
            if(startPosition > 0){
              getPlayerControl().seekTo(startPosition);
            }

            if (!autoPlay) {
              pause();
            }
          }
          // Si está en pausa, se oculta la vista de carga de la barra de control
          else if(isPaused()){
            // The listener walk is posted to the main looper so the loading view is touched only
            // on the main thread.
            Runnable myRunnable = new Runnable() {
              @Override
              public void run() {
                for (PlayerEventListener eventListener : listeners) {
                  if (eventListener instanceof VideoControlBarManager) {
                    ((VideoControlBarManager) eventListener).getLoadingView().hideLoading();
                  }
                }
              }
            };
            mHandler.post(myRunnable);
          }
          break;

          default:
            break;
      }
      // Stored only after handling, so a repeated identical pair is ignored.
      lastReportedPlayWhenReady = currentPlayWhenReady;
      lastReportedPlaybackState = playbackState;
    }
  }

  @Override
  public void onPlayWhenReadyCommitted() {
  }

  /**
   * Any player error resets renderer building to idle; listeners hear about it only once the URL
   * has been accepted.
   */
  @Override
  public void onPlayerError(ExoPlaybackException error) {
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    Log.d(TAG, "ExoPlayer: "+ error.toString());
    if (urlResolved) {
      notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
    }
  }
  /////  ExoPlayer  /////////////////////////////////////
  /**
   * Returns the state of the player.
   */
  @SuppressWarnings("ResourceType")
  public int getPlaybackState() {
    // A BUILDING renderer state reports preparing without asking the player, and BUILT with an
    // idle player also reports preparing; otherwise the player's own state is returned.
    if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
      return ExoPlayer.STATE_PREPARING;
    }
    int playerState = mExoPlayer.getPlaybackState();
    if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playerState == ExoPlayer.STATE_IDLE) {
      return ExoPlayer.STATE_PREPARING;
    }
    return playerState;
  }

  /**
   * Runs the geolocation check off the main thread, then reports the geo error if the check says
   * the client is blocked, or the given message otherwise.
   */
  private void notifyError(final String error) {
    checkGeo(new GeolocalizationListener() {
      @Override
      public void isGeolocalized(boolean isGeo) {
        if (isGeo) {
          notifier.notifyError(listeners, asset, mContext.getString(R.string.error_geo));
        } else {
          notifier.notifyError(listeners, asset, error);
        }
      }
    });
  }

  @Override
  public String getUrlResolved() {
    return mUrlResolved;
  }

  @Override
  public int getCurrentPosition() {
    return (getPlayerControl() != null) ? getPlayerControl().getCurrentPosition() : 0;
  }

  /**
   * The HEAD request runs in doInBackground and the answer reaches the listener in onPostExecute
   * on the main thread; the task is started through AsyncTaskInstrumentation.execute.
   */
  public void checkGeo(final GeolocalizationListener listener) {
    AsyncTask<Void, Void, Boolean> loadGeo = new AsyncTask<Void, Void, Boolean>() {
      @Override
      protected Boolean doInBackground(Void... params) {
        return isGeolocalizado();
      }

      @Override
      protected void onPostExecute(Boolean isGeo) {
        listener.isGeolocalized(isGeo);
      }
    };
    Void[] params = new Void[0];
    if (!(loadGeo instanceof AsyncTask)) {
      loadGeo.execute(params);
    } else {
      AsyncTaskInstrumentation.execute(loadGeo, params);
    }
  }

  /**
   * Blocking HEAD request to the geolocation URL: a 403 status means geolocated, and any other
   * status or a protocol or I/O failure means not. It must run off the main thread, as checkGeo
   * does.
   */
  public Boolean isGeolocalizado() {
    boolean isGeo = false;

    try {
      HttpHead request = new HttpHead(mContext.getString(R.string.url_geolocalization));

      HttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = !(httpClient instanceof HttpClient) ? httpClient.execute(request) : HttpInstrumentation.execute(httpClient, request);

      int statusCode = response.getStatusLine().getStatusCode();

      if (statusCode == 403) {
        isGeo = true;
      }
    } catch (ClientProtocolException e) {
      isGeo = false;
    } catch (IOException e) {
      isGeo = false;
    }

    return isGeo;
  }

  /**
   * ExoPlayer is used from API level 16; earlier versions use the MediaPlayer.
   */
  private boolean canUseExoPlayer() {
    return Build.VERSION.SDK_INT >= 16;
  }

  /**
   * Chosen on each call from the API level rather than stored.
   */
  private PlayerControl getPlayerControl() {
    return canUseExoPlayer() ? exoPlayerControl : mediaPlayerControl;
  }

  /**
   * Used after a prepare error: records the current pair so the next onPlayerStateChanged only
   * acts if the state differs from this one.
   */
  private void maybeReportPlayerState() {
    boolean playWhenReady = mExoPlayer.getPlayWhenReady();
    int playbackState = getPlaybackState();
    if (lastReportedPlayWhenReady != playWhenReady ||
            lastReportedPlaybackState != playbackState) {
      lastReportedPlayWhenReady = playWhenReady;
      lastReportedPlaybackState = playbackState;
    }
  }

  /**
   * Writes the final URL into the asset, sends the preparing event and prepares the player. On
   * ExoPlayer, prepare errors report a play error and reset renderer building, and an
   * IllegalArgumentException is shown as a Toast. On MediaPlayer only TYPE_UNKNOWN streams are
   * loaded, and HLS or DASH gets a Toast.
   */
  private void init(String url, int exoplayerType) {
    Log.d(TAG, "Init Video url: " + url + " Type: " + (exoplayerType == TYPE_DASH ? "DASH" : (exoplayerType == TYPE_HLS ? "HLS" : "OTHER") ));
    if (asset != null) {
      asset.setUrl(mUrlResolved);
    }
    notifier.notifyPreparing(listeners, asset, getPlayerControl());
    if (canUseExoPlayer()) {
      try {
        exoPlayerControl.prepare(url, ExoPlayerControl.VIDEO, exoplayerType, mHandler, new OnPrepareError() {
          @Override
          public void error(String error) {
            // Error ExoPlayer
            notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
            rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
            maybeReportPlayerState();
          }
        });
      } catch (final IllegalArgumentException e) {
        // init may run on the HTTP callback thread, so the Toast is shown from the main thread.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
          }
        });
      }
    } else {
      if(exoplayerType == TYPE_UNKNOWN){
        try {
          // prepareAsync returns at once; playback continues in MediaPlayerListener.onPrepared.
          mediaPlayer.setDataSource(url);
          mediaPlayer.prepareAsync();
        } catch (IOException e) {
          notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
        }
      } else {
        Toast.makeText(mContext, R.string.error_hls_dash_not_supported, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Callbacks for the MediaPlayer path, mirroring the ExoPlayer ready and ended handling.
   */
  class MediaPlayerListener implements MediaPlayer.OnPreparedListener,
          MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Set on prepare and cleared on completion so each prepared stream notifies completion once.
     */
    private boolean prepared = false;

    /**
     * Starts playback, launches the progress thread and notifies, then seeks to the start position
     * and pauses when autoplay is off.
     */
    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
      mp.start();
      createProgressThread();
      isLoading = false;
      prepared = true;
      notifier.notifyPlayBegins(listeners, asset, getPlayerControl());

      if(startPosition > 0){
        mediaPlayer.seekTo(startPosition);
      }

      if (!autoPlay) {
        pause();
      }
    }

    /**
     * Returning false makes MediaPlayer call onCompletion after the error; the error is reported
     * only once the URL was accepted.
     */
    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
      android.util.Log.d(TAG, "MediaPlayer: error("+what+", "+extra+")");
      if (urlResolved) {
        notifier.notifyError(listeners, asset, mContext.getString(R.string.error_play));
      }
      return false;
    }

    /**
     * Completion marks a loaded asset paused so the same asset resumes on the next play.
     */
    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
      if (asset != null) {
        isPaused = true;
      }

      if (prepared) {
        prepared = false;
        notifier.notifyCompletion(listeners, asset);
      }
    }
  }
}
