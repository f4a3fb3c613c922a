/*
 * Drives a home-screen widget that lists TV broadcasts downloaded as JSON, and reacts to taps on
 * its rows and its settings panel. onUpdate and onReceive bind the views and click intents through
 * unirVistas. refreshEmisiones then runs an AsyncTask that fills tickerEmisiones, filters it into
 * the static emisiones list using three per-widget toggles kept in SharedPreferences, pushes
 * updateViews and tells the stack to reload. Row taps come back as broadcasts carrying an ACCION
 * code and a broadcast id; onReceive looks the id up in emisiones to toggle a start-time alarm,
 * open the programme page or open the live channel, and refreshes instead when the id is gone.
 * updateViews, emisiones and the toggle values are static and shared by every widget, so each path
 * loads the widget's preferences before it filters or toggles.
 */
package com.sytenex.actualidaddos.widget;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.DirectosActivity;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity;
import com.sytenex.actualidaddos.activity.WebViewActivity;
import com.sytenex.actualidaddos.db.AvisosDataHelper;
import com.sytenex.actualidaddos.json.RestJsonClient;
import com.sytenex.actualidaddos.model.EmisionList;
import com.sytenex.actualidaddos.model.TickerEmisiones;
import com.sytenex.actualidaddos.receivers.AvisoReceiver;
import com.sytenex.actualidaddos.util.URLConnectionReader;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.stats.StatsManage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For a receiver declared in the manifest, Android creates a new instance per broadcast. Instance
 * fields such as tickerEmisiones and contentWebView therefore last only for that broadcast and the
 * tasks and threads it starts, while the static fields carry state between broadcasts and across
 * widgets.
 */
@TargetApi(7)
public class EmisionesWidgetProvider extends AppWidgetProvider {

	/**
	 * Only CODE_REFRESH arrives as the intent action, from the offline retry button; every other
	 * code here is read from the ACCION extra.
	 */
	public final static String CODE_REFRESH = "com.sytenex.actualidaddos.widget.emis.CODE_REFRESH";
	public final static String CODE_AVISAME = "com.sytenex.actualidaddos.widget.emis.CODE_AVISAME";
	/**
	 * Extra key under which OPEN_DIRECTO passes the channel code to DirectosActivity.
	 */
	public final static String CODE_CANAL = "com.sytenex.actualidaddos.widget.CODE_CANAL";
	public final static String OPEN_NEW = "com.sytenex.actualidaddos.widget.OPEN_NEW";
	public final static String ID_EMISION = "ID_EMISION";
	public final static String OPEN_DIRECTO = "com.sytenex.actualidaddos.widget.OPEN_DIRECTO";
	public final static String OPEN_SETTINGS = "com.sytenex.actualidaddos.widget.OPEN_SETTINGS";
	public final static String CLOSE_SETTINGS = "com.sytenex.actualidaddos.widget.CLOSE_SETTINGS";			
	public final static String SETTING_AHORA = "com.sytenex.actualidaddos.widget.SETTING_AHORA";
	public final static String SETTING_DESPUES = "com.sytenex.actualidaddos.widget.SETTING_DESPUES";
	public final static String SETTING_NOCHE = "com.sytenex.actualidaddos.widget.SETTING_NOCHE";
	/**
	 * Extra key holding the action code; unirVistas sets it for the panel buttons, and row taps
	 * supply it together with ID_EMISION.
	 */
	public final static String ACCION = "ACTION_CODE";
	/**
	 * Used only when Utils.URL_API is empty.
	 */
	public final static String JSON_URL = "http://www.sytenex.es/api/emision/todo.json";
  public static final String CANAL_24H = "Canal 24H";
	public static final String CANAL_CLAN = "Clan TVE";
	public static final String CANAL_TDP = "Teledeporte";
	public static final String CANAL_LA1 = "LA1";
	public static final String CANAL_LA2 = "LA2";
	/**
	 * Compared with getEstado(): filtrarEmisiones always drops the finished state and applies the
	 * later and tonight toggles only to the created state.
	 */
	public static final String ESTADO_EMISION_COMENZADA = "2";
	public static final String ESTADO_EMISION_CREADA = "1";
	public static final String ESTADO_EMISION_TERMINADA = "3";
	public static final String WIDGET_EMISIONES = "WIDGET_EMISIONES";
	/**
	 * Field separator for emisionDTOtoString and buildEmisionWidgetDTO.
	 */
	public static final String SEPARADOR = "|||";

	/**
	 * Starts as the channel URL and may be replaced by the programme link that the fetch thread
	 * finds; its prefix later decides which activity opens it.
	 */
	private String contentWebView;
	/**
	 * Filled by conexionDatos on the refresh task's background thread, then read by
	 * filtrarEmisiones.
	 */
	private TickerEmisiones tickerEmisiones = new TickerEmisiones();
	/**
	 * Rebuilt at the start of each onReceive and written by onUpdate, the refresh tasks and the
	 * settings handlers; updateWidget pushes whatever it holds at that moment.
	 */
	static RemoteViews updateViews;
	final static String TAG = EmisionesWidgetProvider.class.getSimpleName();
	/**
	 * List index of the row whose alarm was last toggled, set by updateItem before the stack is
	 * told to reload.
	 */
	public static int position_changed = 0;
	String android_id = "";
	/**
	 * 1 shows and 0 hides a group (started or past, later today, tonight). These are static and
	 * shared, so getSharedPreference overwrites all three with one widget's stored values before
	 * they are used.
	 */
	public static int settingAhora = 1;
	public static int settingDespues = 1;
	public static int settingNoche = 1;
	/**
	 * Loaded and stored with the toggles under idLastWidgetEmisiones; the code here writes back
	 * the value it loaded.
	 */
	int idLastWidget = -1;
	/**
	 * Rebuilt in place by filtrarEmisiones; clicks carry the broadcast's id, which getEmision looks
	 * up here, so a refresh between drawing and clicking still finds the broadcast that was drawn.
	 */
	static List<EmisionList> emisiones = new ArrayList<EmisionList>();


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) { 	   
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// Registers statistics under the widget label when the first widget is placed.
		enableWidgetStatsManage();
	}

	/**
	 * Differs from enableAppStatsManage only in its label and its fourth flag. onReceive calls
	 * this first and the app version last, so the sendEvent calls in between run with the widget
	 * setup.
	 */
	final void enableWidgetStatsManage(){
		StatsManage.inicApplication(ActualidadApplication.getInstance(), "AP_noticias", "WIDGET_Emisiones", new boolean[]{true, true, true, true, true, true});
	}
	
	final void enableAppStatsManage(){
		StatsManage.inicApplication(ActualidadApplication.getInstance(), "AP_noticias", "NOTICIAS", new boolean[]{true, true, true, false, true, true});
	}


	/**
	 * Each broadcast gets fresh views bound to this widget's intents and is then dispatched:
	 * CODE_REFRESH by intent action, or a panel or row code by the ACCION extra, of which at most
	 * one matches. super.onReceive runs last, so the system's update broadcast reaches onUpdate
	 * only after updateViews exists.
	 */
	@Override
	public void onReceive(Context context, Intent intent) { 
		Log.i(TAG, "onReceive(): cant. emisiones: " + emisiones.size());
		android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		enableWidgetStatsManage();
		final Context mCtx = context;
		// A fresh RemoteViews drops the changes made in earlier broadcasts, so only what this
		// broadcast sets, plus the bindings unirVistas adds next, is pushed.
		updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_emisiones_layout);
		String action = intent.getAction();
		// Falls back to INVALID_APPWIDGET_ID when the intent has no single id, as with the system
		// update broadcast, which carries an id array instead.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		unirVistas(context, appWidgetId);
		// Null for system broadcasts, which then reach only super.onReceive.
		String actionCode = intent.getStringExtra(ACCION);		
		if (CODE_REFRESH.equals(action)) {   
			Log.i(TAG, "onReceive => com.sytenex.actualidaddos.widget.CODE_REFRESH");			
			refreshEmisiones(context, appWidgetId, true);			
		} else if (actionCode != null) {   			
			Log.i(TAG, actionCode);
		  // Closing the panel restores the list and reloads it, so the toggles just changed take
		  // effect.
		  if (CLOSE_SETTINGS.equals(actionCode)){				
				updateViews.setViewVisibility(R.id.stackWidgetSettings, View.GONE);				
				updateViews.setViewVisibility(R.id.stackWidgetEmptyView, View.GONE);
				updateViews.setViewVisibility(R.id.stackWidgetView, View.VISIBLE);				
				updateViews.setViewVisibility(R.id.openMenuSettings, View.VISIBLE);				
				refreshEmisiones(context, appWidgetId, true);
			}
		  // Opening the panel is pushed at once, with no network call.
		  if (OPEN_SETTINGS.equals(actionCode)){				
				updateViews.setViewVisibility(R.id.stackWidgetView, View.GONE);								
				updateViews.setViewVisibility(R.id.openMenuSettings, View.GONE);				
				updateViews.setViewVisibility(R.id.stackWidgetSettings, View.VISIBLE);
				updateWidget(context, appWidgetId);			
			}     
		  if (CODE_AVISAME.equals(actionCode)){				
				// The extra is the broadcast id of the tapped row.
				String idEmision = intent.getStringExtra(ID_EMISION);
				EmisionList emiDto = getEmision(idEmision);
				if(emiDto != null){
					AvisosDataHelper dbHelper = ((ActualidadApplication) context.getApplicationContext()).getDbHelper();
					Intent intentReceiver = new Intent(context.getApplicationContext(), AvisoReceiver.class);
					// Every alarm PendingIntent uses request code 0. This id-based data URI keeps
					// each broadcast's alarm separate and lets the cancel branch rebuild an intent
					// that matches the one it set.
					intentReceiver.setData(Uri.parse("custom://" + emiDto.getId()));
					intentReceiver.putExtra("id", emiDto.getId());
					intentReceiver.putExtra("titulo_directo", emiDto.getTitulo());
					PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentReceiver, 0);

					// A database row marks an alarm as set. A tap with no row sets the alarm at
					// the broadcast's start time and records it; a tap with a row cancels the
					// alarm and deletes the row.
					if (!dbHelper.checkIdAviso(emiDto.getId())) {
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC_WAKEUP, emiDto.getFechaInicio().getTimeInMillis(), sender);
						dbHelper.insert(emiDto.getId());
						// Asks the stack to reload so the tapped row can redraw with its new alarm
						// state.
						updateItem(context, appWidgetId, emisiones.indexOf(emiDto));
						StatsManage.sendEvent("ALARMA", "Activar", 0);
						Toast.makeText(context, "Alarma activada", Toast.LENGTH_SHORT).show();


					} else {
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						am.cancel(sender);
						dbHelper.deleteAviso(emiDto.getId());
						updateItem(context, appWidgetId, emisiones.indexOf(emiDto));
						StatsManage.sendEvent("ALARMA", "Desactivar", 0);
						Toast.makeText(context, "Alarma desactivada", Toast.LENGTH_SHORT).show();
					}

				}else{
					// The tapped id is no longer in the list, so the list is reloaded instead.
					refreshEmisiones(context, appWidgetId, false);
				}				
			}

		  if (OPEN_NEW.equals(actionCode)){				
			  	String idEm = intent.getStringExtra(ID_EMISION);
				final EmisionList emisionDTO = getEmision(idEm);				
				if( emisionDTO == null)
					refreshEmisiones(context, appWidgetId, false);
				else{
					// The channel URL is kept whenever the programme name is null, no link is
					// found or the fetch fails.
					contentWebView = emisionDTO.getUrlCanal(context);					
					// Busca en la página del canal el enlace al programa de la emisión
					Thread t = new Thread(new Runnable() {				
						@Override
						public void run() {
							try {		
								String contenido = URLConnectionReader.getText(contentWebView);
								Log.i(TAG, contenido);
								// Only text after the Programas heading is searched: the programme
								// name is matched case-insensitively from there, and the first
								// href after that match is taken.
								int indxProgr = contenido.indexOf("<p class=\"tag\">Programas</p>");								
								if( indxProgr != -1){									
									int indx = contenido.toLowerCase().indexOf(emisionDTO.getNombrePrograma().toLowerCase(),indxProgr);
									if(indx != -1 ){
										String href = "href=\"";
										// Example: if href=" starts at 1520, urlIni is 1526, the
										// first character of the link, and urlEnd is the next
										// quote; the relative link is then prefixed with the site
										// root.
										int urlIni = contenido.indexOf(href, indx)+href.length();
										int urlEnd = contenido.indexOf("\"", urlIni);
										if( contenido.contains("?") )
											contentWebView = "http://www.sytenex.es" + contenido.substring(urlIni, urlEnd);
										else
											contentWebView = "http://www.sytenex.es" + contenido.substring(urlIni, urlEnd);
										Log.i(TAG, "Programa encontrado: "+ contentWebView);
									}																		
								}
							} catch (Exception e) {
								Log.e(TAG, e.toString());
								e.printStackTrace();
								// Any failure in the fetch or the parsing restores the channel
								// URL.
								contentWebView = emisionDTO.getUrlCanal(mCtx);							
							}							
						}
					});					

					// The fetch is waited for and the page opened on a thread of their own, so a slow
					// site does not hold the receiver on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
					// The fetch thread runs only when there is a programme name to look for.
					if(emisionDTO.getNombrePrograma() != null){
						t.start();
						try {
							// Joining before reading contentWebView ensures that the value opened
							// is the link found or the fallback.
							t.join();
						} catch (InterruptedException e) {
							Log.e(TAG, e.toString());
							contentWebView = emisionDTO.getUrlCanal(mCtx);
						}	
					}
					// Only a value starting with http: is loaded as a page in WebViewActivity. Any
					// other value is handed to NoticiaWidgetActivity as content, titled with the
					// broadcast title and channel.
					if (!contentWebView.startsWith("http:")){												
						Intent newIntent = new Intent(context, NoticiaWidgetActivity.class);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newIntent.putExtra("TITLE", emisionDTO.getTitulo() + " (" + emisionDTO.getCanal() + ")");
						newIntent.putExtra("CONTENT", contentWebView);
						newIntent.putExtra("ENLACE", emisionDTO.getTextoCompartir(context));
						newIntent.putExtra("IMAGE", emisionDTO.getUrlImage());
						newIntent.putExtra("widget_stats", true);
						newIntent.putExtra("emisiones", true);
						context.startActivity(newIntent);
					}else{
						Intent newIntent = new Intent(context, WebViewActivity.class);
						newIntent.putExtra("url", contentWebView);
						newIntent.putExtra("widget_stats", true);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(newIntent);
					}
						}
					}).start();
				}
			}
		  if (OPEN_DIRECTO.equals(actionCode)){				
			  String idEm = intent.getStringExtra(ID_EMISION);
				EmisionList emisionDTO = getEmision(idEm);
				if (emisionDTO == null) {
					refreshEmisiones(context, appWidgetId, false);
				} else {
					// Opens the live section on the broadcast's channel code.
					Intent newIntent = new Intent(context, DirectosActivity.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent.putExtra("widget_stats", true);
					newIntent.putExtra(CODE_CANAL, emisionDTO.getCodigoCanal());
					context.startActivity(newIntent);
				}
			}

		  // Loads this widget's toggles before any SETTING_ code is applied, since the static
		  // values may hold another widget's settings.
		  getSharedPreference(context, appWidgetId);
		  // Shown as checked unless the branch below turns the group off.
		  int imageCheck = R.drawable.ic_check_box_white;
		  if (SETTING_AHORA.equals(actionCode)){
			  // Tapping the only group still on does nothing, so the last shown group cannot be
			  // turned off here. For example, with Ahora=1, Despues=0 and Noche=0, a tap on Ahora
			  // leaves all three unchanged and pushes nothing.
			  if(settingAhora == 1 && settingDespues == 0 && settingNoche == 0){
			  }else{				
					if(settingAhora == 1){
						settingAhora=0;						
						StatsManage.sendEvent("AHORA","Desactivar", 0);
						imageCheck = R.drawable.ic_check_box_outline_blank_white;
					}
					else{
						settingAhora=1;						
						StatsManage.sendEvent("AHORA","Activar", 0);
					}
					// Only the tapped box's image changes in this update.
					updateViews.setInt(R.id.checkSettingAhora, "setBackgroundResource", imageCheck);
					// The choice is saved and the panel pushed, but the list is not filtered again
					// until the panel is closed.
					storeSharedPreference(context, appWidgetId);				
					updateWidget(context, appWidgetId);
			  }
		  }			
		  // Same rule as SETTING_AHORA, for the later-today group.
		  if (SETTING_DESPUES.equals(actionCode)){
			  if(settingDespues == 1 && settingAhora == 0 && settingNoche == 0){
			  }else{					
					if(settingDespues == 1){
						settingDespues=0;						
						StatsManage.sendEvent("DESPUÉS","Desactivar", 0);
						imageCheck = R.drawable.ic_check_box_outline_blank_white;
					}
					else{
						settingDespues=1;						
						StatsManage.sendEvent("DESPUÉS","Activar", 0);
					}
					updateViews.setInt(R.id.checkSettingDespues, "setBackgroundResource", imageCheck);
					storeSharedPreference(context, appWidgetId);				
					updateWidget(context, appWidgetId);
			  }
		  }
		  // Same rule again, for the tonight group.
		  if (SETTING_NOCHE.equals(actionCode)){				
			  if(settingNoche == 1 && settingAhora == 0 && settingDespues == 0){
			  }else{				  
					if(settingNoche == 1){
						settingNoche=0;
						StatsManage.sendEvent("ESTA_NOCHE","Desactivar", 0);
						imageCheck = R.drawable.ic_check_box_outline_blank_white;
					}
					else{
						settingNoche=1;
						StatsManage.sendEvent("ESTA_NOCHE","Activar", 0);
					}
					updateViews.setInt(R.id.checkSettingEstaNoche, "setBackgroundResource", imageCheck);
					storeSharedPreference(context, appWidgetId);				
					updateWidget(context, appWidgetId);
			  }
		  }
		}
		// Switches statistics back to the app setup after the widget events above.
		enableAppStatsManage();
		super.onReceive(context, intent);
	}

	/**
	 * Pushes the shared updateViews, including any changes other calls made since it was built.
	 */
	private void updateWidget(Context context, int appWidgetId) {
		AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
	}

	/**
	 * Une la pila con su servicio y con la plantilla que rellenan las filas, y los botones de
	 * ajustes y filtros con las acciones que atiende onReceive; el panel de ajustes lo cierra.
	 */
	private void unirVistas(Context context, int appWidgetId) {
		// The stack's rows are built by StackWidgetEmisionesService.
		updateViews.setRemoteAdapter(R.id.stackWidgetView, new Intent(context, StackWidgetEmisionesService.class));
		// The template has no ACCION; each row's fill-in intent adds ACCION and ID_EMISION when
		// tapped.
		updateViews.setPendingIntentTemplate(R.id.stackWidgetView, accionPendiente(context, appWidgetId, null));
		updateViews.setOnClickPendingIntent(R.id.openMenuSettings, accionPendiente(context, appWidgetId, OPEN_SETTINGS));
		updateViews.setOnClickPendingIntent(R.id.stackWidgetSettings, accionPendiente(context, appWidgetId, CLOSE_SETTINGS));
		updateViews.setOnClickPendingIntent(R.id.checkSettingAhora, accionPendiente(context, appWidgetId, SETTING_AHORA));
		updateViews.setOnClickPendingIntent(R.id.checkSettingDespues, accionPendiente(context, appWidgetId, SETTING_DESPUES));
		updateViews.setOnClickPendingIntent(R.id.checkSettingEstaNoche, accionPendiente(context, appWidgetId, SETTING_NOCHE));
	}

	/**
	 * All of these use request code 0, so only the data URI below tells them apart, and
	 * FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent. Example: widget 5 and
	 * widget 6 with SETTING_AHORA get different URIs, because the id extra is part of the URI
	 * text.
	 */
	private PendingIntent accionPendiente(Context context, int appWidgetId, String accion) {
		Intent intent = new Intent(context, EmisionesWidgetProvider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		if (accion != null) intent.putExtra(ACCION, accion);
		// La URI hecha del intent distingue cada PendingIntent, como en el widget de noticias
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Records the row index first, then asks only this widget's stack to reload its data.
	 */
	final void updateItem(Context context, int idAppWidget, int position) {		
		position_changed = position;
		AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(idAppWidget, R.id.stackWidgetView);
	}

	/**
	 * Linear search by id string; with duplicate ids, the first entry wins.
	 */
	private static EmisionList getEmision(String idEm) {
		// Returns null for an id no longer in the list, which callers treat as a cue to refresh.
		for (EmisionList emision : emisiones) {
			if (emision.getId() != null && emision.getId().equals(idEm)) return emision;
		}
		return null;
	}

	/**
	 * Reached through super.onReceive at the end of onReceive. When online, each widget is bound
	 * and refreshed; when offline, each widget gets an error panel with a retry button.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.i(TAG,"onUpdate");
		final int N = appWidgetIds.length;		

		if(Utils.isConnectivity(context)){
			for (int i=0; i<N; i++) {
				int appWidgetId = appWidgetIds[i];
				unirVistas(context, appWidgetId);
				refreshEmisiones(context, appWidgetId, false);
			}
		}else{
			for (int i=0; i<N; i++) {
				int appWidgetId = appWidgetIds[i];
				// Each offline widget replaces the shared updateViews with its own error view, so
				// after the loop it holds the last widget's view.
				updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_emisiones_layout);
				updateViews.setViewVisibility(R.id.widget_noticia, View.GONE);
				updateViews.setViewVisibility(R.id.widget_error, View.VISIBLE);
				updateViews.setTextViewText(R.id.message, context.getString(R.string.error_conexion));
				Intent intent = new Intent(context, EmisionesWidgetProvider.class);  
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
	 * Returns the static list itself, so callers see each clear and refill done by
	 * filtrarEmisiones.
	 */
	public static List<EmisionList> getEmisiones() {
		return emisiones;
	}


	/**
	 * Runs the download off the main thread; the task keeps this provider instance, whose
	 * tickerEmisiones it fills.
	 */
	private void refreshEmisiones(Context context, int appWidgetId, boolean updateStackView) { 
		Log.i(TAG, "refreshEmisiones widgetId " + appWidgetId);				

		AsyncTask<String, Void, Boolean> connectTask = new AsyncTask<String, Void, Boolean>(){
			Context context;
			int appWidgetId;
			boolean updateStackView          = false;

			// An anonymous class cannot declare a constructor, so init copies the arguments and
			// returns the task so that execute can be chained.
			private AsyncTask<String, Void, Boolean> init(Context ctx, int idAppWidget, boolean stackView){
				context = ctx;
				appWidgetId = idAppWidget;							
				updateStackView = stackView;
				return this;
			}

			@Override
			protected void onPreExecute() {
				// Shows the sync message through the other provider's static helpers while the
				// download runs.
				EmisionesWidgetWhiteWeatherProvider.setEmptyForIntent(context, EmisionesWidgetProvider.class, appWidgetId, View.GONE);
				EmisionesWidgetWhiteWeatherProvider.showErrorWidget(context, EmisionesWidgetProvider.class, appWidgetId, context.getString(R.string.sincronizar));
				EmisionesWidgetWhiteWeatherProvider.setVisibilityForIntent(context, EmisionesWidgetProvider.class, appWidgetId, View.VISIBLE);
				updateViews.setViewVisibility(R.id.stackWidgetEmptyView, View.GONE);
				super.onPreExecute();
			}

			public Boolean doInBackground(String... urls){
				boolean correcto = false;
				// An empty URL makes the task fail without any network call.
				if (!urls[0].equals("")){
					// The toggles are loaded here, on the task thread, so filtering uses this
					// widget's settings.
					getSharedPreference(context, appWidgetId);
					correcto = true;						
					if(!conexionDatos(urls[0])){
						correcto = false;
					}else{
						// A missing or empty "now" list counts as failure even if the later list
						// has entries.
						if(tickerEmisiones==null||tickerEmisiones.getEmisionesAhoraList()==null||tickerEmisiones.getEmisionesAhoraList().size()<1){						
							correcto = false;							
						}
					}
					if (correcto) {
						filtrarEmisiones(context);
						Log.i(TAG, "Llamada OK");
					}
				}				
				return correcto;
			}
			

			@Override
			protected void onPostExecute(Boolean result){
				// This widget's own intents are bound again, since a refresh of another widget may
				// have bound its own on the shared views meanwhile.
				unirVistas(context, appWidgetId);
				if(result){
					updateWidget(context, appWidgetId);							
					// All widgets of this provider are notified, since every stack reads the same
					// emisiones list.
					AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, EmisionesWidgetProvider.class)), R.id.stackWidgetView);
				}else{
					Log.e(TAG,"No result");
					updateWidget(context, appWidgetId);
				}
			}
		}.init(context, appWidgetId, updateStackView);

		if (!Utils.URL_API.equals("") && !Utils.URL_API.equals(null))
			connectTask.execute(Utils.URL_API +  "/emision/todo.json");
		else
			connectTask.execute(JSON_URL);
	}

	/**
	 * Rebuilds emisiones from the now list and then the later list, keeping each list's order. An
	 * entry is dropped when its state is null or finished; when it starts before now and
	 * settingAhora is 0; when it is created, starts no later than 21:59 and settingDespues is 0;
	 * or when it is created, starts after 21:59 and settingNoche is 0. Example at 18:00 with
	 * settings 1,0,1: a created broadcast at 20:00 is dropped, one at 22:30 is kept, and a started
	 * one from 17:00 is kept.
	 */
	final void filtrarEmisiones(Context context) {
	  emisiones.clear();
		List<EmisionList> emisionesAhoras = new ArrayList<EmisionList>();
		List<EmisionList> emisionesDespues = new ArrayList<EmisionList>();		
		// Today at 21:59, with seconds and milliseconds taken from the current time; later start
		// times count as tonight.
		GregorianCalendar noche = new GregorianCalendar();
		noche.set(GregorianCalendar.HOUR_OF_DAY, 21);
		noche.set(GregorianCalendar.MINUTE, 59);
		GregorianCalendar now = new GregorianCalendar();
		
		for(EmisionList emision : tickerEmisiones.getEmisionesAhoraList()){	
			GregorianCalendar horaEmision = emision.getFechaInicio();
			if( emision.getEstado() != null && 
					!emision.getEstado().equals(ESTADO_EMISION_TERMINADA) &&
					(!horaEmision.before(now) || settingAhora!=0) &&
					(!emision.getEstado().equals(ESTADO_EMISION_CREADA) || horaEmision.after(noche) || settingDespues!=0) &&
					(!emision.getEstado().equals(ESTADO_EMISION_CREADA) || !horaEmision.after(noche) || settingNoche!=0)){
				emisiones.add(emision);
			}
		}	
		for(EmisionList emision : tickerEmisiones.getEmisionesDespuesList()){
			GregorianCalendar horaEmision = emision.getFechaInicio();
			if( emision.getEstado() != null && 
					!emision.getEstado().equals(ESTADO_EMISION_TERMINADA) &&
					(!horaEmision.before(now) || settingAhora!=0) &&
					(!emision.getEstado().equals(ESTADO_EMISION_CREADA) || horaEmision.after(noche) || settingDespues!=0) &&
					(!emision.getEstado().equals(ESTADO_EMISION_CREADA) || !horaEmision.after(noche) || settingNoche!=0)){
				emisiones.add(emision);				
			}
		}
		Log.i(TAG, "Total emisiones: " + emisiones.size());
	}


	/**
	 * True only when the download and parsing finish without a JSON, state or I/O exception; those
	 * exceptions are logged and turned into false.
	 */
	protected boolean conexionDatos(String jsonLLamada) {
		boolean connected = false;
		try {
			JSONObject json = RestJsonClient.connect(jsonLLamada);
			this.tickerEmisiones.init(json);
			connected = true;
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connected;
	}


	/**
	 * Builds an HTML fragment with the channel and date, title and time range, plus an image (only
	 * when there is a URL and a connection) and the synopsis when present.
	 */
	private String buildPageEmision(Context context, EmisionList emisionDTO) {
		StringBuffer content = new StringBuffer();
		content.append("<div id=\"canal\">");
		content.append(emisionDTO.getCanalHoraFecha());
		content.append("</div>");
		content.append("<div id=\"titulo\">");
		content.append(emisionDTO.getTitulo());
		content.append("</div>");
		if(emisionDTO.getUrlImage() != null && Utils.isConnectivity(context)){
			content.append("<div id=\"photo\">");
			content.append("<img src=\"" + emisionDTO.getUrlImage() + "\"/>");
			content.append("</div>");
		}		
		content.append("<div id=\"hora\"><strong>");
		content.append(emisionDTO.getHoraInicio() + " - " + emisionDTO.getHoraFin());
		content.append("</strong></div>");
		if(emisionDTO.getSinopsis()!=null){
			content.append("<div id=\"sinopsis\">");
			content.append(emisionDTO.getSinopsis());
			content.append("</div>");
		}
		return content.toString();
	}


	/**
	 * Joins six fields with SEPARADOR; a null field becomes the text null, which
	 * buildEmisionWidgetDTO maps back to null.
	 */
	private String emisionDTOtoString(EmisionList emisionDTO){
		String emisionDTOString = String.valueOf(emisionDTO.getId()) + SEPARADOR + 
				emisionDTO.getUrlImage() + SEPARADOR + 
				emisionDTO.getTitulo() + SEPARADOR +
				emisionDTO.getCanal() + SEPARADOR +
				emisionDTO.getHoraInicio() + SEPARADOR + 
				emisionDTO.getHoraFin();
		return emisionDTOString;
	}
	private EmisionList buildEmisionWidgetDTO(String stringEmision){
		EmisionList dto = new EmisionList();
		// StringTokenizer treats each | as a delimiter and skips empty tokens, so an empty field
		// or one containing | shifts the fields after it.
		StringTokenizer tokenizer = new StringTokenizer(stringEmision,SEPARADOR);
		// An empty string yields an EmisionList with no fields set.
		if(!stringEmision.equalsIgnoreCase("")){
			String value;
			if(tokenizer.hasMoreTokens()){ 
				value = tokenizer.nextToken();
				dto.setId(value.equals("null") ? null : value);}

			if(tokenizer.hasMoreTokens()){ 
				value = tokenizer.nextToken();
				dto.setUrlImage(value.equals("null") ? null : value);}

			if(tokenizer.hasMoreTokens()){ 
				value = tokenizer.nextToken();
				dto.setTitulo(value.equals("null") ? null : value);}

			if(tokenizer.hasMoreTokens()){ 
				value = tokenizer.nextToken();
				dto.setCanal(value.equals("null") ? null : value);}

			if(tokenizer.hasMoreTokens()){ 
				value = tokenizer.nextToken();
				dto.setHoraInicio((value.equals("null") ? null : value));}

			if(tokenizer.hasMoreTokens()){ 
				value = tokenizer.nextToken();
				dto.setHoraFin(value.equals("null") ? null : value);}


			Log.i(TAG, "buildEmisionWidgetDTO => EmisionList: " + dto.toString());
		}

		return dto;
	}

	/**
	 * Each widget has its own preferences file. Absent keys default to 1 for every toggle, so a
	 * new widget shows all groups, and to -1 for idLastWidget.
	 */
	final void getSharedPreference(Context context, int widgetId) {		

		final SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context,widgetId),Context.MODE_PRIVATE);
		settingAhora = prefs.getInt("settingAhora",1);
		settingDespues = prefs.getInt("settingDespues",1);
		settingNoche = prefs.getInt("settingNoche",1);	
		idLastWidget = prefs.getInt("idLastWidgetEmisiones",-1);
	}

	/**
	 * Example: widget 12 uses the file EmisionesWidgetProvider_preference_12.
	 */
	private String getPreferenceNameByWidgetId(Context context, int widgetId){
		return "" +TAG+ "_preference_" + widgetId;
	}

	/**
	 * Writes all four values synchronously with commit, so a refresh that reads them right after
	 * sees the new state.
	 */
	final void storeSharedPreference(Context context, int widgetId) {	
		final SharedPreferences prefs = context.getSharedPreferences(getPreferenceNameByWidgetId(context, widgetId),Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit(); 
		mEditor.putInt("settingAhora", settingAhora);
		mEditor.putInt("settingDespues", settingDespues);
		mEditor.putInt("settingNoche", settingNoche);
		mEditor.putInt("idLastWidgetEmisiones", idLastWidget);
		mEditor.commit();
	}




}
