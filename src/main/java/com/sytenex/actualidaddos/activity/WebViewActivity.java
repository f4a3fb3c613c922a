/*
 * Browses the mobile on-demand site in a WebView, starting from the "url" extra. Every URL passes
 * through completarUrl, which adds the app=noticiasapp marker or, for live links, launches
 * VideoDirectoActivity. shouldOverrideUrlLoading handles each click: mp3 links go to an external
 * audio player, mp4 links go to VideoActivity, and other links are completed and loaded here with
 * the progress bar shown until onPageFinished hides it. Program names parsed from audio and video
 * paths are kept in fields and sent as StatsManage playback events. Back walks the page history,
 * then asks before closing.
 */
package com.sytenex.actualidaddos.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sytenex.actualidaddos.R;
import com.sytenex.apiclient.model.Video;
import com.sytenex.stats.StatsManage;

public class WebViewActivity extends AppCompatActivity {

	public WebView getWv() {
		return wv;
	}

	public void setWv(WebView wv) {
		this.wv = wv;
	}

	private WebView wv;

	public ProgressBar getProgressbar() {
		return progressbar;
	}

	public void setProgressbar(ProgressBar progressbar) {
		this.progressbar = progressbar;
	}

	/**
	 * These hold the last program names parsed from clicked audio and video paths. They are never
	 * cleared, so a later playback event can carry a name set by an earlier click.
	 */
	private String infoProgramAudios = null;
	private String infoProgramVideos = null;
	private String url;
	private ProgressBar progressbar = null;
	/**
	 * While true, onPause keeps the WebView history instead of rewinding it. onResume resets it to
	 * false.
	 */
	private Boolean viendoVideo = false;
	private boolean widget_stats = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actividad_webview);

		Bundle b = getIntent().getExtras();
		url = b.getString("url");

		// Both extras reads sit outside the try, so a missing Bundle is not caught by the error
		// dialog below. A missing widget_stats key reads as false, so the view is counted only
		// when the launcher sets it.
		widget_stats = getIntent().getExtras().getBoolean("widget_stats");
		if(widget_stats){
			StatsManage.sendView("EMISIONES", 18);
		}
		Log.i("WebViewActivity", "url recibida " + url);
		try {

			wv = (WebView) findViewById(R.id.wv1);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportMultipleWindows(true);
			wv.setClickable(true);

			// Returning false lets the WebView still handle the touch after requesting focus on
			// down and up.
			wv.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});

			wv.setVisibility(View.VISIBLE);
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			final Activity activity = this;
			wv.setWebChromeClient(new WebChromeClient() {

				// WebView progress runs from 0 to 100, and Activity.setProgress expects 0 to
				// 10000. Multiplying by 1000 overshoots that range: 50 becomes 50000.
				public void onProgressChanged(WebView view, int progress) {
					activity
							.setProgress(progress * 1000);
				}
			});

			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The progress bar is looked up again on every finished page and hidden. This
					// is where the field first gets its value.
					progressbar = (ProgressBar) findViewById(R.id.progressbarwebview);
					progressbar.setVisibility(ProgressBar.INVISIBLE);
					wv.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					String newUrl = url;
					try {
						// Matching is by substring, so a URL containing mp3 anywhere, even in its
						// query, takes the audio branch. mp3 is tested before mp4.
						if (url.endsWith(".mp3") || url.contains("mp3")) {
							Uri myUrl = Uri.parse(url);
							// An ActivityNotFoundException from either startActivity is caught
							// below, and the rest of the method still runs.
							Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
							intent.setDataAndType(myUrl, "audio/*");
							startActivity(intent);

						} else if (url.endsWith(".mp4") || url.contains("mp4")) {
							Intent intent = new Intent(WebViewActivity.this, VideoActivity.class);
							intent.putExtra("STATS_TITLE", "A la carta tve");
							intent.setData(Uri.parse(url));

							// The Video has no id, uses the clicked URL as both its uri and its
							// video URL, and carries a fixed title.
							Video aux = new Video();
							aux.setId(null);
							aux.setUri(url);
							aux.setUrlVideo(url);
							aux.setShortTitle("A la carta tve");
							aux.setLongTitle("A la carta tve");

							intent.putExtra("VIDEO", aux);
							WebViewActivity.this.startActivity(intent);
						} else {
							// Completa la url
							newUrl = completarUrl(newUrl);
							// The bar shown here is hidden again by onPageFinished once the next
							// page finishes.
							ProgressBar pb = (ProgressBar) findViewById(R.id.progressbarwebview);
							pb.setVisibility(ProgressBar.VISIBLE);
						}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

					// This runs even when an mp3 or mp4 intent was started above, and newUrl is then
					// still the raw clicked URL.
					if (newUrl.toLowerCase().contains("/m/alacarta/audios/"))
						infoProgramAudios = obtenerProgramaAudios(newUrl);
					if (newUrl.toLowerCase().contains("/m/alacarta/videos/"))
						infoProgramVideos = obtenerProgramaVideos(newUrl);

					// Events go only for links on the host checked here, and only if a program
					// name was parsed, possibly on an earlier click.
					if (url.contains("mp4") && url.contains("www.sytenex.es")) {
						if (infoProgramVideos != null)
							StatsManage.sendEvent("A la Carta Videos-reproduccion", infoProgramVideos, 0L);
					}

					if (url.contains("mp3") && url.contains("www.sytenex.es")) {
						if (infoProgramAudios != null)
							StatsManage.sendEvent("A la Carta Audios-reproduccion", infoProgramAudios, 0L);
					}

					// The WebView loads newUrl only when no player was started: not for mp3 or mp4
					// links, nor for the live link that completarUrl hands on without the marker.
					// true is returned, so the WebView never handles the navigation itself.
					if (!url.contains("mp3") && !url.contains("mp4") && newUrl.contains("app=noticiasapp"))
						wv.loadUrl(newUrl);
					Log.e("url", newUrl);

					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Load errors only show a short toast with the description. Nothing is
					// retried.
					Toast.makeText(activity, "No hubo respuesta del servidor." + description,
							Toast.LENGTH_SHORT).show();
				}

			});

			// Completar url
			url = completarUrl(url);

			// If completarUrl started the live player, url comes back unmarked and is still loaded
			// here behind that activity.
			wv.loadUrl(url);
			Log.e("url", url);

			// Referencia a este webview (a traves de la actividad padre)
			if (this.getParent() instanceof PrincipalActivity) {
				PrincipalActivity padre = (PrincipalActivity) this.getParent();
				padre.setReferenciaWv(this);
			}

		} catch (Exception e) {
			// Any exception during setup shows an error dialog whose accept button finishes the
			// activity.
			Log.e("WebViewActivity", e.toString());
			e.printStackTrace();
			AlertDialog ad = new AlertDialog.Builder(this).create();

			ad.setMessage(getString(R.string.error));
			ad.setButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					finish();
				}
			});
			ad.show();

		}
	}

	/**
	 * This adds app=noticiasapp using ? or & depending on whether the URL already has parameters.
	 * For example, ".../m/alacarta/tve/" becomes ".../m/alacarta/tve/?app=noticiasapp". On the
	 * live-stream branch it starts VideoDirectoActivity and returns url unchanged.
	 */
	private String completarUrl(String url) {
		// A URL that already has the marker passes through unchanged, so calling this twice adds
		// it once.
		if (!url.contains("app=noticiasapp")) {
			// The branch order matters. For example, ".../m/alacarta/videos/x?media=tve" fails the
			// first test because of media=, so the second adds "&app=noticiasapp".
			if (!url.contains("modl") && (url.contains("/m/alacarta/rne/") || url.contains("/m/alacarta/rne/categorias/")
					|| url.contains("/m/alacarta/rne/canales/") || url.contains("/m/alacarta/tve/")
					|| url.contains("/m/alacarta/tve/categorias/") || url.contains("/m/alacarta/tve/canales/")
					|| (url.contains("/m/alacarta/videos/") && !url.contains("media=")))) {
				// Url sin comodin
				url = url.concat("?app=noticiasapp");
			} else if (url.contains("media=rne") || url.contains("media=") || url.contains("modl=categorias")
					|| url.contains("modl=canales") || url.substring(url.lastIndexOf("/") + 1).contains("?")) {
				// Ya tiene parametros, hay que concatenar por &
				url = url.concat("&app=noticiasapp");
				
			} else if (url.contains("directos-movil/android-")) {
					Intent intent = new Intent(getApplicationContext(), VideoDirectoActivity.class);
					intent.putExtra("URL_STREAM",url);
					startActivity(intent);
			} else {
				// Por defecto añado ?
				url = url.concat("?app=noticiasapp");
			}
		}
		return url;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Only at the first page is the exit confirmation shown. Yes reports the app close
			// before finishing, and No just dismisses the dialog.
			if (wv != null && keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
				wv.goBack();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.confirmacion_salir)).setCancelable(false)
						.setIcon(getResources().getDrawable(R.mipmap.logo_rtve))
						.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								StatsManage.appClose();
								WebViewActivity.this.finish();
							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).setTitle(getString(R.string.app_name));
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		}
		// Only Back is consumed; every other key goes on to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes the fixed http prefix up to /m/alacarta/ and anything from the first "?". For
	 * example, a URL ending in /m/alacarta/audios/prog/?app=noticiasapp gives "audios/prog/". The
	 * test here is case-sensitive and returns "" without a match. If the prefix differs, the full
	 * URL is kept up to the "?".
	 */
	private String obtenerProgramaAudios(String url) {
		String s = "";
		if (url.contains("m/alacarta/audios")) {
			String http = "http://www.sytenex.es/m/alacarta/";
			url = url.replace(http, "");
			// La url ahora puede contener media o app detrás del nombre del
			// programa
			int fin = url.indexOf("?");
			s = fin >= 0 ? url.substring(0, fin) : url;
		}
		return s;
	}

	/**
	 * Same parsing for video paths, so the result starts with "videos/".
	 */
	private String obtenerProgramaVideos(String url) {
		String s = "";
		if (url.contains("m/alacarta/videos")) {
			String http = "http://www.sytenex.es/m/alacarta/";
			url = url.replace(http, "");
			// La url ahora puede contener media o app detrás del nombre del
			// programa
			int fin = url.indexOf("?");
			s = fin >= 0 ? url.substring(0, fin) : url;
		}
		return s;
	}

	/**
	 * Unless viendoVideo is set, pausing steps back through the whole history, so returning to the
	 * activity shows the first page.
	 */
	@Override
	protected void onPause() {
		// Vuelve a la primera página salvo si se está viendo un vídeo
		while (wv.canGoBack() && viendoVideo!=true){ wv.goBack();}
		super.onPause();        
		StatsManage.pauseActivity();
	}

	@Override
	protected void onResume() {
		// Clearing the flag here means only the first pause after it is set skips the rewind.
		if (viendoVideo == true)
			viendoVideo = false;
		super.onResume();
		StatsManage.resumeActivity(this);
	}

}
