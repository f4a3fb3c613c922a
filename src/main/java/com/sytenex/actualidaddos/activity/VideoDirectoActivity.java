/*
 * Full-screen activity that plays a live stream by loading the "URL_STREAM" extra into a WebView
 * with JavaScript on and caching off. WebViewActivity starts it from completarUrl for live links.
 * onCreate hides the system bars according to the API level and keeps the screen on. onPause and
 * onResume pause and resume the WebView and report each change to StatsManage. Back closes it at
 * once.
 */
package com.sytenex.actualidaddos.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sytenex.actualidaddos.R;
import com.sytenex.stats.StatsManage;

import java.lang.reflect.Method;

public class VideoDirectoActivity extends AppCompatActivity {



	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A NullPointerException, for example from a null window, is swallowed, so the fullscreen
		// flag is simply skipped.
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (NullPointerException e) {
		}

		setContentView(R.layout.actividad_flash);

		// API 11 to 13 only get the dimmed low-profile mode. From API 14, both bars are hidden and
		// the layout is sized as if they were gone. Below API 11, neither branch runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			View decorView = getWindow().getDecorView();
			// Oculta las barras de estado y de navegación
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
			

		}

		// Keeps the display awake while the stream plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		webview = (WebView) findViewById(R.id.noticia_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setClickable(true);
		// 0x00000000 is ARGB with zero alpha, so the layout behind the view shows through until
		// the page paints.
		webview.setBackgroundColor(0x00000000);


		// This needs an extras Bundle. Without one, b is null and getString throws before anything
		// loads.
		Bundle b = getIntent().getExtras();
		String url  = b.getString("URL_STREAM");
		webview.loadUrl(url);

	}

	/**
	 * Set in onCreate and read by the pause and resume helpers, which check it for null through
	 * callHiddenWebViewMethod.
	 */
	private WebView webview = null;
	private final static int MENU_SHARE = Menu.FIRST;

	
	private void showAlertDialog(Context context) {
		AlertDialog ad = new AlertDialog.Builder(context).create();

		ad.setMessage(getString(R.string.error));
		ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();

			}
		});
		ad.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back finishes the activity directly, without walking the WebView history. Every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;

	}

	@SuppressWarnings("deprecation")
	private void pauseBrowser() {
		// pauseTimers stops JavaScript and layout timers for all WebViews in the process, not just
		// this one.
		callHiddenWebViewMethod(webview, "onPause");
		webview.pauseTimers();

	}

	@SuppressWarnings("deprecation")
	private void resumeBrowser() {
		callHiddenWebViewMethod(webview, "onResume");
		webview.resumeTimers();
	}

	/**
	 * Looks up a public no-argument WebView method by name and invokes it. Any lookup or
	 * invocation exception is swallowed, so the call then does nothing.
	 */
	private void callHiddenWebViewMethod(WebView wv, String name) {
		if (webview != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webview);

			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onPause() {
		// The browser is paused before super.onPause and resumed before super.onResume.
		// StatsManage is notified after each.
		pauseBrowser();
		super.onPause();
		StatsManage.pauseActivity();
	}

	@Override
	protected void onResume() {
		resumeBrowser();
		super.onResume();
		StatsManage.resumeActivity(this);
	}



}
