/*
 * Shows one news item in a WebView, built from an HTML template in the assets, the section CSS and
 * the item text passed in the launching Intent's extras. onCreate first rewrites the item's video
 * placeholders. replaceContents then expands the inline @@MEDIA[...] and @@FOTO[...] tags in two
 * passes, which share the fields newContent, ids and idsTypes. Media types are resolved, some
 * through asynchronous lookups, and a background thread swaps each tag for preview markup. The
 * finished page is written to a cache file and loaded. Link clicks in the page go to video, audio,
 * share or browser handling.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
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
import com.sytenex.actualidaddos.data.WebData;
import com.sytenex.actualidaddos.util.ContentReplaceListener;
import com.sytenex.actualidaddos.util.FinishListener;
import com.sytenex.actualidaddos.util.ImagesManager;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.data.RtveRepository;
import com.sytenex.apiclient.interfaces.MultimediaListener;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.MultimediaDto;
import com.sytenex.apiclient.model.Video;
import com.sytenex.apiclient.parser.ParseoObjetosApi;
import com.sytenex.stats.StatsManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

/**
 * Activity to show the notice information
 */
public class NoticiaWidgetActivity extends AudioPlayerActivity {

    /**
     * Opción de menú compartir
     */
    private static final int MENU_SHARE = Menu.FIRST;

    // value for the extras
    private String content = "";
    private String title = "";
    private String enlace = "";
    private String guid = "";
    private String image = null;
    /**
     * Working copy of the HTML while tags are expanded. The background thread in
     * replaceMultimediaContent and the UI thread both write to it.
     */
    private String newContent;
    /**
     * Preview image URL for the tag being processed; the background thread rewrites it once per
     * tag.
     */
    private String img;
    private WebView webview = null;
    private ImageView imagen_cabecera = null;
    private String compartir = null;
    /**
     * Both stat flags are read from the extras and reset to false once the views are sent.
     */
    private boolean widget_stats = false;
    private boolean emisiones = false;

    /**
     * Tag ids in the order they occur in the text. The full tag text is stored first, then
     * replaced by the bare id before replacement starts.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    /**
     * Entries of the form "id,type". Their order follows whichever lookup finished first, not the
     * order of the tags.
     */
    private ArrayList<String> idsTypes = new ArrayList<String>();

    /**
     * Marker after which SHARE_CONTENT is spliced into the page; with no marker, no share link is
     * added.
     */
    private final String SHARE_PARENT = "<div id=\"firma\">";

    private final String SHARE_CONTENT = "<div class=\"labelSocial\"><a href=\"rtve://app-noticias/compartir\" title=\"Recomendar en 'Facebook' y 'Twitter'\"><img id=\"videoPreview\" src=\"http://img.irtve.es/css/iphone/i/shareIconNegro.png\" align=\"right\"/></a></div>";
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the parent's onCreate already has this view
        // hierarchy in place.
        setContentView(R.layout.actividad_noticia);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imagen_cabecera = (ImageView) findViewById(R.id.imagen_cabecera);
        // Tapping the header image restarts from SplashActivity and closes this screen.
        imagen_cabecera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticiaWidgetActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();

            }
        });

        webview = (WebView) findViewById(R.id.noticia_webview);
        // JavaScript is enabled and a custom client is installed, so every link goes through
        // WebViewClienteUrl.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClienteUrl());
        ActualidadApplication app = (ActualidadApplication) getApplication();
        
        // Leemos el template de los assets
        String paginaO=null;
        InputStream is;
        try {
            is = getAssets().open("Noticias.html");
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line + "\n");
            }
            is.close();
            paginaO= total.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String css = "";

        try {
            // The CSS comes from the "web" section data; if that lookup throws, css stays empty
            // and the page is built without it.
            css = ((WebData) app.getSectionData("web")).getCss();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // The template needs at least three pieces split on "%@". Piece 0 comes before the CSS,
        // piece 1 before the content and piece 2 after it.
        final String[] pagina=paginaO.split("%@");
        content = getIntent().getStringExtra("CONTENT");
        title = getIntent().getStringExtra("TITLE");
        enlace = getIntent().getStringExtra("ENLACE");
        guid = getIntent().getStringExtra("GUID");
        image = getIntent().getStringExtra("IMAGE");
        compartir = getIntent().getStringExtra("COMPARTIR");
        // getBoolean returns false when the extra is absent, so a launch without these flags sends
        // no stats.
        widget_stats = getIntent().getExtras().getBoolean("widget_stats");
        emisiones = getIntent().getExtras().getBoolean("emisiones");

        if (widget_stats) {
            if (emisiones){
                StatsManage.sendView("EMISIONES", 18);
            }else{
                StatsManage.sendView("NOTICIAS", 18);
                StatsManage.sendView("NOTICIA_" + title);
            }
            // The flags are cleared once the views are sent, so the same view is not sent again
            // from this instance.
            emisiones = false;
            widget_stats = false;
        }

        String urlVideo = getIntent().getStringExtra("URL_VIDEO");
        // Default preview width in pixels; devices with no phone radio get 480 instead.
        int anchoI = 320;

        // Without content the page is never built and the WebView stays empty.
        if (content != null && !content.equals("")) {
            // obtenemos la información del guid
            String idNot = guid;

            // Turns the guid into a bare numeric id. A trailing "/" or ".shtml" is removed, then
            // everything up to the last "/". For example "a/b/987.shtml" becomes "a/b/987" and
            // then "987".
            if (idNot != null && idNot.endsWith("/")) {
                idNot = idNot.substring(0, idNot.lastIndexOf("/"));
            } else if (idNot != null && idNot.endsWith(".shtml")) {
                idNot = idNot.substring(0, idNot.lastIndexOf(".shtml"));
            }

            String imageNoticia = null;

            if (idNot != null) {
                int idx = idNot.lastIndexOf("/");
                if (idx != -1 && idx + 1 < idNot.length()) {
                    idNot = idNot.substring(idx + 1);
                }

                try {
                    // Used only as a check: a non-numeric id throws NumberFormatException, and
                    // imageNoticia stays null.
                    Integer.valueOf(idNot);

                    final TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);

                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                        anchoI = 480;
                    }

                    // Guids under "/alacarta/videos/" use image type "v"; all others use "n".
                    if (guid.contains("/alacarta/videos/")) {
                        imageNoticia = ImagesManager.getUrlService(idNot, "v",
                                anchoI, 0, "no", null);
                    } else {
                        imageNoticia = ImagesManager.getUrlService(idNot, "n",
                                anchoI, 0, "no", null);

                    }
                } catch (NumberFormatException e) {
                    Log.d("NoticiaActivity", e.toString());
                }
            }

            content = content.replaceAll("video://", urlVideo);
            int indexSpan = content.indexOf("<span class=\"icoVideo\"");

            // incorporamos el icono de play
            String imageIco = "<img style=\"position: absolute; left: 0; top: 0; right: 0; bottom: 0; display: block; margin: auto; width:45px; height:45px;margin-left: 0px; margin-bottom:0px;\" src=\"http://img.sytenex.es/css/iphone/i/videoRTVE.png\"/>";

            // Removes the video icon span from its opening tag through its first closing
            // "</span>".
            if (indexSpan != -1) {
                String part0 = content.substring(0, indexSpan);
                String part1 = content.substring(indexSpan);
                part1 = part1.substring(part1.indexOf("</span>") + "</span>".length());
                content = part0 + part1;
            }

            // An empty or "null" preview source is replaced by the default image. A real preview
            // image is used only when a numeric id produced imageNoticia.
            if (content.contains("<img id=\"videoPreview\" src=\"\"/>")) {
                content = content.replaceAll("<img id=\"videoPreview\" src=\"\"/>",
                        "<img id=\"videoPreview\" src=\"" + getString(R.string.url_image_default) + "\"/>");
            } else if (content.contains("<img src=\"null\"/>")) {
                content = content.replaceAll("<img src=\"null\"/>",
                        "<img id=\"videoPreview\" src=\"" + getString(R.string.url_image_default) + "\"/>");
            } else if (content.contains("<img id=\"videoPreview\" src=\"") && imageNoticia != null) {
                int index = content.indexOf("<img id=\"videoPreview\" src=\"");

                String part0 = content.substring(0, index);
                String part1 = content.substring(index);
                // Drops the original preview img up to its "/>" so the div below takes its place.
                part1 = part1.substring(part1.indexOf("/>") + 2);

                // Keeps a 16:9 box: 320 wide gives 180 high, 480 wide gives 270 high.
                int altoI = 9 * anchoI / 16;
                content = part0
                        + "<div id=\"videoPreview\" style=\"position: relative; width: " + anchoI + "px; height: " + altoI
                        + "px; background-image: url('" + imageNoticia
                        + "'); background-position: center; background-size: cover; margin: auto;\">"
                        + imageIco + "</div>" + part1;
            }

            final String cssFinal=css;

            // The listener runs on the UI thread once every media and photo tag is replaced.
            replaceContents(content,new ContentReplaceListener() {
                
                @Override
                public void contentReplaced(String html) {
                 // compartir
                    int index = html.indexOf(SHARE_PARENT) + SHARE_PARENT.length();
                    
                    // solo si hay firma
                    if (index >= SHARE_PARENT.length()) {
                        String part0 = html.substring(0, index);
                        String part1 = html.substring(index);
                    
                        html = part0 + SHARE_CONTENT + part1;
                    }
                    
                    // Template pieces and the CSS are joined around the formatted item HTML.
                    StringBuffer sf = new StringBuffer();
                    sf.append(pagina[0]);
                    sf.append(cssFinal);
                    sf.append(pagina[1]);
                    sf.append(Utils.formateaCadena(html));
                    sf.append(pagina[2]);
                    String paginaCompleta = sf.toString();

                    try {
                        // Each build replaces the same cache file "pagina.html", and the WebView
                        // loads it through a file URI. A write error shows the error dialog
                        // instead.
                        File f = new File(getApplication().getCacheDir() + "/pagina.html");
                        f.delete();
                        f.createNewFile();
                        FileWriter fos = new FileWriter(f);
                        fos.write(paginaCompleta);
                        fos.close();

                        webview.loadUrl(Uri.fromFile(f).toString());
                    } catch (final FileNotFoundException e) {
                        showAlertDialog(NoticiaWidgetActivity.this);
                    } catch (final IOException e) {
                        showAlertDialog(NoticiaWidgetActivity.this);
                    }
                }
            });
        }

    }
    /**
     * Muestra un popup
     * @param context
     */
    private void showAlertDialog(Context context) {
        // Error popup whose accept button closes the activity.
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
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // añadimos las diferentes opciones al menú
        final MenuItem shareItem = menu.add(0, MENU_SHARE, 0, R.string.share);
        shareItem.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_share));

        return true;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The parent's result is ignored. Only the share item returns true.
        super.onOptionsItemSelected(item);
        boolean result = false;
        // determinamos que opción se ha seleccionado
        switch (item.getItemId()) {
        case MENU_SHARE:
            abrirMenuCompartir();
            result = true;
            break;
        default:

            result = false;
        }

        return result;

    }
    /**
     * Crea la opción para compartir la noticia
     */
    private void abrirMenuCompartir() {
        // Plain-text share with the title as subject and the item link as body, offered through a
        // chooser.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, enlace);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        // Back first steps back through the WebView's history; only when there is none does the
        // parent handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            result = true;
        } else {

            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stats tracking is paused after the parent's onPause and resumed before the parent's
        // onResume.
        StatsManage.pauseActivity();
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {

        StatsManage.resumeActivity(this);
        
        super.onResume();

    };
    
    public void replaceContents(String content,ContentReplaceListener listener){        
        newContent=content;
        
        formatTagContent("@@MEDIA", new FinishListener(){
            public void finished(){
                formatTagContent("@@FOTO",null);
                newContent = newContent.replaceAll("<p>@@(.*?)\\[(.*?)\\]<\\/p>", "");
                newContent = newContent.replaceAll("@@(.*?)\\[(.*?)\\]", "");
                listener.contentReplaced(newContent);
            }
        });
    }
    
    private void formatTagContent(String tag, final FinishListener finishListener){
        // The tag is put into the regex unescaped; "@@MEDIA" and "@@FOTO" contain no regex
        // metacharacters.
        Pattern pattern = Pattern.compile(tag+"\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(newContent);
        int i=0;
        boolean end=false;
        while (matcher.find() && !end) {
            try{
                ids.add(i,matcher.group());
            }catch (ArrayIndexOutOfBoundsException e){ end=true; }
            i++;
        }
        
        // The matches are copied out so ids can be refilled with bare ids in the same order.
        final ArrayList<String> aux=new ArrayList<String>();
        aux.addAll(ids);
        ids.clear();
        idsTypes.clear();
        

        for(int j=0; j<aux.size(); j++){
            // Strips the tag name and brackets. For example "@@MEDIA[123,v]" becomes "123,v", with
            // id "123".
            String auxStr = aux.get(j).trim().replace(tag+"[", "");
            
            auxStr = auxStr.trim().replace("]", "");
            String auxStrId = auxStr.split(",")[0];
            ids.add(j,auxStrId);
            if(tag.equals("@@MEDIA")){
                // A "v" second field marks a video without any lookup. Other ids ask the
                // repository for their content type.
                if (auxStr.split(",").length > 1 && auxStr.split(",")[1].equals("v")) {
                    idsTypes.add(auxStrId + ",video");
                    // Replacement starts when the number of resolved types equals the number of
                    // tags. Whichever resolution comes last, direct or in a callback, triggers it.
                    if(idsTypes.size()==aux.size()){
                        replaceMultimediaContent(tag, finishListener);
                    }
                } else {
                    final String id = auxStrId;
                    RtveRepository.getMultimediaById(NoticiaWidgetActivity.this,
                            Utils.ENDPOINT_MULTIMEDIA, auxStrId, new MultimediaListener() {
    
                                @Override
                                public void onSuccess(MultimediaDto multimedia) {
    
                                    idsTypes.add(id + "," + multimedia.getContentType());
                                    if(idsTypes.size()==aux.size()){
                                        
                                        replaceMultimediaContent(tag, finishListener);
    
                                    }
                                }
    
                                @Override
                                public void onError(RetrofitError e) {
                                    Log.e("NoticiaActivity", "Error en retrofit: " + e.getMessage());                            
                                    // A failed lookup still records an entry, with a blank type,
                                    // so the count can reach the total and replacement still
                                    // starts.
                                    idsTypes.add(id + ", ");
                                    if(idsTypes.size()==aux.size()){
                                        replaceMultimediaContent(tag, finishListener);
                                    }
                                }
                            });
                }
            }
        }
        // Photo tags need no type lookup. Passing a null listener makes replaceMultimediaContent
        // wait for its thread.
        if(!tag.equals("@@MEDIA")){
            replaceMultimediaContent(tag, null);
        }
        else if (aux.size()==0){
            finishListener.finished();
        }
    }
    
    /**
     * Replaces each tag in turn on a new thread, since fetching preview data needs the network.
     * With a listener, the method returns at once and the listener is called on the UI thread.
     * With no listener, the caller waits for the thread to end.
     */
    private void replaceMultimediaContent(String tag, final FinishListener finishListener){
        Thread th = new Thread(new Runnable() {

            public void run() {
                // replaceFirst always hits the first tag still in the text, so the order of ids
                // must match the order of the tags.
                for (int j = 0; j < ids.size(); j++) {

                    String mediaType = "";
                    String json = null;
                    String urlDirectory="";

                    // Starts each tag from the default image, which stays when no preview can be
                    // found.
                    img = getApplicationContext().getString(R.string.url_image_default);

                    // Looks up the type by id, because idsTypes follows the order the lookups
                    // finished in. Photo tags have no entry and keep an empty type.
                    for (int i = 0; i < idsTypes.size(); i++) {
                        if (ids.get(j).equals(idsTypes.get(i).split(",")[0])) {
                            mediaType = idsTypes.get(i).split(",")[1];
                            break;
                        }
                    }
                    if(mediaType.equals("video")){
                        json = ParseoObjetosApi.getStringFromUrl(getApplicationContext(),
                                "http://www.sytenex.es/api/videos/" + ids.get(j)
                                        + "/config/alacarta_videos.json");
                        urlDirectory="v";
                    }
                    else if(mediaType.equals("audio")){
                        json = ParseoObjetosApi.getStringFromUrl(getApplicationContext(),
                                "http://www.sytenex.es/api/audios/" + ids.get(j)
                                        + "/config/alacarta_videos.json");
                        urlDirectory="a";
                    }
                    
                    int anchoI = 320;

                    if (json != null ) {
                        // Takes the first "image" value from the JSON and keeps only its last path
                        // segment. For example a value ending in "a/b/abc.jpg" gives "abc.jpg",
                        // which becomes the preview parameter.
                        Pattern pattern = Pattern.compile("image\":\"(.*?)\",");
                        Matcher matcher = pattern.matcher(json);

                        if (matcher.find())
                        {
                            img = matcher.group();

                            img = img.replace("image\":\"","");
                            img = img.replace("\",","");
                            img = img.substring(img.lastIndexOf("/")+1);

                            TelephonyManager manager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                                img = "http://img.sytenex.es/"+ urlDirectory + "/" + ids.get(j) + "?w=480" + "&preview=" + img;;
                            }else{
                                img = "http://img.sytenex.es/"+ urlDirectory + "/" + ids.get(j) + "?w=320" + "&preview=" + img ;;
                            }

                        }
                    } else {
                        // With no config JSON (photos, or an unknown media type) the image service
                        // URL is built with type "im".
                        final TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
                                Context.TELEPHONY_SERVICE);

                        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                            anchoI = 480;
                        }
                        img = ImagesManager.getUrlService(ids.get(j).toString(),
                                "im", anchoI, 0, "no", null);

                    }
                    // anchoI is 480 only on the no-JSON branch on a device with no phone radio;
                    // otherwise the box is 320 by 180.
                    if (tag.equals("@@MEDIA")){
                        if (mediaType.equals("video")){
                            newContent = newContent.replaceFirst(tag+"\\[(.*?)\\]",
                                    "<div style=\"position:relative; text-align:center\"><a href=\"video://" + ids.get(j) + "\">"
                                            + "<div id=\"videoPreview\" style=\"position: relative; width: " + anchoI + "px; height: "
                                            + (anchoI * 9 / 16)
                                            + "px; background-image: url('" + img
                                            + "'); background-position: center; background-size: cover; margin: auto;\">"
                                            + "<img style=\"position: absolute; left: 0; top: 0; right: 0; bottom: 0; display: block; margin: auto; width:45px; height:45px; margin-left: 0px; margin-bottom:0px;\" src=\"http://img.sytenex.es/css/iphone/i/videoRTVE.png\"/></div></a></div>");

                        } 
                        else if (mediaType.equals("audio")){
                            newContent = newContent.replaceFirst(tag+"\\[(.*?)\\]",
                                    "<div style=\"position:relative; text-align:center\"><a href=\"audio://" + ids.get(j) + "\">"
                                            + "<div id=\"audioPreview\" style=\"position: relative; width: " + anchoI + "px; height: "
                                            + (anchoI * 9 / 16)
                                            + "px; background-image: url('" + img
                                            + "'); background-position: center; background-size: cover; margin: auto;\">"
                                            + "<img style=\"position: absolute; left: 0; top: 0; right: 0; bottom: 0; display: block; margin: auto; width:45px; height:45px; margin-left: 0px; margin-bottom:0px;\" src=\"http://img.sytenex.es/css/iphone/i/audioRTVE.png\"/></div></a></div>");

                        }
                    }
                    else{
                        newContent = newContent.replaceFirst(tag+"\\[(.*?)\\]",
                                "<img id=\"imagePreview\" src=\"" + img+ "\"/>");
                    }
                }
                // con finishListener se avisa en el hilo principal, que no espera a las descargas
                if (finishListener != null) {
                    // The listener goes on with the UI work, so it is posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishListener.finished();
                        }
                    });
                }
            }
        });

        th.start();
        if (finishListener == null) {
            try {
                // Makes the @@FOTO pass block, so newContent is final before replaceContents
                // strips leftover tags.
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays an audio link from the page in the parent's player, using the item's image and title.
     */
    public void showAudioPlayerFragment(String id) {
        Audio audio = new Audio();
        audio.setId(id);
        audio.setThumbnail(image);
        audio.setShortTitle(title);

        playAudio(audio, false);
    }




    /**
     * Implementación de WebViewClient para distinguir urls y tratarlas
     */
    private class WebViewClienteUrl extends WebViewClient {
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            // The video Intent carries the item title for stats.
            Intent intent = new Intent(NoticiaWidgetActivity.this, VideoActivity.class);
            Intent intentbrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("STATS_TITLE", title);
            Video videoaux = new Video();
            if (!url.contains("ztnr") && !url.contains("video://")) {

                if (url.contains("audio://")) {
                    String id=url.replace("audio://","");
                    showAudioPlayerFragment(id);
                }
                else if (url.contains("compartir")) {
                    // The in-page share link sends the title and link together as one text.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + " " + enlace);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);

                }

                else if (url != "" || url != null) {

                    startActivity(intentbrowser);
                }

            } else {
                String id = url.replaceFirst("http://www.sytenex.es/ztnr/consumer/PROVIDER/video/CALIDAD/", "");

                if (url.contains("video://")) {
                    id = url.replace("video://", "");

                }

                videoaux.setId(id);
                videoaux.setShortTitle(title);
                videoaux.setLongTitle(title);
                videoaux.setThumbnail(image);
                intent.putExtra("VIDEO", videoaux);
                intent.setData(Uri.parse(url));
                // The audio player is released before the video starts.
                audioPlayer.release();
                startActivity(intent);
                Log.i("NOTICIA", "id " + id);
            }
            // Returning true means the WebView itself never navigates, so each click is handled by
            // the branches above.
            return true;
        }

    }


}
