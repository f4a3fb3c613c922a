/*
 * Shows one news item inside a WebView, using the body, title and link passed as intent extras.
 * onCreate reads an HTML template and a stylesheet from the assets, splices the stylesheet and the
 * formatted body into the template, writes the page to the cache directory and loads that file.
 * WebViewClienteUrl sends links containing "mp4" to VideoActivity and loads every other link in
 * the same WebView. The title and link feed both the share menu entry and the share chooser that
 * opens on each resume.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Video;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.stats.StatsManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

public class NoticiaWidgetActivity2 extends AppCompatActivity {

    /**
     * Id shared by onCreateOptionsMenu and onOptionsItemSelected so the selected share item can be
     * recognised.
     */
    private static final int MENU_SHARE = Menu.FIRST;

    private String content = "";
    private String title = "";
    private String enlace = "";

    private WebView webview = null;
    private ImageView imagen_cabecera = null;

    @Inject
    RtvePlayer audioPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_noticia);
        ((ActualidadApplication) getApplication()).getComponentAudio().inject(this);
        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imagen_cabecera = (ImageView) findViewById(R.id.imagen_cabecera);
        imagen_cabecera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticiaWidgetActivity2.this, SplashActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the splash
                // screen does not return to it.
                finish();
            }
        });

        webview = (WebView) findViewById(R.id.noticia_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Link taps go through WebViewClienteUrl instead of leaving the WebView.
        webview.setWebViewClient(new WebViewClienteUrl());

        // title and enlace stay in fields because the share menu, abrirMenuCompartir and the video
        // intent reuse them.
        content = getIntent().getStringExtra("CONTENT");

        title = getIntent().getStringExtra("TITLE");
        enlace = getIntent().getStringExtra("ENLACE");

        String html = null;
        try {
            InputStream is = getAssets().open("Noticias.html");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so "\n" is added back to keep the template's lines
            // apart.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            html = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts empty, so a stylesheet that cannot be read leaves the style slot empty.
        String css = "";
        try {
            InputStream is = getAssets().open("Noticias.css");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            css = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The template holds "%@" markers where the CSS and the news body go
        String[] htmlDividido = html.split("%@");
        // Example: the template "A%@B%@C" splits into [A, B, C] and becomes A + css + B + body +
        // C. The split must give at least three pieces; pieces after the third are not appended.
        StringBuffer sf = new StringBuffer();
        sf.append(htmlDividido[0]);
        sf.append(css);
        sf.append(htmlDividido[1]);
        sf.append(Utils.formateaCadena(content));
        sf.append(htmlDividido[2]);
        String paginaCompleta = sf.toString();

        try {
            // The page is saved as a file and loaded by its file URI; deleting first keeps
            // leftover content from an earlier page out of the file.
            File file = new File(getApplication().getCacheDir() + "/pagina.html");
            file.delete();
            file.createNewFile();
            FileWriter fos = new FileWriter(file);
            fos.write(paginaCompleta);
            fos.close();


            webview.loadUrl(Uri.fromFile(file).toString());
            webview.reload();

        } catch (FileNotFoundException e) {
            // Both write failures show the same dialog, whose button closes the activity.
            showAlertDialog(this);
        } catch (IOException e) {
            showAlertDialog(this);
        }


    }

    /**
     * Builds an error dialog whose accept button finishes the activity.
     */
    private void showAlertDialog(Context context) {

        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setMessage(getString(R.string.error));
        ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        ad.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuItem shareItem = menu.add(0, MENU_SHARE, 0, R.string.share);
        shareItem.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_share));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Share builds a plain-text ACTION_SEND with the title as subject and the link as body,
        // shown through a chooser.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_SHARE: {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, title);
                i.putExtra(Intent.EXTRA_TEXT, enlace);
                NoticiaWidgetActivity2.this.startActivity(Intent.createChooser(i, getString(R.string.share)));
                return true;
            }
            default:
                break;
        }
        // False for any item other than share.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; the default handling runs only when
        // there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsManage.pauseActivity();
        // The activity ends whenever it goes into the background, so each display needs a new
        // launch.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManage.resumeActivity(this);
        // The share chooser opens on every resume.
        abrirMenuCompartir();
    }

    private class WebViewClienteUrl extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("mp4")) {
                Intent intent = new Intent(NoticiaWidgetActivity2.this, VideoActivity.class);
                intent.putExtra("STATS_TITLE", title);
                intent.setData(Uri.parse(url));

                Video aux = new Video();
                aux.setId(null);
                aux.setUri(url);

                intent.putExtra("VIDEO", aux);
                startActivity(intent);
            } else {
                webview.loadUrl(url);
            }
            // Returning true stops the WebView from loading the URL itself; non-video links are
            // loaded by the explicit loadUrl above.
            return true;
        }

    }

    /**
     * Builds the same share intent as the share menu item, from the current title and link.
     */
    private void abrirMenuCompartir() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, title);
        i.putExtra(Intent.EXTRA_TEXT, enlace);
        startActivity(Intent.createChooser(i, getString(R.string.share)));
    }
}
