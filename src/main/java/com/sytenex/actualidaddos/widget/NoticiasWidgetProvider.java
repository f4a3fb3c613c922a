/*
 * Runs a home-screen news widget. It loads a section list from an OPML document and a news list
 * from a JSON feed, filters the news, and paints them as a paged grid of two to nine tiles, with a
 * toolbar and a section-picker panel. Every broadcast (toolbar buttons, section checkboxes, tile
 * taps, system widget events) goes through onReceive. onReceive first reloads the widget's paging,
 * grid, section and news state from a SharedPreferences file named after the widget id, then acts
 * on the broadcast, and the result is written back. A refresh chains two AsyncTasks: the OPML load
 * fills the section rows of the shared RemoteViews field, then the news load filters, stores and
 * renders through updateWidgetData. updateWidgetData calls loadView for each visible tile and
 * attachIntents to wire the buttons and push the views. Paging uses lastPos as a 1-based page
 * number, and posView1 and posView2 as the list indices of the first two tiles on that page.
 */
package com.sytenex.actualidaddos.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity2;
import com.sytenex.actualidaddos.activity.PrincipalActivity;
import com.sytenex.actualidaddos.model.Noticia;
import com.sytenex.actualidaddos.model.NoticiaList;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget provider whose instance fields only hold one widget's state while a callback runs. The
 * lasting copy of that state lives in the per-widget preference file.
 */
@TargetApi(7)
public class NoticiasWidgetProvider extends AppWidgetProvider {

    /**
     * Also the prefix of every per-widget preference file name in getPreferenceNameByWidgetId.
     * Changing it makes earlier stored state unreachable.
     */
    static final String TAG = NoticiasWidgetProvider.class.getSimpleName();
    /**
     * Event category passed to StatsManage.sendEvent for the next and previous page events.
     */
    public static final String WIDGET_NOTICIAS = "WIDGET_NOTICIAS";
    /**
     * Weight handed to every WidgetItem built in loadView.
     */
    private static final int WEIGHT_LAYOUT = 140;
    private static final int MIN_WEIGHT = 300;
    /**
     * Custom broadcast actions that onReceive compares with equals. Each must stay distinct,
     * because the same receiver handles all of them and PendingIntents are told apart by action.
     */
    private static final String CODE_REFRESH = "com.sytenex.actualidaddos.widget.CODE_REFRESH";
    private static final String CODE_NEXT = "com.sytenex.actualidaddos.widget.CODE_NEXT";
    private static final String CODE_PREV = "com.sytenex.actualidaddos.widget.CODE_PREV";
	private static final String CODE_GRID = "com.sytenex.actualidaddos.widget.CODE_GRID";
	private static final String OPEN_SETTINGS = "com.sytenex.actualidaddos.widget.OPEN_SETTINGS";
	private static final String OPEN_NEW = "com.sytenex.actualidaddos.widget.OPEN_NEW";
	private static final String SHARE_NEW = "com.sytenex.actualidaddos.widget.SHARE_NEW";
	/**
	 * Used only as a prefix. updateCheck appends "_" and the section id, and onReceive matches
	 * with startsWith. Each checkbox therefore gets its own action, even though all of them share
	 * the widget id as request code.
	 */
	private static final String SELECCIONA_SECCION = "com.sytenex.actualidaddos.widget.SELECCIONA_SECCION"; 
	private static final String CLOSE_SETTINGS = "com.sytenex.actualidaddos.widget.CLOSE_SETTINGS";
	private static final String DOWN_SETTINGS = "com.sytenex.actualidaddos.widget.DOWN_SETTINGS";
	private static final String UP_SETTINGS = "com.sytenex.actualidaddos.widget.UP_SETTINGS";
	/**
	 * Feed that cargarNoticias downloads. It is the same address whatever section is selected.
	 */
	private static final String JSON_URL = "http://www.sytenex.es/api/noticias/ticker/noticias.json?size=12";
    
    /**
     * Page count, computed as ceil(news count / tiles per page). For example, 12 news in a 2x2
     * grid give 3 pages, and 7 news in a 1x3 grid give ceil(2.33) = 3. It is static, so all
     * instances share it, and it is recomputed before each use in the paging, grid and download
     * paths.
     */
    static int COUNT_VIEWS = 5;
    /**
     * Filtered news shown in the tiles, in display order. It is rebuilt either from the preference
     * file (getNoticiasPreference) or from a fresh download (filtrarNoticias).
     */
    List<NoticiaWidgetDTO> noticias = new ArrayList<NoticiaWidgetDTO>();
    List<Noticia>  notis;
    /**
     * lastPos runs from 1 to COUNT_VIEWS. Every path that moves these keeps posView2 equal to
     * posView1 + 1, and posView1 equal to (lastPos - 1) × tiles per page.
     */
    private int lastPos = 1, posView1 = 0, posView2 = 1;
    /**
     * The product selects the tile layout: 2, 3, 4, 6 (as 2x3 or 3x2) or 9. Columns stay 2 or 3
     * and rows 1 to 3.
     */
    int gridRows = 1, gridCols = 2;
    /**
     * Id of the checked section. "0" means no single section is checked, and seleccionaSeccion
     * sets it back to "0" when the checked box is tapped again.
     */
    private String idSeccion = "0";
    /**
     * Ids of the OPML section outlines other than "0", gathered by conexionDatos. Its size becomes
     * numeroSecciones.
     */
    private List<String> secciones = new ArrayList<String>();
    /**
     * Section count read back from "NUMERO_SEC", and set again when the OPML is read. It decides
     * how many section rows the settings panel shows.
     */
    private int numeroSecciones = 0;
	/**
	 * xmlUrl of the outline whose id equals idSeccion, set by conexionDatos and updateCheck while
	 * the OPML is read.
	 */
	String URLFeedRSS = "";
	/**
	 * Raw list parsed from the JSON feed by cargarNoticias. filtrarNoticias turns it into
	 * noticias.
	 */
	List<NoticiaList> noticiasList = new ArrayList<NoticiaList>();
	/**
	 * One RemoteViews object built up across calls. conexionDatos and updateCheck add section
	 * rows, loadView adds tiles, and attachIntents adds click handlers and pushes it with
	 * updateAppWidget. The AsyncTask callbacks in refreshNoticias write into this same object.
	 */
	RemoteViews updateViews;
	public static final String SECCION = "SELECTED_SECTION";

	String android_id = "";

	/**
	 * Only carried to and from the preference file, with default 0.
	 */
	int idLastWidget = 0;
	
	/**
	 * Erases every key in each removed widget's preference file, so no paging, grid or news state
	 * survives for that id.
	 */
	@Override public void onDeleted(Context context, int[] appWidgetIds)
	{
		for(int i=0;i<appWidgetIds.length;i++){
			clearSharedPreference(context, appWidgetIds[i]);
		}
		super.onDeleted(context, appWidgetIds);
	}

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context);
		// Registers statistics under the widget label when the first widget is placed.
		enableWidgetStatsManage();
    }
    
    /**
     * Registers statistics under the widget label with all six flags on. onReceive calls this
     * first and enableAppStatsManage last, so the app label is set back after each broadcast is
     * handled.
     */
    final void enableWidgetStatsManage(){
    	StatsManage.inicApplication(ActualidadApplication.getInstance(),
				"AP_noticias", 
				"WIDGET_Noticias",
				new boolean[]{true, true, true, true, true, true});
    }
    
    /**
     * Same registration under the app label. It differs from the widget one only in the fourth
     * flag.
     */
    final void enableAppStatsManage(){
    	StatsManage.inicApplication(ActualidadApplication.getInstance(),
				"AP_noticias", 
				"NOTICIAS",
				new boolean[]{true, true, true, false, true, true});
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

		// Runs before any branch so that stats events sent while handling this broadcast go under
		// the widget label.
		enableWidgetStatsManage();
		
		android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
        
        // Identifier of the desired widget:
		String action = intent.getAction();
		// Falls back to INVALID_APPWIDGET_ID when the extra is absent, as with broadcasts that
		// carry an id array instead. State is then read from and written to the file for that id.
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		// Every branch below relies on the stored state. The paging branches need the stored news
		// count and grid, and the settings branch needs the stored section count.
		getValuesFromSP(context, appWidgetId);

		Log.i(TAG, "cant. noticias: "+noticias.size());
		Log.i(TAG, "cant. secciones: "+numeroSecciones+" num. rows: "+gridRows);
		
		// The branches are separate ifs, but the action strings differ, so one broadcast normally
		// takes a single branch.
		if (CODE_REFRESH.equals(action)) {
			Log.i(TAG, "onReceive => "+CODE_REFRESH);
			refreshNoticias(context, appWidgetId);
        }

		if (CODE_GRID.equals(action)) {
			Log.i(TAG, "onReceive => "+CODE_GRID);
			changeGridNoticias(context, appWidgetId);
        }
		
		// Opens the section picker on a fresh RemoteViews that carries only visibility changes for
		// the panel rows.
		if (OPEN_SETTINGS.equals(action)) {
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

			updateViews.setViewVisibility(R.id.noticiasWidgetSettings,
					View.VISIBLE);
			
			// With a single grid row and more than three sections, sections 5 to 8 use the
			// extended row (ids 11, 21, 31, 41) and the main rows 5 to 8 are hidden. For example,
			// with 6 sections, seccion11 and seccion21 are shown and seccion31 and seccion41 are
			// hidden.
			if(gridRows==1 && numeroSecciones>3){
				
				updateViews.setViewVisibility(R.id.sectionsExtends, View.VISIBLE);
				updateViews.setViewVisibility(R.id.seccion5, View.GONE);
				updateViews.setViewVisibility(R.id.seccion6, View.GONE);
				updateViews.setViewVisibility(R.id.seccion7, View.GONE);
				updateViews.setViewVisibility(R.id.seccion8, View.GONE);
				
				updateViews.setViewVisibility(R.id.checkSeccion5, View.GONE);
				updateViews.setViewVisibility(R.id.checkSeccion6, View.GONE);
				updateViews.setViewVisibility(R.id.checkSeccion7, View.GONE);
				updateViews.setViewVisibility(R.id.checkSeccion8, View.GONE);
				
				
				if(numeroSecciones > 4){
					updateViews.setViewVisibility(R.id.seccion11, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion11, View.VISIBLE);
				}else{
					updateViews.setViewVisibility(R.id.seccion11, View.GONE);
					updateViews.setViewVisibility(R.id.checkSeccion11, View.GONE);
				}
				if(numeroSecciones > 5){
					updateViews.setViewVisibility(R.id.seccion21, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion21, View.VISIBLE);
				}else{
					updateViews.setViewVisibility(R.id.seccion21, View.GONE);
					updateViews.setViewVisibility(R.id.checkSeccion21, View.GONE);
				}
				if(numeroSecciones > 6){
					updateViews.setViewVisibility(R.id.seccion31, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion31, View.VISIBLE);
				}else{
					updateViews.setViewVisibility(R.id.seccion31, View.GONE);
					updateViews.setViewVisibility(R.id.checkSeccion31, View.GONE);
				}
				if(numeroSecciones > 7){
					updateViews.setViewVisibility(R.id.seccion41, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion41, View.VISIBLE);
				}else{
					updateViews.setViewVisibility(R.id.seccion41, View.GONE);
					updateViews.setViewVisibility(R.id.checkSeccion41, View.GONE);
				}
			}else{
				// Otherwise section n (5 to 8) appears in the main column when the count exceeds n
				// − 1. With 6 sections, rows 5 and 6 are shown. This path only turns rows on.
				updateViews.setViewVisibility(R.id.sectionsExtends, View.GONE);
				
				if(numeroSecciones > 4){
					updateViews.setViewVisibility(R.id.seccion5, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion5, View.VISIBLE);
				}
				
				if(numeroSecciones > 5){
					updateViews.setViewVisibility(R.id.seccion6, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion6, View.VISIBLE);
				}
				
				if(numeroSecciones > 6){
					updateViews.setViewVisibility(R.id.seccion7, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion7, View.VISIBLE);
				}
				
				if(numeroSecciones > 7){
					updateViews.setViewVisibility(R.id.seccion8, View.VISIBLE);
					updateViews.setViewVisibility(R.id.checkSeccion8, View.VISIBLE);
				}
			}
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
		
		// Closing the panel is a full refresh. refreshNoticias hides the panel, returns to page 1
		// and downloads again.
		if (CLOSE_SETTINGS.equals(action)) {
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			refreshNoticias(context, appWidgetId);
        }
		
		// Matched with startsWith because the action carries a "_" and section id suffix added in
		// updateCheck.
		if(action.startsWith(SELECCIONA_SECCION)){
			Log.i(TAG, "onReceive => "+SELECCIONA_SECCION+": " + intent.getStringExtra(SECCION));
			// Loads idSeccion, which seleccionaSeccion compares against to decide between checking
			// and unchecking.
			getSharedPreference(context, appWidgetId);
			String idSeleccionado = intent.getStringExtra(SECCION);
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			
			// Sections 1 to 4 have one checkbox. Sections 5 to 8 have two, one in the main column
			// and one in the extended row, and both must show the same state.
			if(idSeleccionado.equals("1")){
				seleccionaSeccion(R.id.checkSeccion1, null, idSeleccionado);
			}else if(idSeleccionado.equals("2")){
				seleccionaSeccion(R.id.checkSeccion2, null, idSeleccionado);
			}else if(idSeleccionado.equals("3")){
				seleccionaSeccion(R.id.checkSeccion3, null, idSeleccionado);
			}else if(idSeleccionado.equals("4")){
				seleccionaSeccion(R.id.checkSeccion4, null, idSeleccionado);
			}else if(idSeleccionado.equals("5")){
				seleccionaSeccion(R.id.checkSeccion5, R.id.checkSeccion11, idSeleccionado);
			}else if(idSeleccionado.equals("6")){
				seleccionaSeccion(R.id.checkSeccion6, R.id.checkSeccion21, idSeleccionado);
			}else if(idSeleccionado.equals("7")){
				seleccionaSeccion(R.id.checkSeccion7, R.id.checkSeccion31, idSeleccionado);
			}else if(idSeleccionado.equals("8")){
				seleccionaSeccion(R.id.checkSeccion8, R.id.checkSeccion41, idSeleccionado);
			}
			
			// Stores the new idSeccion before pushing the views. Only the checkbox images and the
			// stored id change here, and no download starts.
			storeSharedPreference(context, appWidgetId);
			AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
        }

		if (OPEN_NEW.equals(action)) {
			Log.i(TAG, "onReceive => "+OPEN_NEW);
			abrirNoticia(context, intent);
		}
		
		// Opens the second activity with the tapped tile's fields and a COMPARTIR marker.
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver context, not
		// an activity.
		if (SHARE_NEW.equals(action)) {
			Log.i(TAG, "onReceive => "+SHARE_NEW);
				Intent intentPrinc = new Intent(context, NoticiaWidgetActivity2.class);
				intentPrinc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentPrinc.putExtra("TITLE", intent.getStringExtra("TITLE"));
				intentPrinc.putExtra("GUID", intent.getStringExtra("GUID"));
				intentPrinc.putExtra("CONTENT", intent.getStringExtra("CONTENT"));
				intentPrinc.putExtra("ENLACE", intent.getStringExtra("ENLACE"));
				intentPrinc.putExtra("IMAGE", intent.getStringExtra("IMAGE"));
				intentPrinc.putExtra("COMPARTIR", "Compartir");
				context.startActivity(intentPrinc);
		}
		
		// Moves forward one page and wraps after the last page. For example, with 12 news in a 2x2
		// grid, COUNT_VIEWS is 3. From page 3, lastPos becomes 4, which is more than 3, so it
		// resets to page 1 with indices 0 and 1. From any other page both indices advance by 4.
		if (CODE_NEXT.equals(action)) {
			Log.i(TAG, "onReceive => "+CODE_NEXT);
			StatsManage.sendEvent(WIDGET_NOTICIAS, "SIGUIENTE", 0L);
        	// The values are converted to double so that Math.ceil sees the fraction. Integer
        	// division would drop a partial last page.
        	double division = Double.valueOf(noticias.size())/(Double.valueOf(gridRows)*Double.valueOf(gridCols));
        	COUNT_VIEWS = (int)Math.ceil(division);
        	lastPos++;
        	if(lastPos <= COUNT_VIEWS){
        		posView1 += gridRows*gridCols;
        		posView2 += gridRows*gridCols;
        	}else{
        		lastPos = 1;
            	posView1 = 0;
            	posView2 = 1;
        	}
        	updateWidgetData(context, appWidgetId);
        }
        // Moves back one page and wraps to the last page. For example, with 12 news in a 2x2 grid,
        // leaving page 1 sets lastPos to 3, posView1 to 3×4−4 = 8 and posView2 to 3×4−3 = 9, the
        // first two tiles of the last page.
        if (CODE_PREV.equals(action)) {
        	Log.i(TAG, "onReceive => "+CODE_PREV);
        	StatsManage.sendEvent(WIDGET_NOTICIAS, "ANTERIOR", 0L);
        	double division = Double.valueOf(noticias.size())/(Double.valueOf(gridRows)*Double.valueOf(gridCols));
        	COUNT_VIEWS = (int)Math.ceil(division);
        	lastPos--;
        	if(lastPos > 0){
        		posView1 -= gridRows*gridCols;
        		posView2 -= gridRows*gridCols;	
        	}else{
        		lastPos = COUNT_VIEWS;
        		posView1 = (COUNT_VIEWS*gridRows*gridCols) - (gridRows*gridCols);
        		posView2 = (COUNT_VIEWS*gridRows*gridCols) - ((gridRows*gridCols)-1);
        	}
        	updateWidgetData(context, appWidgetId);
        }

		// Sets the statistics label back to the app profile once the widget's own handling is
		// done.
		enableAppStatsManage();
        
        // AppWidgetProvider dispatches the standard widget broadcasts (update, deleted, enabled,
        // options changed) to the on* callbacks from here. Those callbacks therefore run after the
        // stored state has been loaded above.
        super.onReceive(context, intent);
    }

	/**
	 * Toggles a section. Tapping the checked section sets idSeccion to "0" and blanks its box or
	 * boxes. Any other tap checks the new box or boxes, blanks those of the previous selection and
	 * stores the new id. For example, with idSeccion "2", tapping "5" checks checkSeccion5 and
	 * checkSeccion11, blanks checkSeccion2 and sets idSeccion to "5". It writes to the updateViews
	 * field, which the caller must create first.
	 */
	private void seleccionaSeccion(int idCheck, Integer check2,
			String idSeleccionado) {
		if(idSeleccionado.equals(idSeccion)){
			idSeccion = "0";
			updateViews.setImageViewResource(idCheck, R.drawable.ic_check_box_outline_blank_white);
			if(check2!=null){
				updateViews.setImageViewResource(check2, R.drawable.ic_check_box_outline_blank_white);
			}
			StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "Todas", 0L);
		}else{
			updateViews.setImageViewResource(idCheck, R.drawable.ic_check_box_white);
			if(check2!=null){
				updateViews.setImageViewResource(check2, R.drawable.ic_check_box_white);
			}
			Log.e(TAG, "seccion: "+idSeccion);
			if(idSeccion.equals("1")){
				updateViews.setImageViewResource(R.id.checkSeccion1, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("2")){
				updateViews.setImageViewResource(R.id.checkSeccion2, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("3")){
				updateViews.setImageViewResource(R.id.checkSeccion3, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("4")){
				updateViews.setImageViewResource(R.id.checkSeccion4, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("5")){
				updateViews.setImageViewResource(R.id.checkSeccion5, R.drawable.ic_check_box_outline_blank_white);
				updateViews.setImageViewResource(R.id.checkSeccion11, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("6")){
				updateViews.setImageViewResource(R.id.checkSeccion6, R.drawable.ic_check_box_outline_blank_white);
				updateViews.setImageViewResource(R.id.checkSeccion21, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("7")){
				updateViews.setImageViewResource(R.id.checkSeccion7, R.drawable.ic_check_box_outline_blank_white);
				updateViews.setImageViewResource(R.id.checkSeccion31, R.drawable.ic_check_box_outline_blank_white);
			}else if(idSeccion.equals("8")){
				updateViews.setImageViewResource(R.id.checkSeccion8, R.drawable.ic_check_box_outline_blank_white);
				updateViews.setImageViewResource(R.id.checkSeccion41, R.drawable.ic_check_box_outline_blank_white);
			}
			// The previous id has to be read for the un-checking above before it is overwritten
			// here.
			idSeccion = idSeleccionado;

			
 			// Sends a label event for sections 1 to 6. Ids 7 and 8 send none.
 			if(idSeleccionado.equals("1")){
 				StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "Internacional", 0L);
 			}else if(idSeleccionado.equals("2")){
 				StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "Deportes", 0L);
 			}else if(idSeleccionado.equals("3")){
 				StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "Cultura", 0L);
 			}else if(idSeleccionado.equals("4")){
 				StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "España", 0L);
 			}else if(idSeleccionado.equals("5")){
 				StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "Economía", 0L);
 			}else if(idSeleccionado.equals("6")){
 				StatsManage.sendEvent("WIDGET_NOTICIAS_SECCIÓN", "Ciencia y Tecnología", 0L);
 			}
		}
	}

	/**
	 * Forwards the fields stored in a tile's click intent to NoticiaWidgetActivity. The URLVIDEO
	 * extra is passed on under the key URL_VIDEO, and widget_stats marks the start as coming from
	 * the widget. Extras missing from the tile intent are passed on as null.
	 */
	private void abrirNoticia(Context context, Intent intent) {
			String enlace = intent.getStringExtra("ENLACE");
			String guid = intent.getStringExtra("GUID");
			String titulo = intent.getStringExtra("TITLE");
			String urlImagen = intent.getStringExtra("IMAGE");
			String contenido = intent.getStringExtra("CONTENT");
			String urlVideo = intent.getStringExtra("URLVIDEO");
			
			Intent intentPrinc = new Intent(context, NoticiaWidgetActivity.class);
			intentPrinc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			intentPrinc.putExtra("widget_stats", true);
			intentPrinc.putExtra("TITLE", titulo);
			intentPrinc.putExtra("CONTENT", contenido);
			intentPrinc.putExtra("ENLACE", enlace);
			intentPrinc.putExtra("URL_VIDEO", urlVideo);
			intentPrinc.putExtra("IMAGE", urlImagen);
			intentPrinc.putExtra("GUID", guid);
			context.startActivity(intentPrinc);
	}

	@Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// With connectivity, each widget is refreshed. Without it, each widget shows the error
		// panel with a retry button that sends CODE_REFRESH for that widget.
		Log.i(TAG, "onUpdate");
	    final int widgetCount = appWidgetIds.length;
	    if(Utils.isConnectivity(context)){
		    for (int i = 0; i < widgetCount; i++) {
		
		        final int appWidgetId = appWidgetIds[i];
		        // Each widget gets its own instance, so its tasks keep its own views, grid and page.
		        new NoticiasWidgetProvider().refreshNoticias(context, appWidgetId);
		    }
	    }else{
	    	for (int i = 0; i < widgetCount; i++) {
		
		        final int appWidgetId = appWidgetIds[i];
		        // Each widget gets its own RemoteViews, holding only the error panel and the retry
		        // handler.
		        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		        updateViews.setViewVisibility(R.id.widget_noticia,View.GONE);
				updateViews.setViewVisibility(R.id.widget_error,View.VISIBLE);
				updateViews.setTextViewText(R.id.message, context.getString(R.string.error_conexion));
				
				Intent intent = new Intent(context, NoticiasWidgetProvider.class);
	    		intent.setAction(CODE_REFRESH);
				 // The widget id is the request code too, so each widget's retry keeps its own id.
				 intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.reintentar, pendingIntent);
				AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
		    }
	    }
	    
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Maps the widget's new size to a grid and refreshes only if the grid changed. Portrait reads
	 * minimum width and maximum height, and landscape reads maximum width and minimum height.
	 */
	@Override
	 public void onAppWidgetOptionsChanged (Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	 {
		Configuration conf = context.getApplicationContext().getResources().getConfiguration();
		
		int mw = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int mh = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mw = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			mh = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		}
		
		// Convert the widget size in dp to launcher cells
		int c = (mw + 30)/70 - 1;
		// For example, a width of 250 gives (280)/70 − 1 = 3, rounded to 4 cells and 2 columns. A
		// width of 460 gives 490/70 − 1 = 6, which means 3 columns. A height of 320 gives 350/70 −
		// 2 = 3, rounded down to 2 cells and 1 row.
		int r = (mh + 30)/70 - 2;
		Log.e(TAG, "Resize cells: " + r +" x "+c);
		// Column cells snap to 4 or 6, and row cells to 2, 4 or 6, so halving gives 2 or 3 columns
		// and 1 to 3 rows.
		if(c>=6){
			c = 6;
		}else{
			c = 4;
		}
		if(r>=6){
			r = 6;
		}else{
			if(r>=4){
				r = 4;
			}else{
				r = 2;
			}
		}
		Log.e(TAG, "Elements dim: " + r/2 +" x "+c/2);
		// gridRows and gridCols hold the stored grid here, because onReceive reloaded them before
		// super.onReceive called this method. A resize that keeps the same grid causes no
		// download.
		if(c/2!=gridCols || r/2!=gridRows){
			gridCols = c/2;
			gridRows = r/2;
			
			storeSharedPreference(context, appWidgetId);
			refreshNoticias(context, appWidgetId);
		}
		
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	 }
	
	/**
	 * Cycles the grid through 1x2, 1x3, 2x2, 2x3, 3x2, 3x3 and back to 1x2. It reuses the stored
	 * news without downloading, then returns to page 1.
	 */
	private void changeGridNoticias(Context context, int appWidgetId){
		Log.i(TAG, "changeGridNoticias");
		
		getSharedPreference(context, appWidgetId);
		getNoticiasPreference(context, appWidgetId);
	
		updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		
		// Cycle to the next grid layout
		if(gridRows*gridCols == 2){
			Log.i(TAG, "changeGrid to 1x3");
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_tres_selector);
			gridRows = 1;
			gridCols = 3;
		}else if(gridRows*gridCols == 3){
			Log.i(TAG, "changeGrid to 2x2");
			gridCols = 2;
			gridRows = 2;
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_cuatro_selector);
		}else if(gridRows*gridCols == 4){
			Log.i(TAG, "changeGrid to 2x3");
			gridCols = 3;
			gridRows = 2;
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_seis_selector);
		}else if(gridRows == 2 && gridCols == 3){
			Log.i(TAG, "changeGrid to 3x2");
			gridCols = 2;
			gridRows = 3;
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_seis_large_selector);
		}else if(gridRows == 3 && gridCols == 2){
			Log.i(TAG, "changeGrid to 3x3");
			gridCols = 3;
			gridRows = 3;
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_nueve_selector);
		}else if(gridRows == 3 && gridCols == 3){
			Log.i(TAG, "changeGrid to 1x2");
			gridCols = 2;
			gridRows = 1;
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_dos_selector);
		}
		
		double division = Double.valueOf(noticias.size())/(Double.valueOf(gridRows)*Double.valueOf(gridCols));
    	COUNT_VIEWS = (int)Math.ceil(division);
    	Log.i(TAG, "COUNT_VIEWS:" + COUNT_VIEWS + "(" + division + ") noticias:" + noticias.size() + "/" + gridRows + "*" + gridCols);
    	
    	Log.d(TAG, "Vamos a la primera pagina para evitar IndexOutOfBoundEx");
    	// Resetting to page 1 keeps the tile indices on a page boundary of the new grid. For
    	// example, page 3 of 1x2 starts at index 4, which is not the start of any 2x3 page.
    	lastPos = 1;
    	posView1 = 0;
    	posView2 = 1;
		
		// updateWidgetData stores the new grid and pushes the tiles. The grid-button icon set
		// above is pushed again just below.
		updateWidgetData(context, appWidgetId);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}
	
	/**
	 * Starts a full reload for one widget. It reloads the stored state, goes back to page 1,
	 * stores that, and prepares fresh views with the panel hidden and the grid icon for the
	 * current shape, with none set for 1x2. It then runs the OPML task, whose completion starts
	 * the news task.
	 */
	private void refreshNoticias(final Context context, final int appWidgetId) {
		Log.i(TAG, "refreshNoticias");
		getSharedPreference(context, appWidgetId);
		
		lastPos = 1;
		posView1 = 0;
		posView2 = 1;
		
		storeSharedPreference(context, appWidgetId);
		
		updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		updateViews.setViewVisibility(R.id.noticiasWidgetSettings, View.GONE);
		
		if(gridRows*gridCols == 3){
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_tres_selector);
		}else if(gridRows*gridCols == 4){
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_cuatro_selector);
		}else if(gridRows == 2 && gridCols == 3){
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_seis_selector);
		}else if(gridRows == 3 && gridCols == 2){
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_seis_large_selector);
		}else if(gridRows == 3 && gridCols == 3){
			updateViews.setInt(R.id.grid_button, "setBackgroundResource", R.drawable.grid_nueve_selector);
		}
		
		// Load the sections from the OPML, then the news
		AsyncTask<String, Void, Boolean> connectTask = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// conexionDatos writes its section rows through updateCheck into the updateViews
				// field, the same object passed here.
				return conexionDatos(context, params[0], updateViews, appWidgetId);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				cargarNoticias(context, appWidgetId);
			}
		};
		// The OPML address comes from a string resource.
		String[] param = {context.getString(R.string.url_opml)};		     
		connectTask.execute(param);
	}	
	
	/**
	 * Downloads the JSON feed off the main thread. On success it filters the items, stores them,
	 * recomputes the page count and renders. On an exception or a null list it only logs, and the
	 * widget keeps what it showed before.
	 */
	final void cargarNoticias(final Context context, final int appWidgetId) {
		AsyncTask<String, Void, Boolean> downTask = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					noticiasList = NoticiaList.createNoticiasList(params[0]);
					// A null result counts as failure, so nothing below runs on an empty parse.
					return noticiasList != null;
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					filtrarNoticias(context);
					storeNoticiasPreference(context, appWidgetId);
					// For example, 10 filtered news in a 1x3 grid give ceil(3.33) = 4 pages.
					double division = Double.valueOf(noticias.size())/(Double.valueOf(gridRows)*Double.valueOf(gridCols));
					COUNT_VIEWS = (int)Math.ceil(division);
					updateWidgetData(context, appWidgetId);
				}
			}
		};
        String[] param = {JSON_URL};
        downTask.execute(param);
	}
	
	/**
	 * Wires the toolbar, settings and logo buttons into the updateViews field, then pushes the
	 * whole object to the widget. updateWidgetData calls it before and after filling the tiles.
	 */
	protected void attachIntents(final Context context, int appWidgetId){
        Intent nextIntent = new Intent(context, NoticiasWidgetProvider.class);
        Intent prevIntent = new Intent(context, NoticiasWidgetProvider.class);
        Intent refreshIntent = new Intent(context, NoticiasWidgetProvider.class);
        Intent gridChangeIntent = new Intent(context, NoticiasWidgetProvider.class);

        nextIntent.setAction(CODE_NEXT);
        prevIntent.setAction(CODE_PREV);
        refreshIntent.setAction(CODE_REFRESH);
        gridChangeIntent.setAction(CODE_GRID);


        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The toolbar PendingIntents use request code 0. The data URI is built from the intent and
        // its extras, which keeps the intents of each widget distinct, so FLAG_UPDATE_CURRENT does
        // not merge them.
        nextIntent.setData(Uri.parse(nextIntent.toUri(Intent.URI_INTENT_SCHEME)));
        prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        prevIntent.setData(Uri.parse(prevIntent.toUri(Intent.URI_INTENT_SCHEME)));
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));
        gridChangeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        gridChangeIntent.setData(Uri.parse(gridChangeIntent.toUri(Intent.URI_INTENT_SCHEME)));
        
       Intent intentOpen = new Intent(context, NoticiasWidgetProvider.class);
       intentOpen.setAction(OPEN_SETTINGS);
       intentOpen.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	   // Settings intents have no data URI. The widget id is their request code, so each widget
	   // keeps its own PendingIntent and extras.
	   PendingIntent pendingIntentOpen = PendingIntent.getBroadcast(context, appWidgetId, intentOpen, PendingIntent.FLAG_UPDATE_CURRENT);
	   updateViews.setOnClickPendingIntent(R.id.settings_button, pendingIntentOpen);
	   
	   // Open and close share the widget id as request code. Their different actions keep them
	   // separate PendingIntents, since intent matching compares the action.
	   Intent intentClose = new Intent(context, NoticiasWidgetProvider.class);
	   intentClose.setAction(CLOSE_SETTINGS);
	   intentClose.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	   PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context, appWidgetId, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
	   updateViews.setOnClickPendingIntent(R.id.closeMenuNoticiasSettings, pendingIntentClose);
        
        
        // All four use request code 0. They stay distinct per button and per widget only through
        // their actions and the data URIs set above.
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent gridChangePendingIntent = PendingIntent.getBroadcast(context, 0, gridChangeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        updateViews.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
        updateViews.setOnClickPendingIntent(R.id.prev_button, prevPendingIntent);
        updateViews.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);
        updateViews.setOnClickPendingIntent(R.id.grid_button, gridChangePendingIntent);
        
        // The logo opens the main activity. Request code 0 and flags 0 are the same for every
        // widget.
        Intent defineIntent = new Intent(context, PrincipalActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, defineIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.logo, pendingIntent);
        
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
 	}
	
	/**
	 * Stores the current state, then renders the current page only when lastPos ≤ COUNT_VIEWS. For
	 * example, with no news COUNT_VIEWS is 0, so nothing is drawn. The first two tiles come from
	 * posView1 and posView2, and the rest from posView2+1 onward, placed into slots that depend on
	 * the grid shape.
	 */
	public void updateWidgetData(final Context context, final int appWidgetId) {
		Log.i(TAG, "updateWidgetData");
		
		storeSharedPreference(context, appWidgetId);
		
        if (lastPos <= COUNT_VIEWS) {
        	// This is null on a fresh instance reached through the paging branches of onReceive,
        	// which build no views of their own.
        	if(updateViews==null){
        		updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);	
        	}
        	updateViews.setViewVisibility(R.id.widget_noticia,View.VISIBLE);
			updateViews.setViewVisibility(R.id.widget_error,View.GONE);
        	attachIntents(context, appWidgetId);
        	
        	Log.i(TAG, "VIEW POS: "+posView1);
        	// The last page may be partial, so each slot is bounds-checked. A slot past the end is
        	// set INVISIBLE rather than GONE, so the grid keeps its shape.
        	if (posView1 < noticias.size()) {
        		loadView(context, noticias.get(posView1), R.id.news1, R.id.progressBar1, appWidgetId);
        		updateViews.setViewVisibility(R.id.newLay1, View.VISIBLE);
        	} else {
        		updateViews.setViewVisibility(R.id.newLay1, View.INVISIBLE);
        	}
        	
        	Log.i(TAG, "VIEW POS: "+posView2);
        	if (posView2 < noticias.size()) {
        		loadView(context, noticias.get(posView2), R.id.news2, R.id.progressBar2, appWidgetId);
        		updateViews.setViewVisibility(R.id.newLay2, View.VISIBLE);
        	} else {
        		updateViews.setViewVisibility(R.id.newLay2, View.INVISIBLE);
        	}
        	
        	// 1x2 hides the second and third rows and the third column.
        	if(gridRows*gridCols == 2){
        		//IMPRIMIR 1x2
        		updateViews.setViewVisibility(R.id.newsLayH2, View.GONE);
				updateViews.setViewVisibility(R.id.newsLayH3,View.GONE);
				updateViews.setViewVisibility(R.id.newLay3,View.GONE);
        	}else if(gridRows*gridCols == 3){
        		//IMPRIMIR 1x3
        		updateViews.setViewVisibility(R.id.newsLayH2,View.GONE);
				updateViews.setViewVisibility(R.id.newsLayH3,View.GONE);
				if (posView2+1 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+1), R.id.news3, R.id.progressBar3, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay3, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay3, View.INVISIBLE);
	        	}
        	}else if(gridRows*gridCols == 4){
        		//IMPRIMIR 2x2
        		updateViews.setViewVisibility(R.id.newsLayH2,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newLay3,View.GONE);
				updateViews.setViewVisibility(R.id.newLay23,View.GONE);
				updateViews.setViewVisibility(R.id.newsLayH3,View.GONE);
				if (posView2+1 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+1), R.id.news21, R.id.progressBar21, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay21, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay21, View.INVISIBLE);
	        	}
	        	if (posView2+2 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+2), R.id.news22, R.id.progressBar22, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay22, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay22, View.INVISIBLE);
	        	}
        	}else if(gridRows == 2 && gridCols == 3){
        		//IMPRIMIR 2x3
        		updateViews.setViewVisibility(R.id.newsLayH2,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newsLayH3,View.GONE);
				if (posView2+1 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+1), R.id.news3, R.id.progressBar3, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay3, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay3, View.INVISIBLE);
	        	}
				if (posView2+2 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+2), R.id.news21, R.id.progressBar21, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay21, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay21, View.INVISIBLE);
	        	}
	        	if (posView2+3 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+3), R.id.news22, R.id.progressBar22, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay22, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay22, View.INVISIBLE);
	        	}
	        	if (posView2+4 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+4), R.id.news23, R.id.progressBar23, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay23, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay23, View.INVISIBLE);
	        	}
        	}else if(gridRows == 3 && gridCols == 2){
        		//IMPRIMIR 3x2
        		updateViews.setViewVisibility(R.id.newsLayH2,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newsLayH3,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newLay3,View.GONE);
				updateViews.setViewVisibility(R.id.newLay23,View.GONE);
				updateViews.setViewVisibility(R.id.newLay33,View.GONE);
				if (posView2+1 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+1), R.id.news21, R.id.progressBar21, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay21, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay21, View.INVISIBLE);
	        	}
	        	if (posView2+2 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+2), R.id.news22, R.id.progressBar22, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay22, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay22, View.INVISIBLE);
	        	}
	        	if (posView2+3 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+3), R.id.news31, R.id.progressBar31, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay31, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay31, View.INVISIBLE);
	        	}
	        	if (posView2+4 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+4), R.id.news32, R.id.progressBar32, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay32, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay32, View.INVISIBLE);
	        	}
        	}else if(gridRows == 3 && gridCols == 3){
        		//IMPRIMIR 3x3
        		updateViews.setViewVisibility(R.id.newsLayH2,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newsLayH3,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newLay3,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newLay23,View.VISIBLE);
				updateViews.setViewVisibility(R.id.newLay33,View.VISIBLE);
				if (posView2+1 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+1), R.id.news3, R.id.progressBar3, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay3, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay3, View.INVISIBLE);
	        	}
	        	if (posView2+2 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+2), R.id.news21, R.id.progressBar21, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay21, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay21, View.INVISIBLE);
	        	}
	        	if (posView2+3 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+3), R.id.news22, R.id.progressBar22, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay22, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay22, View.INVISIBLE);
	        	}
	        	if (posView2+4 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+4), R.id.news23, R.id.progressBar23, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay23, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay23, View.INVISIBLE);
	        	}
	        	if (posView2+5 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+5), R.id.news31, R.id.progressBar31, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay31, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay31, View.INVISIBLE);
	        	}
	        	if (posView2+6 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+6), R.id.news32, R.id.progressBar32, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay32, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay32, View.INVISIBLE);
	        	}
	        	if (posView2+7 < noticias.size()) {
	        		loadView(context, noticias.get(posView2+7), R.id.news33, R.id.progressBar33, appWidgetId);
	        		updateViews.setViewVisibility(R.id.newLay33, View.VISIBLE);
	        	} else {
	        		updateViews.setViewVisibility(R.id.newLay33, View.INVISIBLE);
	        	}
        	}
        	
        	// This second push carries the filled tiles. It is skipped for an invalid id, where
        	// the first attachIntents call has already pushed.
        	if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                attachIntents(context, appWidgetId);
            }
        }
    }

	/**
	 * Rebuilds noticias from noticiasList. It drops video-content items with empty text, items
	 * with a guid whose video URL contains a fixed host string, and items whose short URL contains
	 * a fixed path. The rest are placed with-image first, then without-image, each group in feed
	 * order.
	 */
	final void filtrarNoticias(Context context){	
		noticias.clear();
		List<NoticiaList> noticiasConImagen = new ArrayList<NoticiaList>();
		List<NoticiaList> noticiasSinImagen = new ArrayList<NoticiaList>();
		
		for(NoticiaList notic : noticiasList){

			//Los video que contiene el contenido del opml pero que guids son http://ztnr.sytenex.es no se admiten
			if(!(notic.isContenidoEnVideo() && "".equals(notic.getText())) && 
			   !(notic.getUrlVideo() != null && notic.getUrlVideo().contains("http://ztnr.sytenex.es") && notic.getGuid() != null) &&
			   !notic.getHtmlShortUrl().contains("sytenex.es/v/")){
				if(notic.getUrlImage()!=null){
					noticiasConImagen.add(notic);
				}else{
					noticiasSinImagen.add(notic);					
				}
			}
		}	
		
		// Only the ten listed fields are copied into each DTO.
		for(NoticiaList noticiaci : noticiasConImagen){
			NoticiaWidgetDTO noticiaDTO = new NoticiaWidgetDTO(
					noticiaci.getId(), 
					noticiaci.getUrlImage(), 
					noticiaci.getTitle(), 
					noticiaci.getText(), 
					noticiaci.getSummary(), 
					noticiaci.getHtmlShortUrl(),
					noticiaci.isGenerico(),
					noticiaci.getGuid(),
					noticiaci.getUrlVideo(),
					noticiaci.isContenidoEnVideo()
					);
			noticias.add(noticiaDTO);
		}
		
		for(NoticiaList noticia : noticiasSinImagen){
			NoticiaWidgetDTO noticiaDTO = new NoticiaWidgetDTO(
					noticia.getId(), 
					noticia.getUrlImage(), 
					noticia.getTitle(), 
					noticia.getText(), 
					noticia.getSummary(), 
					noticia.getHtmlShortUrl(),
					noticia.isGenerico(),
					noticia.getGuid(),
					noticia.getUrlVideo(),
					noticia.isContenidoEnVideo()
					);
			noticias.add(noticiaDTO);
		}
		
		Log.i(TAG, "Total noticias: " + noticias.size());
    }
	
	/**
	 * Parses the OPML and looks for the first top-level outline with the fixed id; the enc flag
	 * stops the search after the first match. Its children set up the section rows. Ids 1 to 4 map
	 * to one row each, and ids 5 to 8 map to a main row and an extended row. Id "0" only sets
	 * URLFeedRSS when "0" is the selection. Any exception is logged and the method still returns
	 * true. It runs on the AsyncTask's background thread.
	 */
	protected boolean conexionDatos(Context mContext, String url, RemoteViews updateViews, int appWidgetId){
		try {
			Opml opml = Opml.createOpml(url);
			List<OpmlOutline> outlines = opml.getBody().getOutlines();
			if(outlines!=null){
				boolean enc = false;
				for (int i=0; i<outlines.size() && !enc; i++){
					OpmlOutline outline = outlines.get(i);
					if (outline.getId().equals("35710")) {
						enc = true;
						// Cleared so that each load counts its sections afresh instead of
						// appending to an earlier load.
						secciones.clear();
						for(OpmlOutline opmloutline : outline.getOutlines()){
							if(opmloutline.getId().equals("1")){
								updateCheck(mContext, R.id.seccion1, R.id.checkSeccion1, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("2")){
								updateCheck(mContext,R.id.seccion2, R.id.checkSeccion2, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("3")){
								updateCheck(mContext,R.id.seccion3, R.id.checkSeccion3, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("4")){
								updateCheck(mContext,R.id.seccion4, R.id.checkSeccion4, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("5")){
								updateCheck(mContext,R.id.seccion5, R.id.checkSeccion5, opmloutline, appWidgetId);
								updateCheck(mContext,R.id.seccion11, R.id.checkSeccion11, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("6")){
								updateCheck(mContext,R.id.seccion6, R.id.checkSeccion6, opmloutline, appWidgetId);
								updateCheck(mContext,R.id.seccion21, R.id.checkSeccion21, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("7")){
								updateCheck(mContext,R.id.seccion7, R.id.checkSeccion7, opmloutline, appWidgetId);
								updateCheck(mContext,R.id.seccion31, R.id.checkSeccion31, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("8")){
								updateCheck(mContext,R.id.seccion8, R.id.checkSeccion8, opmloutline, appWidgetId);
								updateCheck(mContext,R.id.seccion41, R.id.checkSeccion41, opmloutline, appWidgetId);
							}else if(opmloutline.getId().equals("0") && opmloutline.getId().equals( idSeccion)){
								URLFeedRSS = opmloutline.getXmlUrl();
							}
							
							// Every child other than "0" is counted, including ids that have no
							// row. For example, children 0 and 1 to 6 give numeroSecciones = 6.
							if(!opmloutline.getId().equals("0")){
								secciones.add(opmloutline.getId());
							}
						}
						// Only set in memory here. It reaches the preference file when
						// updateWidgetData stores state after the news load.
						numeroSecciones = secciones.size();
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return true;
	}

	/**
	 * Shows one section row with its label and a checkbox that reflects idSeccion. It gives the
	 * checkbox a click intent whose action ends in the section id and whose extras carry the
	 * widget id and the section id. For the selected section it also records the feed URL.
	 */
	private void updateCheck(Context mContext, int idSec, int idCheck,
			OpmlOutline opmloutline, int appWidgetId) {
		updateViews.setViewVisibility(idSec, View.VISIBLE);
		updateViews.setViewVisibility(idCheck, View.VISIBLE);
		updateViews.setTextViewText(idSec, opmloutline.getText());
		
		if(opmloutline.getId().equals(idSeccion)){
			updateViews.setImageViewResource(idCheck, R.drawable.ic_check_box_white);
		}else{
			updateViews.setImageViewResource(idCheck, R.drawable.ic_check_box_outline_blank_white);
		}
		
		Intent intentSelectCheck = new Intent(mContext, NoticiasWidgetProvider.class); //Ejecutar las intent de un boton de check
		intentSelectCheck.setAction(SELECCIONA_SECCION+"_"+opmloutline.getId() );  //Añadir la seccion al id del intent
		intentSelectCheck.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intentSelectCheck.putExtra(SECCION, opmloutline.getId());	//Pasar la seccion al intent
		// Every checkbox uses the widget id as request code. The action suffix keeps them from
		// replacing each other under FLAG_UPDATE_CURRENT.
		PendingIntent pendingIntentSeccion = PendingIntent.getBroadcast(mContext, appWidgetId, intentSelectCheck, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(idCheck, pendingIntentSeccion);	
		
		if(opmloutline.getId().equals(idSeccion)){
			URLFeedRSS = opmloutline.getXmlUrl();
		}
	}

	/**
	 * Empties the tile container, then creates a WidgetItem with the RemoteViews, container,
	 * progress bar id, item, WEIGHT_LAYOUT and widget id. It then attaches an OPEN_NEW click
	 * intent that carries the item's fields, and wires the share button.
	 */
	private void loadView(final Context context, NoticiaWidgetDTO noticiaDTO, int layoutId, int progressBarId, int widgetId) {
		updateViews.removeAllViews(layoutId);
		
		Log.i(TAG, "LoadView " + layoutId + " not: " + noticiaDTO.getTitle());
		new WidgetItem(context,updateViews,layoutId,progressBarId,noticiaDTO,WEIGHT_LAYOUT,widgetId);
		
		
		Intent abrirNoticiaIntent = new Intent(context, NoticiasWidgetProvider.class);
		abrirNoticiaIntent.setAction(OPEN_NEW); //Acción que ejecuto la noticia
		abrirNoticiaIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		//Guardar en el intent los datos para crear la noticia
		abrirNoticiaIntent.putExtra("TITLE", noticiaDTO.getTitle());
		abrirNoticiaIntent.putExtra("CONTENT", noticiaDTO.getText());
		abrirNoticiaIntent.putExtra("ENLACE", noticiaDTO.getHtmlShortUrl());
		abrirNoticiaIntent.putExtra("IMAGE", noticiaDTO.getUrlImage());
		abrirNoticiaIntent.putExtra("GENERICO", noticiaDTO.isGenerico());
		abrirNoticiaIntent.putExtra("GUID", noticiaDTO.getGuid());
		abrirNoticiaIntent.putExtra("CATEGORIA", noticiaDTO.getSummary());
		abrirNoticiaIntent.putExtra("URLVIDEO", noticiaDTO.getUrlVideo());
		abrirNoticiaIntent.putExtra("CONTENIDOENVIDEO", noticiaDTO.isContenidoEnVideo());
        // Built from the intent after all its extras are in place, so the URI differs for each
        // item. That keeps each tile's request-code-0 PendingIntent separate. Setting it before
        // the putExtra calls would let tiles share one.
        abrirNoticiaIntent.setData(Uri.parse(abrirNoticiaIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent abrirNoticiaPendingIntent = PendingIntent.getBroadcast(context, 0, abrirNoticiaIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(layoutId, abrirNoticiaPendingIntent);
        
        loadButtonShare(layoutId, noticiaDTO, context, widgetId);	
	}

	/**
	 * Sends a SHARE_NEW broadcast with the item's fields. The share button is chosen by matching
	 * the tile container id, and a container not in this list gets no share handler.
	 */
	private void loadButtonShare(int layoutId, NoticiaWidgetDTO noticiaDTO, Context context, int widgetId) {
		Intent compartirNoticiaIntent = new Intent(context, NoticiasWidgetProvider.class); 
        compartirNoticiaIntent.setAction(SHARE_NEW);
        compartirNoticiaIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        compartirNoticiaIntent.putExtra("TITLE", noticiaDTO.getTitle());		//Guardar el TITULO en el intent
        compartirNoticiaIntent.putExtra("CONTENT", noticiaDTO.getText());		//Guardar el CONTENIDO en el intent
		compartirNoticiaIntent.putExtra("ENLACE", noticiaDTO.getHtmlShortUrl());//Guardar la url corta en el intent
		compartirNoticiaIntent.putExtra("IMAGE", noticiaDTO.getUrlImage());		//Guardar la url de la IMAGEN en el intent
		compartirNoticiaIntent.putExtra("GUID", noticiaDTO.getGuid());
        compartirNoticiaIntent.setData(Uri.parse(compartirNoticiaIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent compNoticiaPendingIntent = PendingIntent.getBroadcast(context, 0, compartirNoticiaIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(layoutId == R.id.news1){
        	updateViews.setOnClickPendingIntent(R.id.share11, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news2){
        	updateViews.setOnClickPendingIntent(R.id.share12, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news3){
        	updateViews.setOnClickPendingIntent(R.id.share13, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news21){
        	updateViews.setOnClickPendingIntent(R.id.share21, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news22){
        	updateViews.setOnClickPendingIntent(R.id.share22, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news23){
        	updateViews.setOnClickPendingIntent(R.id.share23, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news31){
        	updateViews.setOnClickPendingIntent(R.id.share31, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news32){
        	updateViews.setOnClickPendingIntent(R.id.share32, compNoticiaPendingIntent);
        }else if(layoutId == R.id.news33){
        	updateViews.setOnClickPendingIntent(R.id.share33, compNoticiaPendingIntent);
        }
	}
	
	private String buildPageNoticia(Context context, NoticiaWidgetDTO noticiaDTO){
    	StringBuffer content = new StringBuffer ();
		content.append("<div id=\"title\">");
		content.append(noticiaDTO.getTitle());
		content.append("</div>");
		content.append("<div id=\"subtitle\">");
		content.append(noticiaDTO.getSummary());
		content.append("</div>");
		if(noticiaDTO.getUrlImage()!=null && Utils.isConnectivity(context)){
			content.append("<div id=\"photo\">");
			content.append("<img src=\""+noticiaDTO.getUrlImage()+"\"/>");
			content.append("</div>");
		}
		content.append("<div id=\"text\">");
		content.append(noticiaDTO.getText().replace("<p>@@MEDIA@@</p>\n",""));
		content.append("</div>");
		return content.toString();
	}

	/**
	 * Writes paging, grid, section selection and section count, but no news keys. commit writes
	 * synchronously, so the next broadcast's reload sees these values.
	 */
	final void storeSharedPreference(Context context, int widgetId){
			//Almacenar la info en la sharedPreferences:
			SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context, widgetId), Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = prefs.edit();
			mEditor.putInt("lastPos", lastPos);
			mEditor.putInt("posView1", posView1);
			mEditor.putInt("posView2", posView2);
			mEditor.putInt("gridRows", gridRows);
			mEditor.putInt("gridCols", gridCols);
			mEditor.putString("idSeccion", idSeccion);
			mEditor.putInt("idLastWidget", idLastWidget);
			
			mEditor.putInt("NUMERO_SEC", numeroSecciones);
			
			mEditor.commit();
	}
	
	/**
	 * Replaces the stored news with the current noticias under keys indexed by position.
	 */
	final void storeNoticiasPreference(Context context, int widgetId){
		
		//----Borrar todas las preferences de noticias previas----
		clearSharedPreference(context, widgetId);
		//----------Crear nuevas preferences para las noticiass actuales----------
		SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context, widgetId), Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		for(int i = 0; i < noticias.size(); i++){
			NoticiaWidgetDTO noticiaDto = noticias.get(i);
			mEditor.putString("pos_"+i+"_id", noticiaDto.getId());
			mEditor.putString("pos_"+i+"_texto", noticiaDto.getText());
			mEditor.putString("pos_"+i+"_image", noticiaDto.getUrlImage());
			mEditor.putString("pos_"+i+"_title", noticiaDto.getTitle());
			mEditor.putString("pos_"+i+"_enlace", noticiaDto.getHtmlShortUrl());
			mEditor.putString("pos_"+i+"_sumary", noticiaDto.getSummary());
			mEditor.putString("pos_"+i+"_video", noticiaDto.getUrlVideo());
		}
		// Count that getNoticiasPreference uses to know how many indexed entries to read.
		mEditor.putInt("NUMERO_NOT", noticias.size());
		
		mEditor.commit();
		
	}
	
	/**
	 * Rebuilds noticias from the indexed keys. When no count is stored it defaults to 10 and
	 * builds ten entries whose fields are all empty strings.
	 */
	private void getNoticiasPreference(Context context, int widgetId){
		SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context, widgetId), Context.MODE_PRIVATE);
		noticias.clear();
		
		for (int i = 0; i < prefs.getInt("NUMERO_NOT", 10); i++){
			NoticiaWidgetDTO dto = buildNoticiaWidgetDTO(prefs, i);
			noticias.add(dto);
		}

	}
	
	/**
	 * Reads the widget's state with defaults matching the field initial values: page 1, indices 0
	 * and 1, a 1x2 grid, section "0" and zero sections.
	 */
	private void getSharedPreference(Context context, int widgetId){
		SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context, widgetId), Context.MODE_PRIVATE);
		//------------Obtener last position, position1 y position2----------------------------
		lastPos = prefs.getInt("lastPos", 1);
		posView1 = prefs.getInt("posView1", 0);
		posView2 = prefs.getInt("posView2", 1);
		gridCols = prefs.getInt("gridCols", 2);
		gridRows = prefs.getInt("gridRows", 1);
		idLastWidget = prefs.getInt("idLastWidget", 0);
		idSeccion = prefs.getString("idSeccion", "0");
		numeroSecciones = prefs.getInt("NUMERO_SEC", 0);
	}
	
	/**
	 * Removes every key in the widget's file, news and state alike.
	 */
	private void clearSharedPreference(Context context, int widgetId){
		SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context, widgetId), Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.clear();
		mEditor.commit();
	}
	
	/**
	 * Gives each widget its own file, for example the TAG followed by "_preference_42" for widget
	 * 42.
	 */
	private String getPreferenceNameByWidgetId(Context context,int widgetId) {
		return TAG +"_preference_" + widgetId ;
	}
	 
	 /**
	  * State first, then news. Both read the same file, and onReceive calls this before any
	  * branch.
	  */
	 private void getValuesFromSP(Context context, int appWidgetId){
		 Log.i(TAG, "getValuesFromSP");
			 getSharedPreference(context, appWidgetId);
			 getNoticiasPreference(context, appWidgetId);
	}
	 
	/**
	 * Missing keys default to empty strings. Guid, the generic flag and the video-content flag are
	 * not among the stored keys, so entries rebuilt here carry only these seven fields.
	 */
	private NoticiaWidgetDTO buildNoticiaWidgetDTO(SharedPreferences prefs, int pos){
		NoticiaWidgetDTO dto = new NoticiaWidgetDTO();
		dto.setId(prefs.getString("pos_"+pos+"_id", ""));
		dto.setUrlImage(prefs.getString("pos_"+pos+"_image", ""));
		dto.setTitle(prefs.getString("pos_"+pos+"_title", ""));
		dto.setText(prefs.getString("pos_"+pos+"_texto", ""));
		dto.setSummary(prefs.getString("pos_"+pos+"_sumary", ""));
		dto.setHtmlShortUrl(prefs.getString("pos_"+pos+"_enlace", ""));
		dto.setUrlVideo(prefs.getString("pos_"+pos+"_video", ""));
		return dto;
	}	
}
