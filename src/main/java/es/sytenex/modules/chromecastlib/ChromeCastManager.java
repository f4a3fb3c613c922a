/*
 * Drives playback on a Cast receiver through the Cast Companion Library's VideoCastManager.
 * initChromCastData must run first: it creates the static VideoCastManager from a context and
 * registers a consumer that forwards connection and player events to a ChromeCastListener.
 * playVideo then stores the video, context and start position in the singleton and turns them into
 * a MediaInfo load request, adding text tracks for HLS streams with subtitles. setMediaTracks and
 * openTracksChooserDialog later reuse the stored context and the static mSelectedMedia, so both
 * depend on an earlier playVideo call.
 */
package es.sytenex.modules.chromecastlib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.utils.LogUtils;

import es.sytenex.modules.chromecastlib.dialogs.TracksChooserDialog;
import es.sytenex.modules.chromecastlib.model.SubtitleCast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clase para la gestión de Chrome Cast
 * 
 */

public class ChromeCastManager{

	private static final String TAG = LogUtils.makeLogTag(ChromeCastManager.class);

	/**
	 * Created once by getCastManager and shared by every static and instance method.
	 */
	private static VideoCastManager mCastMgr = null;

	//Registra los cambios del Chrome cast que se desean notificar
	private static VideoCastConsumerImpl mCastConsumer;

	//MediaInfo del elemento seleccionado
	public static MediaInfo mSelectedMedia;

	private AsyncTask<Video, Integer, String> pendingTask;
	
	private static Context mAct;
	
	//Video a reproducir
	private Video mVideo;
	/**
	 * Start position passed to loadMedia unchanged from playVideo.
	 */
	private int mPosition;

	private static ChromeCastManager sInstance = null;

	
	private ChromeCastManager(){

	}

	public static ChromeCastManager getInstance() throws CastException{
		if (sInstance == null) {
			sInstance = new ChromeCastManager();
		}
		return sInstance;
	}


	public void playVideo (final Video video, Context act,int position) throws CastException {

		mAct = act;
		mVideo = video;
		mPosition = position;

		// A video without a URL is stored, but nothing is sent to the receiver.
		if (mVideo.url != null){

			Log.d(TAG, "URL al chromecast: "+ mVideo.url);
			Log.d(TAG, "Video ContentType: "+ mVideo.contentType);
			if(mVideo.subtitles != null && !mVideo.subtitles.isEmpty()){
				for(SubtitleCast sub :mVideo.subtitles){
					Log.d(TAG, "Url subtitles "+sub.getLang()+": "+sub.getVtt());
				}
			}

			sendMessage();
		}
	}


	/**Envía el mensaje al chrome cast para reproducir el video**/
	private void sendMessage() throws CastException {

		MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

		// Title, subtitle and image are added only when set, so a missing field is simply absent
		// from the metadata.
		if(mVideo.title != null){
			mediaMetadata.putString(MediaMetadata.KEY_TITLE, mVideo.title);
		}
		if(mVideo.subtitle != null){	
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mVideo.subtitle);
		}
		if(mVideo.urlImage != null){
			mediaMetadata.addImage(new WebImage(Uri.parse(mVideo.urlImage)));
		}

		MediaInfo.Builder builder = new MediaInfo.Builder(mVideo.url)
				.setContentType(mVideo.contentType)
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMetadata(mediaMetadata);

		// Because && short-circuits, isHlsContent runs only when subtitles exist, so contentType
		// is inspected only in that case.
		boolean hlsWithSubtitles = mVideo.subtitles != null && !mVideo.subtitles.isEmpty() && isHlsContent(mVideo.contentType);

		if(hlsWithSubtitles){
			List<MediaTrack> mediaTracks = new ArrayList<MediaTrack>();
			for (SubtitleCast subtitleCast : mVideo.subtitles)
			{
				// Each subtitle becomes a text track whose id, name, VTT URL and language come
				// from its SubtitleCast. The track id is what loadMedia uses to choose the active
				// track.
				MediaTrack subtitles = new MediaTrack.Builder(
						subtitleCast.getIdTrack(), MediaTrack.TYPE_TEXT)
						.setName(subtitleCast.getTitle())
						.setSubtype(2)
						.setContentId(subtitleCast.getVtt())
						.setContentType("text/plain")
						.setLanguage(new Locale(subtitleCast.getLang())).build();

				mediaTracks.add(subtitles);
			}
			builder.setMediaTracks(mediaTracks);
		}

		mSelectedMedia = builder.build();

		try {

			if (hlsWithSubtitles){
				// Loads with autoplay and with the first subtitle's track id as the only active
				// track, so with subtitles es then en, the es track shows at start.
				getCastManager(mAct).loadMedia(mSelectedMedia, new long[]{mVideo.subtitles.get(0).getIdTrack()},true, mPosition, null);
			}else{
				//Método para cuándo no haya subtitulos
				getCastManager(mAct).loadMedia(mSelectedMedia, true, mPosition);
			}


		} catch (TransientNetworkDisconnectionException e) {
			// Network failures are logged, not rethrown, so callers see only a CastException
			// coming from getCastManager.
			Log.e(TAG, e.toString());
		} catch (NoConnectionException e) {
			Log.e(TAG, e.toString());
		}

		// Runs after every send attempt, including ones whose load failed, because those
		// exceptions were caught above.
		pendingTask = null;

	}

	/***
	 * Método para seleccionar las pistas activas (subtítulos)*/
	public void setMediaTracks(List<MediaTrack> mediaTracks){

		try {
			// A CastException here is printed and swallowed, so the caller gets no sign that the
			// tracks were not changed.
			getCastManager(mAct).setActiveTracks(mediaTracks);
		} catch (CastException e) {
			e.printStackTrace();
		}		
	}


	///////////////////////VideoCastManager///////////////////////////
	public static VideoCastManager getCastManager(Context context) throws CastException {
		// Builds the manager only once, and later calls return it whatever context they pass. A
		// null context never triggers creation; it returns whatever already exists, which is null
		// before the first initialisation.
		if (mCastMgr == null && context != null) {
			String applicationId = context.getResources().getString(R.string.cast_id);
			// A cast_id of "0" counts as unset and stops creation with a CastException.
			if (applicationId.equals("0")) {
				throw new CastException(
						"You have to set a cast id. add cast_id to your project strings.xml");
			}
			CastConfiguration options = new CastConfiguration.Builder(
					applicationId)
			.enableAutoReconnect().enableCaptionManagement().enableDebug()
			.enableLockScreen().enableNotification()
			.enableWifiReconnection().setCastControllerImmersive(true)
			.setLaunchOptions(false, Locale.getDefault())
			.setNextPrevVisibilityPolicy(2)
			.addNotificationAction(5, false)
			.addNotificationAction(1, true)
			.addNotificationAction(4, true)
			.setForwardStep(10).build();

			mCastMgr = VideoCastManager.initialize(context, options);

		}
		return mCastMgr;
	}
	/////////////////////////////////////////////////////////////

	//Registra el consumidor y el botón de cast; indica si ya hay conexión
	public static boolean initChromCastData(Context c,ChromeCastListener listener,final MediaRouteButton mMediaRouteButton) throws CastException{

		// Passes the application context, so the static manager is built from it rather than from
		// the Activity.
		final VideoCastManager mCastManager = ChromeCastManager.getCastManager(c.getApplicationContext());	

		initConsumer(listener);

		//Reconnect to existing connection if possible
		((Activity) c).runOnUiThread(new Runnable()  
		{  
			@Override  
			public void run()  
			{  

				// The caller must pass an Activity, because c is cast to one. From a non-UI thread
				// this block is posted and may run after isConnected below is read, so the return
				// value can come before the reconnect attempt. On the UI thread it runs at once.
				mCastManager.reconnectSessionIfPossible();
				if(mCastManager != null && mMediaRouteButton != null){

					mCastManager.addMediaRouterButton(mMediaRouteButton);

				}
			}  
		});			

		if(mCastManager.isConnected()){
			return true;
		}
		return false;
	}

	/**
	 * Abre el cuadro de dialogo para seleccionar los subtitulos del chromecast
	 */
	public void openTracksChooserDialog() {

		// Does nothing unless the context stored by playVideo is a FragmentActivity. An
		// IllegalStateException from show is logged instead of thrown.
		if(mAct instanceof FragmentActivity){
			try{
				final FragmentManager fm = ((FragmentActivity)mAct).getSupportFragmentManager();

				TracksChooserDialog.newInstance(mSelectedMedia)
				.show(fm, "TracksChooserDialog");

			}catch(IllegalStateException e){
				Log.d(TAG,e.toString());
			}
		}

	}

	/**
	 * Calls getCastManager(null), so it works only after a context has created the manager, as
	 * initChromCastData does before calling it. Any consumer registered earlier is removed first,
	 * so only the newest listener receives events.
	 */
	private static VideoCastConsumerImpl initConsumer(final ChromeCastListener listener) throws CastException{
		/* 		Inicializamos el consumidor que notifica al listener los cambios de
		 * conexión y de estado del reproductor remoto.*/

		final VideoCastManager mCastManager = ChromeCastManager.getCastManager(null);


		if (mCastConsumer != null) {
			ChromeCastManager.getCastManager(null).removeVideoCastConsumer(mCastConsumer);
		}

		mCastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onRemoteMediaPlayerStatusUpdated() {
				Log.d(TAG, "onRemoteMediaPlayerStatusUpdated() reached");
				// Status is forwarded only when both the remote player and its media status exist.
				// The listener then receives getPlaybackStatus rather than the raw player state.
				if (mCastManager.getRemoteMediaPlayer() == null
						|| mCastManager.getRemoteMediaPlayer().getMediaStatus() == null) {
					Log.d(TAG,
							"mApiClient or mRemoteMediaPlayer is null, so will not proceed");
					return;
				} else {
					mCastManager.getRemoteMediaPlayer()
							.getMediaStatus().getPlayerState();
					mCastManager.getRemoteMediaPlayer().getMediaStatus()
					.getIdleReason();
					int controlsState = mCastManager.getPlaybackStatus();
					listener.onStatusChanged(controlsState);

					super.onRemoteMediaPlayerStatusUpdated();
				}

			}

			/**
			 * Se invoca cuando la app receptora se ha conectado.
			 */
			@Override
			public void onApplicationConnected(
					ApplicationMetadata appMetadata, String sessionId,
					boolean wasLaunched) {

				Log.d(TAG, "onApplicationLaunched() is reached");

				//Activamos cuándo tengamos conexión.
				if (listener != null) {
					// A connected receiver application is what marks the listener ready to cast.
					listener.onReadyToCast(true);
				}
			}

			/**
			 * Comprueba cuando se emita el evento de reproductor remoto
			 */
			@Override
			public void onMediaLoadResult(int statusCode) {
				Log.d(TAG, "onMediaLoadResult() statusCode: " + statusCode);

				// Status 0 is only logged as a success; every code is still passed on to the
				// superclass.
				if (statusCode == 0) {

					Log.d(TAG, "on Media Load Result success");
				}
				super.onMediaLoadResult(statusCode);
			}

			/**
			 * Si se produce un error al abrir la app receptora.
			 */
			@Override
			public void onApplicationDisconnected(int errorCode) {
				Log.d(TAG,
						"onApplicationDisconnected() is reached with errorCode: "
								+ errorCode);

				if (listener != null) {
					// Application disconnect, device disconnect, failure and suspension all report
					// onSessionStarted(false), while connecting and connectivity recovery report
					// true.
					listener.onSessionStarted(false);
				}
			}

			@Override
			public void onDisconnected() {
				Log.d(TAG, "onDisconnected() is reached");
				if (listener != null) {
					listener.onSessionStarted(false);
				}
			}

			@Override
			public void onConnected() {
				Log.d(TAG, "onConnected() is reached");
				if (listener != null) {	

					listener.onSessionStarted(true);			
				}
			}

			@Override
			public void onFailed(int resourceId, int statusCode) {
				Log.d(TAG, "onConnected() is reached");
				if (listener != null) {
					listener.onSessionStarted(false);
				}
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Log.d(TAG, "onConnected() is reached");
				if (listener != null) {
					listener.onSessionStarted(false);
				}
			}

			@Override
			public void onConnectivityRecovered() {
				Log.d(TAG, "onConnected() is reached");
				if (listener != null) {
					listener.onSessionStarted(true);
				}
			}

			@Override
			public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {
				Log.d(TAG, "onCastDeviceDetected()" +info.getName());
			}
		};

		ChromeCastManager.getCastManager(null).addVideoCastConsumer(mCastConsumer);

		return mCastConsumer;
	}

	/**
	 * Indica si el tipo de contenido corresponde a HLS
	 * ("application/x-mpegurl", "application/vnd.apple.mpegurl" o "video/MP2T")
	 */
	private boolean isHlsContent(String contentType) {
		// Matches the two HLS MIME types ignoring case, any type containing vnd.apple.mpegurl (so
		// "application/vnd.apple.mpegurl;charset=utf-8" also matches), and video/MP2T. "video/mp4"
		// gives false.
		return contentType.equalsIgnoreCase("application/x-mpegURL")
				|| contentType
				.equalsIgnoreCase("application/vnd.apple.mpegURL")
				|| contentType.toLowerCase()
				.contains("vnd.apple.mpegurl")
				|| contentType.equalsIgnoreCase("video/MP2T");
	}
}
