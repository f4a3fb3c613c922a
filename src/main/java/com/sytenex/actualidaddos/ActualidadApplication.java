/*
 * Holds process-wide state for the app. onCreate builds the section registries, an image cache,
 * the alerts database helper and a shared static MediaPlayer, records itself as the singleton,
 * starts analytics, and builds an audio and a video player component. Screens register SectionData
 * objects through setSectionData, then fetch them by id or as an ordered list of Tabable tabs. It
 * also carries small values shared between screens: the current tab name, a radio-on flag, widget
 * news and the live radio row holder.
 */
package com.sytenex.actualidaddos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.MediaPlayer;

import com.sytenex.actualidaddos.adapter.RadioDirectoExpandableListAdapter;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.data.Tabable;
import com.sytenex.actualidaddos.db.AvisosDataHelper;
import com.sytenex.actualidaddos.di.DaggerPlayerComponent;
import com.sytenex.actualidaddos.di.PlayerComponent;
import com.sytenex.actualidaddos.util.ImageCache;
import com.sytenex.actualidaddos.widget.NoticiaWidgetDTO;
import com.sytenex.playercore.audioplayer.di.PlayerModule;
import com.sytenex.stats.GoogleAnalyticsSessionManager;
import com.sytenex.stats.StatsLib;
import com.sytenex.stats.StatsManage;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.modules.ZtnrModule;

import es.sytenex.headinfolib.modules.HeadInfoModule;
import es.sytenex.modules.chromecastlib.di.ChromecastModule;
import es.sytenex.notificationlib.module.PlayerNotificationModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActualidadApplication extends StatsLib {

    private static String APPLICATION_ID;

    public static final String TAG = "APP_BASE";

	/**
	 * Three views of the registered sections: the map keyed by id keeps only the latest section
	 * per id, while both lists keep registration order, duplicates included.
	 */
	private HashMap<String, SectionData> sections = null;
	private ArrayList<SectionData> sectionOrd = null;
	private ArrayList<String> sectionIds = null;
	private AvisosDataHelper dbHelper = null;
	private ImageCache imageCache = null;

	private BroadcastReceiver receiver;
	private String pestañaActual = null;
	private boolean RadioOn = false;

	private List<NoticiaWidgetDTO> noticias;
	private RadioDirectoExpandableListAdapter.ViewHolder holderLiveRadio;

	/**
	 * Static and created again by each onCreate, so any code in the process can reach the same
	 * player.
	 */
	public static MediaPlayer mp;
	public static android.os.IInterface mIRemoteService;
	
	@Override
	public void onCreate() {
		// The StatsLib parent is initialised before getTracker is called below.
		super.onCreate();
		sections = new HashMap<>();
		sectionOrd = new ArrayList<>();
		sectionIds = new ArrayList<>();
		imageCache = new ImageCache(this);
		dbHelper = new AvisosDataHelper(this);
		mp = new MediaPlayer();

		// getInstance returns null until this line has run.
		mInstance = this;

		//Start the stats
		GoogleAnalyticsSessionManager.setTracker(getTracker(StatsLib.TrackerName.APP_TRACKER));

		StatsManage.inicApplication(this, "RTVE_noticias", null, new boolean[]{true, true, true, true, true,true});

		//init components
		componentAudio = DaggerPlayerComponent.builder()
				.playerModule(new PlayerModule(this, ContentType.AUDIO))
				.playerNotificationModule(new PlayerNotificationModule(this))
				.ztnrModule(new ZtnrModule(this))
				.headInfoModule(new HeadInfoModule(this))
				.build();

		// Unlike the audio component, this one uses ContentType.VIDEO and also gets a
		// ChromecastModule.
		componentVideo = DaggerPlayerComponent.builder()
				.playerModule(new PlayerModule(this, ContentType.VIDEO))
				.playerNotificationModule(new PlayerNotificationModule(this))
				.ztnrModule(new ZtnrModule(this))
				.headInfoModule(new HeadInfoModule(this))
				.chromecastModule(new ChromecastModule())
				.build();
	}

	/**
	 * Assigned only in onCreate; the getters return null before it runs.
	 */
	PlayerComponent componentAudio;
	PlayerComponent componentVideo;

	public PlayerComponent getComponentAudio() {
		return componentAudio;
	}

	public PlayerComponent getComponentVideo() {
		return componentVideo;
	}
    /**
     * Registra una seccion y devuelve la que tuviera antes ese identificador
     */
    public SectionData setSectionData(SectionData section) {
    	// Both lists grow even when the id is already registered. Registering two sections with id
    	// "a" gives sectionIds ["a", "a"], the map holds the second one, and the first is
    	// returned.
    	this.sectionOrd.add(section);
    	this.sectionIds.add(section.getId());
    	return sections.put(section.getId(), section);
    }

    /**
     * Obtiene una instancia dado un identificador
     */
    public SectionData getSectionData(String id ){
 	   // Returns null for an unknown id. Callers cast the result to the concrete subtype they
 	   // expect.
 	   return sections.get(id);
    }

    public ArrayList<String> getIdSeccions(){
    	return this.sectionIds;
    }
    
    public ImageCache getImageCache(){
    	return this.imageCache;
    }
    
    /**
     * Devuelve listado de secciones
     */
    public ArrayList<SectionData> getSectionsDataList() {
       // A new list on each call, ordered by the HashMap and not by registration.
       return new ArrayList<SectionData>(sections.values());
    }

	public AvisosDataHelper getDbHelper() {
		return dbHelper;
	}

	public ArrayList<Tabable> getTabableSectionsDataList(){
    	ArrayList<Tabable> retorno = new ArrayList<Tabable>();
    	getSectionsDataList();
    	
    	//Recorre las secciones en orden de registro guardando las Tabables
    	for(int i=0; i< sectionOrd.size() ;i++){
    		if (sectionOrd.get(i) instanceof Tabable){
    			retorno.add((Tabable)sectionOrd.get(i));
    		}
    	}
    	// Emptying the order list means a second call returns an empty list until sections are
    	// registered again. The map and sectionIds are left as they were.
    	sectionOrd.clear();
    	return retorno;
    }
	
	public boolean isRadioOn() {
		return RadioOn;
	}
	
	public String getPestañaActual() {
		return pestañaActual;
	}

	public void setPestañaActual(String pestañaActual) {
		this.pestañaActual = pestañaActual;
	}

	public void setRadioOn(boolean RadioOn) {
		this.RadioOn = RadioOn;
	}

	private boolean mIsBound;

	public List<NoticiaWidgetDTO> getNoticias() {
		return noticias;
	}

	public void setNoticias(List<NoticiaWidgetDTO> noticias) {
		this.noticias = noticias;
	}

	private static ActualidadApplication mInstance;

	/**
	 * Static access to the instance stored by onCreate.
	 */
	public static synchronized ActualidadApplication getInstance() {
		return mInstance;
	}

	public static Context getAppContext() {
        return mAppContext;
    }

	private static Context mAppContext;

	public RadioDirectoExpandableListAdapter.ViewHolder getHolderLiveRadio() {
		return holderLiveRadio;
	}

	public void setHolderLiveRadio(RadioDirectoExpandableListAdapter.ViewHolder holderLiveRadio) {
		this.holderLiveRadio = holderLiveRadio;
	}
}
