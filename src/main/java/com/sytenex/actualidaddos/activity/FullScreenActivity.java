/*
 * Shows a web page full screen in a WebView and routes the links tapped in it: mp3 links open an
 * audio player dialog, mp4 links start VideoActivity, live-stream links start
 * VideoDirectoActivity, and other links get an app=noticiasapp query parameter and are loaded in
 * place. When the URL it ends up with holds a numeric id under /videos/ or /audios/, ApiCall
 * fetches that item's JSON in the background. Its title and thumbnail then replace the default
 * missing* values and turn on the share menu item. The link handler, ApiCall and the share action
 * pass data to each other through shared fields (newUrl, mediaType, missingId, missinglongTitle,
 * missingthumbnail, share) rather than through arguments. The cast consumer is registered in
 * onResume and removed in onPause, so these two calls stay paired.
 */
package com.sytenex.actualidaddos.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.util.ImageCache;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.Video;
import com.sytenex.apiclient.parser.ParseoObjetosApi;
import com.sytenex.player.audioplay.AudioFragment;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenActivity extends ActionBarActivity {

		private WebView wv;
		/**
		 * Program paths used as labels for playback stats. They are reset only when a new matching
		 * URL is intercepted, so between such links they keep the value from an earlier link.
		 */
		private String infoProgramAudios = null;
		private String infoProgramVideos = null;
		private ProgressBar progressbar = null;
		public static final float DEFAULT_VOLUME_INCREMENT = 0.05f;
		private VideoCastManager mCastManager;
		private VideoCastConsumerImpl mCastConsumer;
		private float mVolumeIncrement;
		private boolean viendoVideo = false;
		private boolean navigation = false;
		private Typeface type = null;
		public static String AUDIO = "AUDIO";
		public static String VIDEO = "VIDEO";
		private JSONObject obj;
		private String mediaType;
		/**
		 * Metadata for the last intercepted media page. It starts as defaults in the link handler,
		 * ApiCall may then replace it, and the mp4 branch and the share action read it.
		 */
		private String missingId = null;
		private String missinglongTitle = null;
		private String missingthumbnail = null;
		private static final int MENU_SHARE = Menu.FIRST;
		private String url;
		private String newUrl;
		/**
		 * Decides whether onCreateOptionsMenu adds the share item. ApiCall sets it true after
		 * parsing metadata, and onPageFinished sets it false for pages whose URL has neither
		 * "videos" nor "audios".
		 */
		private boolean share = false;

		public WebView getWv() {
			return wv;
		}

		public void setWv(WebView wv) {
			this.wv = wv;
		}

		public ProgressBar getProgressbar() {
			return progressbar;
		}

		public void setProgressbar(ProgressBar progressbar) {
			this.progressbar = progressbar;
		}

		/**
		 * Runs on every resume, so mCastManager is available by the time onPause unregisters the
		 * consumer.
		 */
		private void initChromecast() {
			mCastManager = Utils.getCastManager(getApplicationContext());
			mCastConsumer = Utils.getCastConsumer();
			mVolumeIncrement = 0.5f;
			if (mVolumeIncrement == Float.MIN_VALUE) {
				mVolumeIncrement = DEFAULT_VOLUME_INCREMENT;
			}
		}

		/**
		 * Define el layout que muestra esta actividad.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			getSupportActionBar().hide();
			setContentView(R.layout.fullscreen_layout);
			type = Typeface.createFromAsset(getAssets(),
					"fonts/OfficinaITCRTVESerif-Bd.ttf");
			final FullScreenActivity activity = this;
			ImageCache imageCache = ((ActualidadApplication) this.getApplicationContext()).getImageCache();
			// The base URL is loaded at the end of this method with "?app=noticiasapp" appended,
			// which assumes it has no query string of its own.
			url = getIntent().getExtras().getString("url");
			String title = getIntent().getStringExtra("title");
			navigation = getIntent().getBooleanExtra("NAV", false);
			// The header bitmap is looked up in the application's image cache by the "imagen"
			// extra. Only the simple header uses it.
			Bitmap imagenCabecera = imageCache.getBitmap(getIntent().getStringExtra("imagen"));

			RelativeLayout simple_header = (RelativeLayout) this.findViewById(R.id.simple_header);
			RelativeLayout nav_header = (RelativeLayout) this.findViewById(R.id.nav_header);

			ImageView prev_button = (ImageView) this.findViewById(R.id.prev_button);
			ImageView next_button = (ImageView) this.findViewById(R.id.next_button);

			// The "NAV" extra picks the header. With navigation, the buttons move through the
			// WebView's own history. Without it, a static image and title are shown.
			if (navigation) {
				nav_header.setVisibility(View.VISIBLE);
				simple_header.setVisibility(View.GONE);

				prev_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (wv.canGoBack()) {
							wv.goBack();
						}
					}
				});

				next_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (wv.canGoForward()) {
							wv.goForward();
						}
					}
				});

				ImageView close_button2 = (ImageView) findViewById(R.id.close_button2);
				close_button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			} else {
				simple_header.setVisibility(View.VISIBLE);
				nav_header.setVisibility(View.GONE);

				((ImageView) findViewById(R.id.imagen_cabecera))
						.setImageBitmap(imagenCabecera);
				TextView nombre = (TextView) findViewById(R.id.nombre_cabecera);
				nombre.setTypeface(type);
				nombre.setText(title);

				ImageView close_button1 = (ImageView) findViewById(R.id.close_button1);
				close_button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			}
			try {

				wv = (WebView) findViewById(R.id.wv1);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setSupportMultipleWindows(true);
				wv.setClickable(true);
				wv.setVisibility(View.VISIBLE);
				wv.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );

				// Actualiza el progreso de carga de la actividad.
				wv.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						activity.setProgress(progress * 1000);
					}
				});

				wv.setWebViewClient(new WebViewClient() {

					@SuppressLint("NewApi")
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// The spinner is shown again in shouldOverrideUrlLoading for every
						// non-media link and hidden here once the page finishes.
						progressbar = (ProgressBar) findViewById(R.id.progressbarwebview);
						progressbar.setVisibility(View.INVISIBLE);
						wv.setVisibility(View.VISIBLE);
						// On Honeycomb and later, invalidateOptionsMenu rebuilds the menu from
						// share. A finished page such as one under /m/alacarta/tve/ therefore
						// drops the share item that ApiCall may have added for an earlier media
						// page.
						if (!url.contains("videos") && !url.contains("audios") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							share = false;
							invalidateOptionsMenu();
						}
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {

						// newUrl starts as the clicked URL and may be rewritten below. The share
						// action and the later loadUrl both use it.
						newUrl = url;
						try {
							// mp3 is tested before mp4, so a URL containing both strings opens the
							// audio player. Because contains already covers endsWith, any URL
							// containing "mp3" goes this way.
							if (url.endsWith(".mp3") || url.contains("mp3")){
								iniciarAudio(url);
							}
							else if (url.endsWith("mp4") || url.contains("mp4")) {
								Intent intent = new Intent(activity,
										VideoActivity.class);
								intent.putExtra("STATS_TITLE", "A la carta tve");
								Video aux = new Video();
								// Only an id of four or more digits, e.g. 1234567, is passed on. A
								// shorter or non-numeric id leaves the video with just its URI.
								if(missingId != null && missingId.matches("[0-9][0-9][0-9][0-9]+")){
									aux.setId(missingId);
								}else{
									aux.setId(null);
								}
								aux.setUri(url);
								// These values come from the previous intercepted /videos/ or
								// /audios/ page, or from ApiCall's result for it, because this
								// handler refreshes them only further down, after the intent has
								// been started.
								if(missinglongTitle != null){
									aux.setShortTitle(missinglongTitle);
								}else{
									aux.setLongTitle("A la carta tve");
								}
								if(missingthumbnail != null){
									aux.setThumbnail(missingthumbnail);
								}
								intent.putExtra("VIDEO", aux);
								intent.setData(Uri.parse(url));
								startActivity(intent);
							} else {
								// Links that already carry app=noticiasapp are left as they are.
								// Section links such as .../m/alacarta/tve/ without "modl" get
								// "?app=noticiasapp". Links with "media=", a "modl=" value, or a
								// "?" in their last path segment (e.g. .../programa/?page=2) get
								// "&app=noticiasapp", so no second "?" is added. Live-stream links
								// leave this activity for VideoDirectoActivity.
								if (!url.contains("app=noticiasapp")) {
									if (!url.contains("modl") && (url.contains("/m/alacarta/rne/") || url.contains("/m/alacarta/rne/categorias/")
											|| url.contains("/m/alacarta/rne/canales/")
											|| url.contains("/m/alacarta/tve/")
											|| url.contains("/m/alacarta/tve/categorias/")
											|| url.contains("/m/alacarta/tve/canales/")
											|| (url.contains("/m/alacarta/videos/") && !url.contains("media=")))){
										newUrl = url.concat("?app=noticiasapp");
									} else if (url.contains("media=rne") || url.contains("media=") || url.contains("modl=categorias")
											|| url.contains("modl=canales") || url.substring(url.lastIndexOf("/") + 1).contains("?")){
										newUrl = url.concat("&app=noticiasapp");
									} else {
										if (url.contains("directos-movil/android-")) {
											Intent intent = new Intent(getApplicationContext(), VideoDirectoActivity.class);
											intent.putExtra("URL_STREAM", url);
											startActivity(intent);
											finish();
										} else {
											newUrl = url.concat("?app=noticiasapp");
										}
									}
								}
								((ProgressBar) findViewById(R.id.progressbarwebview)).setVisibility(View.VISIBLE);
							}
						} catch (ActivityNotFoundException e) {
							// Only a missing target activity is caught. It is logged and handling
							// continues, so the stats and id extraction below still run.
							e.printStackTrace();
						}

						// newUrl is the rewritten URL here, or the raw mp3 or mp4 link, which may
						// have no "?" for the helpers to cut at.
						if(newUrl.toLowerCase().contains("/m/alacarta/audios/")){
							// For a raw mp3 or mp4 link, newUrl usually lacks this path, so the
							// label keeps its earlier value.
							infoProgramAudios = obtenerProgramaAudios(newUrl);
						}

						if(newUrl.toLowerCase().contains("/m/alacarta/videos/")){
							infoProgramVideos = obtenerProgramaVideos(newUrl);
						}
						
						// Estadísticas de reproducción de mp3 o mp4
						
						if(url.contains("mp4") && url.contains("www.sytenex.es")){
							if(infoProgramVideos != null){
								StatsManage.sendEvent("A la Carta Videos-reproduccion", infoProgramVideos, 0L);
							}
						}
						
						if(url.contains("mp3") && url.contains("www.sytenex.es")){
							if(infoProgramAudios != null){
								StatsManage.sendEvent("A la Carta Audios-reproduccion", infoProgramAudios, 0L);
							}
						}
						
						// Returning true stops the WebView from navigating on its own, so every
						// other link is loaded here with the rewritten newUrl. mp3 and mp4 links stay
						// on the current page while their player opens.
						if(!url.contains("mp3") && !url.contains("mp4")){
							wv.loadUrl(newUrl);
						}
						Log.e("url",newUrl);
						// The id is the segment before the last "/". For
						// .../videos/programa/1234567/?app=noticiasapp the first cut gives
						// .../1234567 and the second gives 1234567, which matches and starts
						// ApiCall. For .../1234567?app=noticiasapp the second cut gives
						// "programa", so no call is made.
						if(newUrl.contains("/videos/")){
							mediaType = VIDEO;
							missinglongTitle = "A la carta";
							missingthumbnail = getString(R.string.url_image_icon_rtve_movil);
							missingId = newUrl.substring(0, newUrl.lastIndexOf("/"));
							missingId = missingId.substring(missingId.lastIndexOf("/")+1, missingId.length());
							if(missingId.matches("[0-9][0-9][0-9][0-9]+")){
								// A fresh task is created for each call because an AsyncTask
								// instance can only be executed once.
								new ApiCall().execute();
							}
						}else if(newUrl.contains("/audios/")){
							mediaType = AUDIO;
							missinglongTitle = "A la carta";
							missingthumbnail = getString(R.string.url_image_icon_rtve_movil);
							missingId = newUrl.substring(0, newUrl.lastIndexOf("/"));
							missingId = missingId.substring(missingId.lastIndexOf("/")+1, missingId.length());
							if(missingId.matches("[0-9][0-9][0-9][0-9]+")){
								new ApiCall().execute();
							}
						}

						return true;
					}

					// Muestra un aviso indicando que hubo un error de carga.
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// The server's error description is appended directly after the fixed
						// message text.
						Toast.makeText(
								activity,
								"No hubo respuesta del servidor."
										+ description, Toast.LENGTH_SHORT)
								.show();

					}
				});
				// Carga la URL en el WebView.
				wv.loadUrl(url + "?app=noticiasapp");
			} catch (Exception e) {
				// Any exception while setting up the WebView shows an error dialog whose button
				// closes the activity.
				AlertDialog ad = new AlertDialog.Builder(this).create();
				ad.setMessage(getString(R.string.error));
				ad.setButton(getString(R.string.aceptar),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				ad.show();
			}

		}
		
		/**
		 * Removes the fixed site prefix and everything from the first "?". A link ending in
		 * m/alacarta/audios/programa/123/?app=noticiasapp gives audios/programa/123/. The test is
		 * case-sensitive, unlike the caller's lowercase test, so a mixed-case path returns "". A
		 * URL with a different scheme or host keeps its prefix.
		 */
		private String obtenerProgramaAudios(String url){
			String trozo1 = "";
			if(url.contains("m/alacarta/audios")){
				trozo1 = url.replace("http://www.sytenex.es/m/alacarta/", "");
				int fin = trozo1.indexOf("?");
				trozo1 = fin >= 0 ? trozo1.substring(0, fin) : trozo1;
			}
			return trozo1;
		}
		
		/**
		 * Same cutting as obtenerProgramaAudios, applied to video paths.
		 */
		private String obtenerProgramaVideos(String url){
			String trozo1 = "";
			if(url.contains("m/alacarta/videos")){
				trozo1 = url.replace("http://www.sytenex.es/m/alacarta/", "");
				int fin = trozo1.indexOf("?");
				trozo1 = fin >= 0 ? trozo1.substring(0, fin) : trozo1;
			}
			return trozo1;
		}
	
		/**
		 * En caso de pausa, retrocede páginas si las hay
		 */
		protected void onPause() {

			// While viendoVideo is false, this steps the WebView back through its history, toward
			// its first page.
			while (wv.canGoBack()) {
				if (viendoVideo == false) {
					wv.goBack();
				} else
					break;
			}
			// Undoes the consumer registration and UI counter increment that onResume made.
			mCastManager.decrementUiCounter();
			mCastManager.removeVideoCastConsumer(mCastConsumer);
			super.onPause();
			StatsManage.pauseActivity();
		}

		@Override
		protected void onResume() {
			if (viendoVideo == true) {
				viendoVideo = false;
			}
			StatsManage.resumeActivity(this);
			initChromecast();
			if (mCastManager != null) {
				mCastManager.addVideoCastConsumer(mCastConsumer);
				mCastManager.incrementUiCounter();
			}
			super.onResume();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key goes to the default handling, so Back closes the activity rather than
			// navigating the WebView.
			switch (keyCode) {
			default:
				return super.onKeyDown(keyCode, event);
			}
		}

		/**
		 * Builds a one-item list for the player. For a /audios/ link the id is the segment before
		 * the last "/": .../audios/programa/1234567/track.mp3 gives 1234567 and no URI. Any other
		 * mp3 link is passed as a plain URI with a null id.
		 */
		public void iniciarAudio(String url) {
			List<Audio> mList = new ArrayList<Audio>();
			Audio audio = new Audio();
			if(url.contains("/audios/")){
				int pos = url.lastIndexOf('/');
				url = url.substring(0, pos);
				url = url.substring(url.lastIndexOf('/') + 1);
				audio.setId(url);
				audio.setUri(null);
			} else {
				audio.setId(null);
				audio.setUri(url);
			}
			
			audio.setShortTitle("A la carta");
			audio.setLongTitle("A la carta");
			audio.setThumbnail(getString(R.string.url_image_icon_rtve_movil));
			mList.add(audio);
			// The player opens only for a URI-only audio or an id of four or more digits. A
			// non-numeric segment such as "programa" opens nothing.
			if(audio.getId() != null && !url.matches("[0-9][0-9][0-9][0-9]+")){
			}else{
				showAudioPlayer(null, mList);
			}
		}

		private void showAudioPlayer(Bundle b, List<Audio> mAudios) {
			// The fragment is shown as a dialog through the support fragment manager, with the
			// list and the application's remote service.
			AudioFragment mAudioPlayer = AudioFragment.newInstance(0, (ArrayList<Audio>) mAudios, null, null, ActualidadApplication.mIRemoteService, -1);
			mAudioPlayer.show(this.getSupportFragmentManager(), "fragment_edit_name");
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);

			// The menu is rebuilt after each invalidateOptionsMenu call, so the item follows the
			// current share value.
			if (share){
				MenuItem shareItem = menu.add(0, MENU_SHARE, 0, R.string.share);
				shareItem.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_share));
			}

			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			super.onOptionsItemSelected(item);

			boolean flag = false;
			Intent sendIntent;

			switch (item.getItemId()) {
				case MENU_SHARE:
					sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, missinglongTitle);
					// The shared text is newUrl, the last intercepted link including any added
					// app=noticiasapp parameter. The subject is the last known title.
					sendIntent.putExtra(Intent.EXTRA_TEXT, newUrl);
					startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
					flag=true;
					break;

			}

			return flag;
		}

		/**
		 * doInBackground reads mediaType and missingId on a worker thread and stores the response
		 * in obj. onPostExecute reads obj on the UI thread, and only then updates the metadata and
		 * the menu.
		 */
		private class ApiCall extends AsyncTask<Void,Void,Boolean>{
			@Override
			protected void onPreExecute() {

			}
			@Override
			protected Boolean doInBackground(Void... params) {
				// mediaType is always set just before execute in the link handler, so exactly one
				// of these branches runs.
				if(mediaType.equals(VIDEO)){
					obj = ParseoObjetosApi.getJSONfromURL(getApplicationContext(), "http://www.sytenex.es/api/videos/"+missingId+".json");
				}else if(mediaType.equals(AUDIO)){
					obj = ParseoObjetosApi.getJSONfromURL(getApplicationContext(), "http://www.sytenex.es/api/audios/"+missingId+".json");
				}

				return true;
			}
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Boolean response) {
				try{
					if(obj != null){
						// The expected shape is page.items[0]. A missing key or an empty items
						// array throws a JSONException, which leaves the earlier metadata and
						// share state unchanged. optString returns "" for an absent title or
						// thumbnail.
						JSONObject objAux = (JSONObject) obj.get("page");
						JSONArray elementos = objAux.getJSONArray("items");
						JSONObject objOne = elementos.getJSONObject(0);
						missinglongTitle = objOne.optString("longTitle");
						missingthumbnail = objOne.optString("thumbnail");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							share = true;
							invalidateOptionsMenu();
						}
					}
				}catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

}
