/*
 * Shows a web page in a WebView that fills the activity. onCreate reads the address from the
 * "URL_STREAM" intent extra, adds an "app=noticiasapp" query parameter and loads it. Each link
 * followed inside the page gets the same parameter before it loads. The back key moves through the
 * WebView history before it closes the activity. onPause and onResume pause and resume the
 * WebView, report to StatsManage, and onPause also goes back to the first page.
 */
package com.sytenex.actualidaddos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sytenex.actualidaddos.R;
import com.sytenex.stats.StatsManage;

import java.lang.reflect.Method;

public class NoticiaGenericoActivity extends AppCompatActivity {


    private static final int MENU_SHARE = Menu.FIRST;
    private WebView webview = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("NoticiaGenerico", "onCreate Noticia generico********************************************");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.actividad_noticia);

        webview = (WebView) findViewById(R.id.noticia_webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Skips the cache, so each load fetches the page from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setSupportMultipleWindows(true);

        webview.setClickable(true);

        final Activity activity = this;
        webview.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress){
                activity.setProgress(progress * 1000);
            }
        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("NoticiaGenerico", "******************************************************url: " + url);
                String newUrl = url;
                if(!newUrl.contains("app=noticiasapp")){
                    String end = newUrl.substring(newUrl.lastIndexOf("/"));
                    if(end.contains("?")){
                        newUrl = url.concat("&app=noticiasapp");

                    }else{
                        newUrl = url.concat("?app=noticiasapp");

                    }
                }

                // Loads the rewritten address here and returns true, so the WebView does not also
                // load the original link.
                webview.loadUrl(newUrl);
                return true;
            }
        });

        ImageView botonAtras = (ImageView) findViewById(R.id.boton_atras);

        if(botonAtras != null) {
            botonAtras.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch event on the image closes the activity, not only a completed tap.
                    NoticiaGenericoActivity.this.finish();
                    return false;
                }
            });
        }
        // The intent must carry extras with this key. The first address always gets
        // "?app=noticiasapp" appended, without the check used for links.
        String url = getIntent().getExtras().getString("URL_STREAM");

        Log.i("NoticiaGenerico", "******************************************************url: " + url);

        webview.loadUrl(url + "?app=noticiasapp");
    }

    private void showAlertDialog(final Context context) {

        // Shows the error text with one accept button that closes the activity.
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setMessage(getString(R.string.error));
        ad.setButton(context.getString(R.string.aceptar),
                new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NoticiaGenericoActivity.this.finish();
                    }
                });

        ad.show();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and never reaches the superclass. It steps back through
        // page history, and closes the activity only when there is nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack() == true) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void pauseBrowser() {
        callHiddenWebViewMethod(webview, "onPause");
        // pauseTimers applies to every WebView in the process, not just this one.
        webview.pauseTimers();
    }

    private void resumeBrowser() {
        callHiddenWebViewMethod(webview, "onResume");
        webview.resumeTimers();
    }

    // Calls a WebView method by reflection; failures are ignored
    private void callHiddenWebViewMethod(WebView wv, String name) {

        if (webview != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(webview);
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatsManage.pauseActivity();
        pauseBrowser();
        // Steps back to the first page, so the activity shows that page again when it resumes.
        while(webview.canGoBack())
            webview.goBack();
    }

    @Override
    protected void onResume() {
        // The browser resumes before the superclass, the reverse of onPause, where the superclass
        // goes first.
        resumeBrowser();
        super.onResume();

        StatsManage.resumeActivity(this);
    }
}
