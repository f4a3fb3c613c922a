/*
 * Shows the selected news item in a WebView. onCreate reads an HTML template from assets, splits
 * it at "%@" markers, rewrites the item's video preview markup and fills the template with the
 * section CSS and the content. replaceContents then resolves @@MEDIA[...] tags, asking the API for
 * the type of any tag not marked "v", and afterwards @@FOTO[...] tags, through formatTagContent
 * and replaceMultimediaContent; these share the ids, idsTypes and newContent fields, so only one
 * tag kind may be in progress at a time. The finished page is written to a cache file and loaded.
 * WebViewClienteUrl turns taps into the video player, the inherited audio player, a share intent
 * or the external browser.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.ActualidadData;
import com.sytenex.actualidaddos.data.WebData;
import com.sytenex.actualidaddos.model.Noticia;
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

import org.json.JSONObject;

import retrofit.RetrofitError;

public class NoticiaActivity extends AudioPlayerActivity {

	private WebView webview = null;
	private Noticia noticia = new Noticia();
	/**
	 * Scratch list for the tag being processed: it first holds the full regex matches, then is
	 * cleared and refilled with the bare ids, in the order the tags appear in the text.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Holds "id,type" entries that API callbacks fill in any order; the MEDIA pass is complete
	 * when its size equals the number of tags found.
	 */
	private ArrayList<String> idsTypes = new ArrayList<String>();
    private JSONObject obj;
	/**
	 * newContent is the content being rewritten and is also mutated by the background thread in
	 * replaceMultimediaContent; img is overwritten on each pass of that thread's loop.
	 */
	private String img, newContent;
	private String idSeccion = "";
	/**
	 * The share icon is inserted right after this opening tag, so items without this signature
	 * block get no share link.
	 */
	private final String SHARE_PARENT = "<div id=\"firma\">";
	/**
	 * Its link contains "compartir", which WebViewClienteUrl turns into an ACTION_SEND intent.
	 */
	private final String SHARE_CONTENT = "<div class=\"labelSocial\"><a href=\"broadcaster://app-noticias/compartir\" title=\"Recomendar en 'Facebook' y 'Twitter'\"><img id=\"videoPreview\" src=\"http://img.broadcaster-static.example/css/iphone/i/shareIconNegro.png\" align=\"right\"/></a></div>";

	private static final int MENU_SHARE = Menu.FIRST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.actividad_noticia);
		super.onCreate(savedInstanceState);

		webview = (WebView) findViewById(R.id.noticia_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setAllowFileAccessFromFileURLs(false);
			webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webview.setWebViewClient(new WebViewClienteUrl());
		ActualidadApplication application = (ActualidadApplication) getApplication();
		Bundle bundle = getIntent().getExtras();
		// The extras must carry "id". It selects the section whose selected Noticia is shown, and
		// the share menu reuses it.
		idSeccion = bundle.getString("id");
		BufferedReader br;
		String html = null;
		try {
			InputStream is = getAssets().open("Noticias.html");
			br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			html = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing web section or one that is not WebData is caught, and the page then gets no
		// CSS.
		String css = "";
		try {
			css = ((WebData) application.getSectionData("web"))
					.getCss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The template needs at least two "%@" markers: piece 0 precedes the CSS, piece 1 sits
		// between the CSS and the content, and piece 2 follows the content.
		final String[] htmlDividido = html.split("%@");
		noticia = ((ActualidadData) application.getSectionData(idSeccion))
				.getNoticiaSeleccionada();
		String contenidoNoticia = noticia.getContenido();
		// Only non-empty content is rendered; otherwise the WebView stays blank.
		if (contenidoNoticia != null && !contenidoNoticia.equals("")) {
			String idNot = noticia.getGuid();
			// The guid is reduced to its last path segment. For example, ".../123456.shtml" and
			// ".../123456/" both become "123456" after this trim and the cut at the last "/".
			if(idNot!=null && idNot.endsWith("/")){
				idNot=idNot.substring(0, idNot.lastIndexOf("/"));
			}else if(idNot!=null && idNot.endsWith(".shtml")){
				idNot=idNot.substring(0, idNot.lastIndexOf(".shtml"));
			}
			String imageNoticia = null;
			int anchoI=320;
			if(idNot!=null){
				int idx = idNot.lastIndexOf("/");
				if (idx != -1 && idx+1<idNot.length()) {
					idNot=idNot.substring(idx + 1);
				}
				try{
					// Used only as a numeric check. A non-numeric id leaves imageNoticia null, so
					// the preview rewrite at the third branch below is skipped.
					Integer.valueOf(idNot);
					TelephonyManager manager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					// Devices with no phone radio get 480 px wide images instead of 320.
					if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){ //si no es movil cargo 480
						anchoI=480;
					}
					// Guids under "/alacarta/videos/" ask the image service for type "v"; all
					// others ask for "n".
					if(noticia.getGuid().contains("/alacarta/videos/")){
						imageNoticia=ImagesManager.getUrlService(idNot, "v", anchoI, 0, "no", null);
					}else{
						imageNoticia=ImagesManager.getUrlService(idNot, "n", anchoI, 0, "no", null);
					}

				}catch(NumberFormatException e){
					Log.d("NoticiaActivity",e.toString());
				}
			}
			contenidoNoticia = contenidoNoticia.replaceAll("video://", noticia.getUrlVideo());
			final String cssFinal = css;
			//ICONO DE VIDEO
			int indexSpan=contenidoNoticia.indexOf("<span class=\"icoVideo\"");
			String imageIco="<img style=\"position: absolute; left: 0; top: 0; right: 0; bottom: 0; display: block; margin: auto; width:45px; height:45px;"+
					"margin-left: 0px; margin-bottom:0px;\" src=\"http://img.broadcaster.example/css/iphone/i/videoRTVE.png\"/>";
			// Only the first icoVideo span is removed, up to the first "</span>" after it.
			if(indexSpan!=-1){
				String part0 = contenidoNoticia.substring(0,indexSpan);
				String part1 = contenidoNoticia.substring(indexSpan);
				String san = "</span>";
				part1 = part1.substring(part1.indexOf(san)+san.length());
				contenidoNoticia=part0+part1;
			}
			// A preview with an empty or "null" src gets the default image. Otherwise, when a
			// numeric id produced an image URL, the first preview img (up to its "/>") becomes a
			// 16:9 div with a centred play icon, e.g. width 320 gives height 180 and width 480
			// gives 270.
			if(contenidoNoticia.contains("<img id=\"videoPreview\" src=\"\"/>")){
				contenidoNoticia=contenidoNoticia.replaceAll("<img id=\"videoPreview\" src=\"\"/>", "<img id=\"videoPreview\" src=\""+getString(R.string.url_image_default)+"\"/>");
			}else if(contenidoNoticia.contains("<img src=\"null\"/>")){
				contenidoNoticia=contenidoNoticia.replaceAll("<img src=\"null\"/>", "<img id=\"videoPreview\" src=\""+getString(R.string.url_image_default)+"\"/>");
			}else if(contenidoNoticia.contains("<img id=\"videoPreview\" src=\"")&& imageNoticia!=null){
				int index = contenidoNoticia.indexOf("<img id=\"videoPreview\" src=\"");
				String part0 = contenidoNoticia.substring(0,index);
				String part1 = contenidoNoticia.substring(index);
				part1 = part1.substring(part1.indexOf("/>")+2);
				int altoI=anchoI*9/16;
				contenidoNoticia= part0+"<div id=\"videoPreview\" style=\"position: relative; width: "+anchoI+"px; height: "+altoI+"px; background-image: url('"+imageNoticia+"'); background-position: center; background-size: cover; margin: auto;\">"+imageIco+"</div>"+part1;
			}
			// Runs asynchronously; the listener is invoked on the UI thread once the media and
			// photo tags are resolved.
			replaceContents(contenidoNoticia, new ContentReplaceListener() {

				@Override
				public void contentReplaced(String contenido) {


					// indexOf gives -1 when the tag is absent, making idx length-1. For example, a
					// 17-character tag gives 16 when absent, so the check below only passes when
					// the signature exists.
					int idx = contenido.indexOf(SHARE_PARENT)
							+ SHARE_PARENT.length();
					if (idx >= SHARE_PARENT.length()) //Solo si hay firma
						contenido = contenido.substring(0, idx) + SHARE_CONTENT
								+ contenido.substring(idx);
					// Assembles the page as template piece 0, CSS, piece 1, formatted content,
					// then piece 2.
					StringBuffer sf = new StringBuffer();
					sf.append(htmlDividido[0]);
					sf.append(cssFinal);
					sf.append(htmlDividido[1]);
					contenido=Utils.formateaCadena(contenido);
					sf.append(contenido);
					sf.append(htmlDividido[2]);
					String paginaCompleta = sf.toString();

					try {
						// A single file name is reused, so each opened item overwrites the
						// previous page.
						File file = new File(getApplication().getCacheDir()+ "/pagina.html");
						file.delete();
						file.createNewFile();
						FileWriter fos;
						fos = new FileWriter(file);
						fos.write(paginaCompleta);
						fos.close();

						webview.loadUrl(Uri.fromFile(file).toString());

					} catch (FileNotFoundException e1) {
						// A failed write shows a dialog whose button closes the activity.
						showAlertDialog(NoticiaActivity.this);
					} catch (IOException e1) {
						showAlertDialog(NoticiaActivity.this);
					} 
				}
			});  
		}
	}

	private class WebViewClienteUrl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(NoticiaActivity.this, VideoActivity.class);
			Intent intentbrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.putExtra("STATS_TITLE", noticia.getTitulo());
			Video videoaux = new Video();
			if(url.contains("ztnr") || url.contains("video://")){
				String id = url
						.replaceFirst(
								"http://www.broadcaster.example/ztnr/consumer/PROVIDER/video/CALIDAD/", "");
				if(url.contains("video://")){
					id = url.replace("video://", "");
				}
				videoaux.setId(id);
				videoaux.setShortTitle(noticia.getTitulo());
				videoaux.setLongTitle(noticia.getTitulo());
				videoaux.setThumbnail(noticia.getUrlImagen());

				intent.putExtra("VIDEO", videoaux);
				intent.setData(Uri.parse(url));
				// The inherited audio player is released before the video activity starts, so both
				// don't play at once.
				audioPlayer.release();
				startActivity(intent);
				Log.i("NOTICIA", "id " + id);
			}else if(url.contains("audio://")){
				String id=url.replace("audio://", "");
				showAudioPlayerFragment(id);
			}else if(url.contains("compartir")){
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, noticia.getTitulo() + " " + noticia.getEnlace());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}else if(url!="" || url!=null){
				// Any other link opens in an external ACTION_VIEW activity.
				startActivity(intentbrowser);
			}
			return true;
		}
	}

	/**
	 * The only button finishes the activity, so an error leaves the news screen.
	 */
	private void showAlertDialog(Context context) {
		AlertDialog ad = new AlertDialog.Builder(context).create();  
		ad.setMessage(getString(R.string.error)); 
		ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				finish();
				return;  
			}
		});  
		ad.show();  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds a single share item with the system share icon.
		MenuItem shareItem = menu.add(Menu.NONE, MENU_SHARE, 0, R.string.share);
		shareItem.setIcon(getResources().getDrawable(
				android.R.drawable.ic_menu_share));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Re-reads the selected item from the application data and shares its link through a
		// chooser, using the title as subject. Unknown items return false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SHARE:
			ActualidadApplication application = (ActualidadApplication) getApplication();
			Noticia n = ((ActualidadData) application.getSectionData(idSeccion))
					.getNoticiaSeleccionada();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, n.getTitulo());
			intent.putExtra(Intent.EXTRA_TEXT, n.getEnlace());
			startActivity(Intent.createChooser(intent, getString(R.string.share)));
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history and only leaves the activity when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}

	@Override
	protected void onResume() {

		// Stats resume before super.onResume, and onPause pauses them after super.onPause.
		StatsManage.resumeActivity(this);
		super.onResume();
	}

	public void replaceContents(String content,
			final ContentReplaceListener listener) {
		newContent = content;
		formatTagContent("@@MEDIA", new FinishListener() {

			@Override
			public void finished() {
				formatTagContent("@@FOTO", null);
				newContent = newContent.replaceAll("<p>@@(.*?)\\[(.*?)\\]<\\/p>", ""); //Eliminar parrafos descripcion
				newContent = newContent.replaceAll("@@(.*?)\\[(.*?)\\]", ""); //Eliminar posibles descripciones que quedan (sin los parrafos adicionales)
				listener.contentReplaced(newContent);
			}
		});
	}
	
	private void formatTagContent(final String tag, final FinishListener finishListener){
		final Pattern pattern = Pattern.compile(tag+"\\[(.*?)\\]");
		Matcher matcher = pattern.matcher(newContent);

		int i = 0;

		boolean end = false;

		while (matcher.find() && !end) {

			try {
				ids.add(i, matcher.group());
			} catch (ArrayIndexOutOfBoundsException e) {
				end = true;
			}

			i++;
		}

		// Copies the matches aside so ids and idsTypes can be reset for this pass.
		final ArrayList<String> aux = new ArrayList<String>();
		aux.addAll(ids);
		ids.clear();
		idsTypes.clear();

		for (int j = 0; j < aux.size(); j++) { 

			String auxStr = aux.get(j).trim()
					.replace(tag+"[", "");
			// Removes every "]", not only the closing one.
			auxStr = auxStr.trim().replace("]", "");

			String auxStrId = auxStr.split(",")[0];
			ids.add(j, auxStrId);

			//En caso de multimedia, si el HTML no lo marca como video,
			//se consulta el tipo mediante la api
			if (tag.equals("@@MEDIA")) {
				
				if (auxStr.split(",").length > 1 && auxStr.split(",")[1].equals("v")){
					
					idsTypes.add(auxStrId+",video");
					
					// Each branch and callback checks for completion, so whichever entry arrives
					// last starts the replacement exactly once per pass.
					if(idsTypes.size() == aux.size()){
						replaceMultimediaContent(tag, finishListener);
					}
				
				}else{

					final String id = auxStrId;

					RtveRepository.getMultimediaById(NoticiaActivity.this,
							Utils.ENDPOINT_MULTIMEDIA, auxStrId,
							new MultimediaListener() {

						@Override
						public void onSuccess(MultimediaDto multimedia) {

							idsTypes.add(id + "," + multimedia.getContentType());

							if (idsTypes.size() == aux.size()) { //Cuando todos los tipos están guardados en el ArrayList, se llama al método replaceMultimediaContent
								
								replaceMultimediaContent(tag, finishListener);
							}
						}

						@Override
						public void onError(RetrofitError error) {

							Log.e("NoticiaActivity", "Error en retrofit: "
									+ error.getMessage());

							//En caso de no poder detectar el tipo, añadimos tipo en blanco
							
							idsTypes.add(id + ", ");

							if (idsTypes.size() == aux.size()) { //Cuando todos los tipos están guardados en el ArrayList, se llama al método replaceMultimediaContent
								replaceMultimediaContent(tag, finishListener);
							}
						}
					});
				}

			}

		}

		//En caso de fotos no es necesario consultar el tipo, por lo
		//que podemos construir la foto directamente.

		if (!tag.equals("@@MEDIA")){
			replaceMultimediaContent(tag, null);
		}else{
			
			// With no MEDIA tags, no callback would ever fire, so the listener is called directly.
			if (aux.size() == 0){//Si no hay código multimedia lanzamos el finishListener
				finishListener.finished();
			}

		}
		
	}

	/**
	 * Does the replacement on a worker thread. For each id it looks up the type, fetches the video
	 * or audio config JSON for a preview image, and replaces the first remaining tag occurrence,
	 * which keeps ids aligned with tag order. With a listener it notifies on the UI thread;
	 * without one the caller blocks in join.
	 */
	private void replaceMultimediaContent(final String tag, final FinishListener finishListener){

		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {

				for (int j = 0; j < ids.size(); j++) {

					boolean isVideo = false;
					boolean isAudio = false;
					String mediaType = "";
					String json = null;
					String urlDirectory = "";
					// Reset on each id, so a failed image match leaves the default image.
					img=getApplicationContext().getString(R.string.url_image_default);
					for (int i = 0; i < idsTypes.size(); i++) {
						// Ids with no entry keep mediaType "", which fetches no JSON and uses the
						// image-service URL below.
						if (ids.get(j).equals(idsTypes.get(i).split(",")[0])) {
							mediaType = idsTypes.get(i).split(",")[1];
							break;
						}
					}

					if (mediaType.equals("video")) {
						isVideo = true;
						json = ParseoObjetosApi
								.getStringFromUrl(
										getApplicationContext(),
										"http://www.broadcaster.example/api/videos/"
										+ ids.get(j)
										+ "/config/alacarta_videos.json");
						urlDirectory="v";
					} else if (mediaType.equals("audio")) {
						isAudio = true;
						json = ParseoObjetosApi
								.getStringFromUrl(
										getApplicationContext(),
										"http://www.broadcaster.example/api/audios/"
										+ ids.get(j)
										+ "/config/alacarta_videos.json");
						urlDirectory="a";
					}
					// Stays 320 in the JSON branch, so video and audio boxes measure 320x180 even
					// when a 480 image is requested.
					int anchoI=320;
					if (json != null) {
						// Takes the first "image":"..." value ending in `",` and keeps only its
						// last path segment, e.g. ".../foo.jpg" becomes "foo.jpg".
						Pattern pattern = Pattern.compile("image\":\"(.*?)\",");
						Matcher matcher = pattern.matcher(json);
						if (matcher.find()) {
							img = matcher.group();
							img = img.replace("image\":\"", "");
							img = img.replace("\",", "");
							img = img.substring(img.lastIndexOf("/")+1);
							TelephonyManager manager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
							if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){ //si no es movil cargo 480
								img="http://img.broadcaster.example/"+urlDirectory+"/"+ids.get(j)+"?w=480&preview="+img;
							}else{
								img="http://img.broadcaster.example/"+urlDirectory+"/"+ids.get(j)+"?w=320&preview="+img;
							}
						}
					} else {
						TelephonyManager manager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
						if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){ //si no es movil cargo 480
							anchoI=480;
						}
						img = ImagesManager.getUrlService(ids.get(j).toString(), "im", anchoI, 0, "no", null);
					} 
					if (tag.equals("@@MEDIA")) {
						//Recuadro de vista previa del video
						if (isVideo) {
							// Replaces the first remaining tag with a link that WebViewClienteUrl
							// routes to the video player.
							newContent = newContent.replaceFirst(tag+"\\[(.*?)\\]","<div style=\"position:relative; text-align:center\"><a href=\"video://"+ids.get(j)
									+"\"><div id=\"videoPreview\" "+
									"style=\"position: relative; width: "+anchoI+"px; height: "+anchoI*9/16+
									"px; background-image: url('"+img+"'); background-position: center; background-size: cover; margin: auto;\">"+
									"<img style=\"position: absolute; left: 0; top: 0; right: 0; bottom: 0; display: block; margin: auto; width:45px; height:45px; "+
									"margin-left: 0px; margin-bottom:0px;\" src=\"http://img.broadcaster.example/css/iphone/i/videoRTVE.png\"/></div>"+
									"</a></div>");

						} else if (isAudio) {
							newContent = newContent.replaceFirst(tag+"\\[(.*?)\\]","<div style=\"position:relative; text-align:center\"><a href=\"audio://"+ids.get(j)
									+"\"><div id=\"audioPreview\" style=\"position: relative; width: "+anchoI+"px; height: "+anchoI*9/16+
									"px; background-image: url('"+img+"'); background-position: center; background-size: cover; margin: auto;\">"+
									"<img style=\"position: absolute; left: 0; top: 0; right: 0; bottom: 0; display: block; margin: auto; width:45px; height:45px; "+
									"margin-left: 0px; margin-bottom:0px;\" src=\"http://img.broadcaster.example/css/iphone/i/audioRTVE.png\"/></div>"+
									"</a></div>");
						}
					} else {
						//GALERIA
						newContent = newContent.replaceFirst(tag+"\\[(.*?)\\]", "<img id=\"imagePreview\" src=\""+img+"\"/>");
					}
				}
				//Con finishListener se avisa en el hilo principal, que no espera a las descargas
				if (finishListener != null) {
					// The listener eventually loads the WebView, so it is posted to the UI thread.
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

		// Without a listener the caller waits for the thread, so the cleanup regexes in
		// replaceContents see the finished replacements.
		if (finishListener == null) {
			try {
				th.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	
	public void showAudioPlayerFragment(String id) {
		Audio audio = new Audio();
		audio.setId(id);
		audio.setThumbnail(noticia.getUrlImagen());
		audio.setShortTitle(noticia.getTitulo());
		playAudio(audio, false);
	}

}
