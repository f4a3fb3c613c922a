/*
 * Hosts a bottom bar of radio-button tabs and shows each tab's activity inside this screen,
 * through a LocalActivityManager that keeps the embedded activities and their saved state. A
 * subclass calls addTab once per tab, which fills parallel per-tab lists, then calls commit to
 * build the buttons and open tab 0. Checking a tab runs onCheckedChanged, which either loads that
 * tab's activity into the content layout or opens a camera or full-screen web activity and falls
 * back to tab 0. While resumed, a broadcast with ACTION_CHANGE_TAB and an index extra switches
 * tabs the same way.
 */
package com.sytenex.actualidaddos.views;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.CamaraActivity;
import com.sytenex.actualidaddos.activity.FullScreenActivity;
import com.sytenex.actualidaddos.data.CamaraData;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.data.WebViewData;
import com.sytenex.actualidaddos.util.ObserverChange;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta actividad contiene la configuración de la barra inferior y las pestañas a colocar
 * con sus correspondientes características: icono activo/inactivo, Activity y funciones
 * constructora.
 */
public class ScrollableTabActivity extends AppCompatActivity implements
		RadioGroup.OnCheckedChangeListener{

	// Key para identificar el estado del localActivityManager
	private static final String STATES_KEY = "android:states";
	/**
	 * Extras key the ChangeTabBroadcastReceiver reads the target tab index from.
	 */
	public static String CURRENT_TAB_INDEX;
	public static String ACTION_CHANGE_TAB = "com.mobyfactory.changeTab";
	/**
	 * Used only for the initial button width in onCreate; commit replaces buttonLayoutParams with
	 * its own width.
	 */
	private static int OPTIMUM_VISIBLE_ITEMS_IN_PORTRAIT_MODE = 4;
	private ImageView iconoCabecera=null;
	private TextView tituloCabecera=null;

	// Lista de Intents con las actividades a cargar
	private List<Intent> tabIntentList;
	private List<String> tabIdsList;

	// Lista para almacenar la descripción correspondiente a cada icono de la barra
	private List<String> tabTitleList;

	// Lista para almacenar los shades de cada pestaña para cada estado
	private List<int[]> tabStatesList;
	// Lista que albergará los Bitmap que se cargarán en cada pestaña
	private List<Bitmap[]> tabImageList;
	private RadioGroup.LayoutParams buttonLayoutParams;
	private LinearLayout.LayoutParams contentViewLayoutParams;
	/**
	 * Start as 0 and 1 in onCreate. addTab copies the current values into each tab, so
	 * setDefaultShade only affects tabs added after it is called.
	 */
	private int defaultOnShadeId, defaultOffShadeId;
	protected LocalActivityManager mLocalActivityManager;
	private RadioGroup bottomRadioGroup;
	private LinearLayout contentViewLayout;
	private SliderBarActivityDelegate delegate;
	private Context context=this;
	/**
	 * Static, so one observer is shared by every instance and is told about each tab check that is
	 * not a clear.
	 */
	private static ObserverChange observerChange;
	private ActualidadApplication actualidadApp;
	private List<String> tabTitulosCabecera;
	private List<Bitmap> tabIconosCabecera;
	/**
	 * Doubles as the tab position, because commit gives each button an id equal to its index.
	 */
	private int checkedTabId;
	/**
	 * Set by onCheckedChanged when a tab opened a camera or full-screen activity instead of
	 * loading in place. The click listener built in commit reads it to avoid loading the tab a
	 * second time.
	 */
	private boolean fullscreen=false;
	public abstract static class SliderBarActivityDelegate  {
		protected void onTabChanged(int id) {
		}
	}

	public class ChangeTabBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			int index = extras.getInt(CURRENT_TAB_INDEX);
			// Ignores indexes outside the tab lists, so a stray broadcast cannot cause an
			// out-of-range get in setCurrentTab.
			if (index < 0 || index >= tabTitleList.size() || index >= tabIntentList.size()) {
				return;
			}
			setCurrentTab(index);
		}
	}

	private IntentFilter changeTabIntentFilter;
	private ChangeTabBroadcastReceiver changeTabBroadcastReceiver;

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The true flag puts the manager in single mode, so only one embedded activity is resumed
		// at a time.
		mLocalActivityManager = new LocalActivityManager(this, true);
		Bundle localBundle = null;
		if (savedInstanceState != null) {
			localBundle = savedInstanceState.getBundle(STATES_KEY);
		}
		// Restores the embedded activities' state, which onSaveInstanceState stored under
		// STATES_KEY.
		mLocalActivityManager.dispatchCreate(localBundle);
		contentViewLayout = (LinearLayout) findViewById(R.id.scrollable_tab_content_view_layout);
		bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomMenu);
		iconoCabecera=(ImageView)findViewById(R.id.imagen_cabecera);
		tituloCabecera=(TextView) findViewById(R.id.nombre_cabecera);
		contentViewLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		defaultOffShadeId = 0;
		defaultOnShadeId = 1;
		bottomRadioGroup.setOnCheckedChangeListener(this);

		tabIntentList = new ArrayList<Intent>();
		tabTitleList = new ArrayList<String>();

		tabStatesList = new ArrayList<int[]>();
		tabImageList = new ArrayList<Bitmap[]>();
		tabIconosCabecera= new ArrayList<Bitmap>();
		tabTitulosCabecera = new ArrayList<String>();
		tabIdsList=new ArrayList<String>();
		actualidadApp=(ActualidadApplication)this.getApplication();
		buttonLayoutParams = new RadioGroup.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth()
						/ OPTIMUM_VISIBLE_ITEMS_IN_PORTRAIT_MODE,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}


	@Override
	public void onResume() {
		changeTabIntentFilter = new IntentFilter(ACTION_CHANGE_TAB);
		changeTabBroadcastReceiver = new ChangeTabBroadcastReceiver();
		// Registered here and unregistered in onPause, so tab-change broadcasts are handled only
		// while the screen is in front.
		registerReceiver(changeTabBroadcastReceiver, changeTabIntentFilter);
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle localBundle = mLocalActivityManager.saveInstanceState();
		if (localBundle != null)
			outState.putBundle(STATES_KEY, localBundle);
	}

	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	public void onPause() {
		unregisterReceiver(changeTabBroadcastReceiver);
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	public void commit() {

		bottomRadioGroup.removeAllViews();
		//Escalado de la anchura de cada pestaña
		int optimumItems = OPTIMUM_VISIBLE_ITEMS_IN_PORTRAIT_MODE;
		int displayWidth=getWindowManager().getDefaultDisplay().getWidth();
		double minWidth=80.0;
		// Example: a 1080-pixel display gives 1080 / 80.0 = 13 tabs at most.
		int itemsMaximo=(int)(displayWidth/minWidth); //Pestañas max. en pantalla
		int pantalla;
		int stripHeight=150;

		// With 5 tabs on a 1080-pixel display each tab is 1080 / 5 = 216 pixels wide. With 20
		// tabs, each is 1080 / 13 = 83. There must be at least one tab, or the integer division
		// throws.
		if(tabIntentList.size()<=itemsMaximo) { //Caben todas las pestañas en pantalla
			pantalla=displayWidth/tabIntentList.size();
		}
		else {
			pantalla=displayWidth/itemsMaximo;
		}


		RadioStateDrawable.setWidth(pantalla); //Para usar desde RadioStateDrawable

		buttonLayoutParams = new RadioGroup.LayoutParams(pantalla,stripHeight);
		for (int i = 0; i < tabIntentList.size(); i++) {
			final TabBarButton tabButton = new TabBarButton(this);

			int[] tabStates = (tabStatesList.get(i));
			Bitmap[] tabImage = (tabImageList.get(i));
			Bitmap bitmap;
			// Tabs added through addTab always carry two shade ids and so take the third branch.
			// The first two branches serve tabs with no states and one or two images.
			if (tabStates.length == 0 && tabImage.length == 1)
				tabButton.setState((tabTitleList.get(i)).toString(), tabImage[0]);
			else if (tabStates.length == 0 && tabImage.length == 2)
				tabButton.setState((tabTitleList.get(i)).toString(),tabImage[0], tabImage[1]);
			else if (tabStates.length == 2) {
				// si los stated son cargados por el id:
				float densidad;
				// Positions 0 to 3 get fixed drawables whatever icon was passed to addTab.
				switch (i) {
					case 0:
						bitmap= BitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.tab0);
						break;
					case 1:
						bitmap= BitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.tab1);
						break;
					case 2:
						bitmap= BitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.tab2);
						break;
					case 3:
						bitmap= BitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.tab3);
						break;

					// The last tab always shows icoinfo2. Other tabs from index 4 on use their
					// header icon, or keep icoinfo2 when it could not be loaded.
					default:
						bitmap= BitmapFactoryInstrumentation.decodeResource(context.getResources(),R.drawable.icoinfo2);
						if(i!=tabIntentList.size()-1 && tabIconosCabecera.get(i)!=null){
							bitmap=tabIconosCabecera.get(i);
								densidad=context.getResources().getDisplayMetrics().density;
								float ratioW=bitmap.getWidth()/densidad;
								float ratioH=bitmap.getHeight()/densidad;
								float ratio=1;
								// Scales the header icon down only when it exceeds 33 by 23
								// density-independent pixels. The longer side is fitted to that
								// limit. Example at density 2: a 100x60 pixel bitmap is 50 dp
								// wide, over 33. Its width is the longer side, so ratio = 33 / 100
								// * 2 = 0.66, giving 66x39 pixels.
								if(ratioW>33||ratioH>23) {
									boolean altura=bitmap.getHeight()>=bitmap.getWidth();
									if (altura) {
										ratio = (23f / bitmap.getHeight())*densidad;
									} else {
										ratio = (33f / bitmap.getWidth())*densidad;
									}
									bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), true);
								}
						}

				}
				tabButton.setState((tabTitleList.get(i)).toString(),bitmap , tabStates[0],tabStates[1]);



			}
			//Id para identificar qué pestaña fue pulsada
			tabButton.setId(i);
			tabButton.setGravity(Gravity.BOTTOM);
			// The radio button's checked change runs before this click listener, so
			// onCheckedChanged has already set fullscreen for this click.
			tabButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkedTabId = tabButton.getId();
					// Sends the view statistic on a background thread so the click does not wait
					// on it.
					Thread cont=new Thread(new Runnable() {
						@Override
						public void run() {
							String seccion=tabTitleList.get(checkedTabId);
							// A title that reads "AlaCarta" once spaces are removed (any case) is
							// told apart by position. At index 0 it becomes the first label.
							// Otherwise it becomes the second label only when the previous tab's
							// title is exactly "A la Carta".
							if(seccion.replace(" ","").equalsIgnoreCase("AlaCarta")){
								if(checkedTabId==0){
									seccion="A la Carta TVE";
								}
								else{
									String seccionSuperior=tabTitleList.get(checkedTabId-1);
									if(seccionSuperior.equals("A la Carta")){
										seccion="A la Carta RNE";
									}
									else{
										seccion="A la Carta TVE";
									}
								}
							}
							// Example: the title "Mi Tiempo" is sent as "MITIEMPO_AP_noticias".
							StatsManage.sendView(seccion.replace(" ", "").toUpperCase()+"_AP_noticias");
						}
					});
					cont.start();

					/*CONTROL SI ES UN APARTADO TIPO WEB o CAMARA*/
					if (!fullscreen) {

						// Reloads the tab even if onCheckedChanged already did, so clicking the
						// tab that is already checked, which fires no checked change, still shows
						// its activity.
						if (delegate != null) {
							delegate.onTabChanged(tabButton.getId());
						}
						checkedTabId = tabButton.getId();
						tituloCabecera.setText(tabTitulosCabecera.get(tabButton.getId()));
						startGroupActivity(tabTitleList.get(tabButton.getId()).toString(), tabIntentList.get(tabButton.getId()));
					}
			}
			});
			// Every button shares the one layout params object created above, so all tabs get the
			// same width and a height of 150.
			bottomRadioGroup.addView(tabButton, i, buttonLayoutParams);
		}
		// Opens the first tab once the bar is built.
		setCurrentTab(0);
	}

	protected void addTab(String title, Bitmap iconState, Intent intent, Bitmap iconoCabecera, String tituloCabecera, String sectionId) {
		Bitmap[] bitmapList = { iconState };
		int stateList[] = { defaultOffShadeId, defaultOnShadeId };
		// These six lists share one index per tab and must stay the same length. tabIdsList grows
		// only when sectionId is not null.
		tabIconosCabecera.add(iconoCabecera);
		tabTitulosCabecera.add(tituloCabecera);
		tabImageList.add(bitmapList);
		tabStatesList.add(stateList);
		tabIntentList.add(intent);
		tabTitleList.add(title);
		if(sectionId!=null)
			tabIdsList.add(sectionId);
	}

	protected void setDefaultShade(int offShade, int onShade) {
		defaultOffShadeId = offShade;
		defaultOnShadeId = onShade;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checkedId of -1 comes from clearCheck and is ignored.
		if (checkedId != -1) {
			if (observerChange != null) {
				observerChange.onPress();
			}
			if (delegate != null) {
				delegate.onTabChanged(checkedId);
			}
			checkedTabId=checkedId;
			ArrayList<SectionData> sections = actualidadApp.getSectionsDataList();
			// Tabs at or past the end of tabIdsList skip the section lookup and always load in
			// place.
			if(checkedTabId<tabIdsList.size()) {
				WebViewData wvSeleccionada = null;
				CamaraData camaraSeleccionada = null;
				fullscreen=false;
				// Takes the first web or camera section whose id equals this tab's id, ignoring
				// case.
				for (SectionData seccion : sections) {
					if (seccion instanceof WebViewData) {
						WebViewData wv = (WebViewData) seccion;
						if (tabIdsList.get(checkedTabId).equalsIgnoreCase(wv.getId())) {
							wvSeleccionada = wv;
							break;
						}
					}else if(seccion instanceof CamaraData){
						if (tabIdsList.get(checkedTabId).equalsIgnoreCase(seccion.getId())) {
							camaraSeleccionada = (CamaraData) seccion;
							break;
						}
					}
				}
				/*CAMARA*/
				if(checkedTabId!=0&&camaraSeleccionada!=null){
					// Tab 0 never opens the camera screen; any other tab matching a camera section
					// does.
					Intent i = new Intent(ScrollableTabActivity.this, CamaraActivity.class);
					i.putExtra("urlAyuda", camaraSeleccionada.getUrlAyuda());
					i.putExtra("urlFormulario", camaraSeleccionada.getUrlFormulario());
					i.putExtra("formulario", camaraSeleccionada.getFormulario());
					i.putExtra("text1", camaraSeleccionada.getText1());
					i.putExtra("text2", camaraSeleccionada.getText2());
					i.putExtra("urlCondiciones", camaraSeleccionada.getXmlUrl());
					startActivity(i);
					// Checking tab 0 re-enters this method and loads tab 0. fullscreen is set to
					// true only after that call returns, so the outer call does not load the
					// camera tab in place.
					setCurrentTab(0);
					fullscreen=true;
				}
				//WEBVIEW FULLSCREEN
				if (checkedTabId != 0 && wvSeleccionada != null && wvSeleccionada.isFullscreen()) {
					// Only web sections flagged full screen leave the tab bar; other web sections
					// load in place below.
					doFullScreen(tabIntentList.get(checkedId), (wvSeleccionada.isNavigation()),tabTitleList.get(checkedTabId), wvSeleccionada.getUrlImagen());
					fullscreen=true;
				}
			}
			else{
				fullscreen=false;
			}
				// Both paths index the tab lists by checkedId, which equals checkedTabId here.
				if(!fullscreen){
				actualidadApp.setPestañaActual(tabTitulosCabecera.get(checkedId));
				tituloCabecera.setText(tabTitulosCabecera.get(checkedId));
				startGroupActivity(tabTitleList.get(checkedId).toString(), tabIntentList.get(checkedId));
				}
		}
	}

	public void startGroupActivity(String id, Intent intent) {
		// Clears the content area first, so only the newly started activity's window is shown.
		contentViewLayout.removeAllViews();
		// The tab title serves as the manager's activity id, so tabs sharing a title share one
		// embedded activity slot.
		Window window = mLocalActivityManager.startActivity(id,
				intent);
		View rootView = window.getDecorView();
		contentViewLayout.addView(rootView, contentViewLayoutParams);
	}

	private void doFullScreen(Intent intent, boolean onNavigation,String contenido,String imagen){
		// i and intent are the same object stored in tabIntentList, so the extras and the class
		// set below stay on that tab's intent.
		Intent i=intent;
		Context c=context;
		intent.putExtra("title", contenido);
		intent.putExtra("NAV",onNavigation);
		// Only the first matching rule rewrites the image path. For a tab titled "A la Carta"
		// whose path matches neither substring, the path is replaced by the url_image_tve string
		// resource.
		if(imagen.contains("tabTVE")){
			imagen=imagen.replaceAll("tabTVE","logoTVE");
		}else if(imagen.contains("secAudios")){
			imagen=imagen.replaceAll("secAudios", "RADIO1");
		}else{
			if(contenido.equalsIgnoreCase("A la Carta")&&!imagen.contains("secAudios"))
				imagen=getString(R.string.url_image_tve);
		}
		intent.putExtra("imagen",imagen);
		i.setClass(c, FullScreenActivity.class);
		startActivity(i);
		// Returns the bar to tab 0 behind the full-screen activity.
		setCurrentTab(0);
	}

	public void destroyActivity(String id) {
		// id must name an activity already started through startGroupActivity.
		mLocalActivityManager.getActivity(id).finish();
	}

	/**
	 * Checking the button fires onCheckedChanged, which may load the same tab a second time before
	 * the load below. A full-screen web or camera tab is launched there and tab 0 checked instead,
	 * so the load below is skipped when the tab is no longer the checked one.
	 */
	public void setCurrentTab(int index) {
		bottomRadioGroup.check(index);
		if (bottomRadioGroup.getCheckedRadioButtonId() == index)
			startGroupActivity(tabTitleList.get(index).toString(),
					tabIntentList.get(index));
	}

	public void clearRadioSelect() {
		bottomRadioGroup.clearCheck();
	}

	public RadioGroup getRadioGroup() {
		return bottomRadioGroup;
	}

	public static void setObserver(ObserverChange observer) {
		observerChange = observer;
	}

	/**
	 * Returns whichever embedded activity the manager reports as current.
	 */
	public Activity getCurrentActivity() {
		return mLocalActivityManager.getCurrentActivity();
	}

	public final LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

}
