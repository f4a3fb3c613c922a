/*
 * Shows one news section, picked by the "id" extra, as an expandable list of its Seccion groups,
 * followed by a second list of highlighted live streams. Tapping a notice routes it by its fields
 * to one of four places: a generic web screen, an external viewer, the video player, or the news
 * detail screen. The selected notice is stored on the shared section data first. Back asks for
 * confirmation before closing, and pause and resume are forwarded to the stats library.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.adapter.ActualidadExpandableListAdapter;
import com.sytenex.actualidaddos.adapter.DirectoExpandableListAdapter;
import com.sytenex.actualidaddos.data.ActualidadData;
import com.sytenex.actualidaddos.data.DirectoData;
import com.sytenex.actualidaddos.listeners.RadioClickListener;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.Noticia;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.SeccionDirecto;
import com.sytenex.actualidaddos.views.DirectoExpandableListView;
import com.sytenex.apiclient.model.Video;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

public class ActualidadActivity extends AudioPlayerActivity {

	private ExpandableListView listView = null;
	private String idSeccion = "";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.actividad_actualidad);
		super.onCreate(savedInstanceState);
		// Any exception during setup shows an error dialog whose button finishes the activity.
		// Causes include missing extras, an unknown id that yields null, or a section of another
		// type that fails the cast.
		try {
			Bundle b = getIntent().getExtras();
			String id = b.getString("id");
			idSeccion = id;
			
			// The section registered under this id must be an ActualidadData.
			ActualidadData actualidadData = (ActualidadData) ((ActualidadApplication) getApplication()).getSectionData(id);
			ArrayList<Seccion> secciones = actualidadData.getSecciones();

			ActualidadApplication actualidadApp = (ActualidadApplication) getApplication();
			
			listView = (ExpandableListView) this.findViewById(R.id.actualidad_listaExpandibleSecciones);
			listView.setAdapter(new ActualidadExpandableListAdapter(this, this.getApplicationContext(), secciones));
			listView.setGroupIndicator(null);
			
			// Expandir por defecto los que esten marcados como abiertos
			for(int i = 0; i < secciones.size(); i++){
				Seccion seccion = secciones.get(i);
				if(seccion.isOpen() || seccion.isMandatory()){
					listView.expandGroup(i);
				}
			}
			
			listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
	
					@Override
					public void onGroupExpand(int groupPosition) { 
	                    // Selects the group that was just expanded, so its header is positioned in
	                    // view.
	                    listView.setSelectedGroup(groupPosition); 
	            }});
	        
	        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView v, View arg1, int groupPosition, int pos, long id) {
	
					Log.i("ActualidadActivity", "Clico en lista expandible en pos: " + pos);
					
					// Reads from the same secciones list the adapter was given, so the group and
					// child positions map directly onto it.
					Noticia noticia = secciones.get(groupPosition).getNoticias(ActualidadActivity.this).get(pos);

					Log.i("ActualidadActivity", "Clico en lista enlace es: " + noticia.getEnlace());

			       // The NoticiaActivity intent further down carries only the section id, so the
			       // chosen notice is kept on the shared section data.
			       actualidadData.setNoticiaSeleccionada(noticia);

					// Generic notices log an event on a separate thread and open their link in
					// NoticiaGenericoActivity. A guid that is not numeric, or none, is sent as 0.
					if(noticia.getGenerico()){
						final Noticia noticiaNueva = noticia;
						final Thread t = new Thread(new Runnable(){

							@Override
							public void run() {
								Log.i("ActualidadActivity", "Clico en lista enlace en el hilo: " + noticiaNueva.getEnlace());
								long guid = 0L;
								try {
									guid = Long.parseLong(noticiaNueva.getGuid());
								} catch (NumberFormatException e) {
									Log.d("ActualidadActivity", e.toString());
								}
								StatsManage.sendEvent("Evento-especial", noticiaNueva.getEnlace(), guid);			
	
							}				
						});
						t.start();
						Log.i("ActualidadActivity", "Clico en lista enlace despues del hilo: " + noticiaNueva.getEnlace());
						Intent intent = new Intent(ActualidadActivity.this, NoticiaGenericoActivity.class);
						intent.putExtra("URL_STREAM", noticia.getEnlace());
						ActualidadActivity.this.startActivity(intent);
					}else{
						
						Log.i("ActualidadActivity", "else primero.... getCategoria: " + noticia.getCategoria());
			
						// The category check ignores case. The link opens in an external viewer
						// only when it ends in .html or .shtml; with any other ending nothing
						// opens, yet the click is still consumed.
						if(noticia.getCategoria() != null && noticia.getCategoria().toLowerCase().contains("html")){
							Intent intent = new Intent();
						    intent.setAction(Intent.ACTION_VIEW);
						    if(noticia.getEnlace().toLowerCase().endsWith(".html") || noticia.getEnlace().toLowerCase().endsWith(".shtml")){
							    intent.setData(Uri.parse(noticia.getEnlace()));
							    ActualidadActivity.this.startActivity(intent);
						    }
						}else if ((noticia.isContenidoEnVideo() && "".equals(noticia.getContenido())) || (noticia.getUrlVideo() != null && noticia.getUrlVideo().contains("http://ztnr.sytenex.es") && noticia.getGuid() != null)|| noticia.getEnlace().contains("sytenex.es/v/")) {
							String idvideo = null;
							
							// Presumiblemente se podrá ver a partir de aqui
							if (noticia.getEnlace().contains("sytenex.es/v/")){
								idvideo = noticia.getEnlace().split("/")[4].toString();
							} else if (noticia.isContenidoEnVideo() && "".equals(noticia.getContenido())){
								idvideo = noticia.getGuid();
							} else if (noticia.getUrlVideo() != null && noticia.getUrlVideo().contains("http://ztnr.sytenex.es") && noticia.getGuid() != null) {
								idvideo = noticia.getGuid();
								// Keeps only the text after the last slash: a guid of "a/b/678"
								// gives "678". A guid with no slash stays whole, since lastIndexOf
								// returns -1 and the substring starts at 0.
								idvideo = idvideo.substring(idvideo.lastIndexOf("/")+1);
							}

							// Carries the notice title, image and the derived id to VideoActivity.
							Video aux = new Video();
							aux.setShortTitle(noticia.getTitulo());
							aux.setLongTitle(noticia.getTitulo());
							aux.setId(idvideo);
							aux.setThumbnail(noticia.getUrlImagen());
							Intent intent = new Intent(ActualidadActivity.this, VideoActivity.class);
							//Para saber desde donde vuelvo
							intent.putExtra("repeat", idSeccion);
							intent.putExtra("url", noticia.getTitulo());
							intent.putExtra("STATS_TITLE", noticia.getTitulo());
							intent.putExtra("VIDEO", aux);
							// A notice with no video URL goes without data, and the player uses the id.
							if (noticia.getUrlVideo() != null)
								intent.setData(Uri.parse(noticia.getUrlVideo()));
							// This screen's audio player is released before the video screen
							// starts.
							audioPlayer.release();
							ActualidadActivity.this.startActivity(intent);
						} else {
							// The event label joins the current tab and the title. With no tab set
							// it reads, for example, "null/Headline".
							StatsManage.sendEvent("noticia", actualidadApp.getPestañaActual() + "/" + noticia.getTitulo(), 0L);
							Intent intent = new Intent(ActualidadActivity.this, NoticiaActivity.class);
							intent.putExtra("id", idSeccion);
							ActualidadActivity.this.startActivity(intent);
						}
						
						
					}
					// Every child click is reported as handled, whichever branch ran.
					return true;
				}
			});
	        
		} catch (Exception e) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setMessage(getString(R.string.error));
			ad.setButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActualidadActivity.this.finish();
				}
			});
			ad.show();
		}

		// Runs even after a setup failure, underneath the error dialog.
		doListDirectos();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean retorno = false;

		switch(keyCode){
			// Back always shows a confirmation and consumes the key. "Yes" logs the app close and
			// then finishes; "no" only dismisses the dialog.
			case KeyEvent.KEYCODE_BACK:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.confirmacion_salir))
					.setCancelable(false)
					.setIcon(getResources().getDrawable(R.mipmap.logo_rtve))
					.setPositiveButton(getString(R.string.si), 
							new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {

										StatsManage.appClose();

										ActualidadActivity.this.finish();
									}
								}
					)
					.setNegativeButton(getString(R.string.no), 
						new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {}
							}
					)
					.setTitle(getString(R.string.app_name));
					
				AlertDialog alert = builder.create();
				alert.show();
				retorno = true;
				
				break;

			default:
				// Any other key keeps the parent activity's handling.
				retorno = super.onKeyDown(keyCode, event);
		}

		return retorno;
	}

	private void doListDirectos() {
		Log.i("MAIN", "Do list directos");
		// The "directo" section may be missing, which leaves the list empty. If present, it must
		// be a DirectoData.
		DirectoData directoData =
		   (DirectoData) ((ActualidadApplication) getApplication()).getSectionData("directo");

		List<SeccionDirecto> directosDestacados = new ArrayList<SeccionDirecto>();
		if ( directoData != null) {
			for (SeccionDirecto sd : directoData.getSeccionesDirectos()) {
				// Only live sections of the highlighted type are shown here.
				if (sd.getTipoDirecto() == SeccionDirecto.TIPO_DESTACADO){
					directosDestacados.add(sd);
				}
			}
		}
		DirectoExpandableListView lv = (DirectoExpandableListView) this.findViewById(R.id.actualidad_directos);
		DirectoExpandableListAdapter adapter;
		adapter = new DirectoExpandableListAdapter(this, directosDestacados, new RadioClickListener() {
			@Override
			public void onRadioDirectoClicked(Directo directo, Button button) {
				// Starting a live radio releases this screen's own audio player; the button
				// argument is not used.
				audioPlayer.release();
			}
		});

		lv.setAdapter(adapter);
		lv.setGroupIndicator(null);
		int tamList = directosDestacados.size();
		// Every highlighted group starts expanded.
		for (int i=0; i < tamList; i++) {
			lv.expandGroup(i);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the stats library after the parent's lifecycle
		// handling.
		StatsManage.pauseActivity();
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    StatsManage.resumeActivity(this);
	}	

}
