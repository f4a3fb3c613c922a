/*
 * Shows the splash screen while remote configuration and the content feed load, then opens the
 * main screen. onCreate requests the JSON configuration, whose callback sets the shared endpoints
 * and optional crash and performance reporting, starts statistics, and runs an OpmlLoader on a new
 * thread with this activity. finished is the FinishListener callback: once OpmlLoader reports
 * completion with no dialog showing, nextActivity saves the alert state and inicio opens
 * PrincipalActivity on the requested tab.
 */
package com.sytenex.actualidaddos.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.model.api.AppConfiguration;
import com.sytenex.actualidaddos.model.opml.OpmlLoader;
import com.sytenex.actualidaddos.util.FinishListener;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.configlib.ConfigCallback;
import com.sytenex.configlib.ConfigManager;
import com.sytenex.stats.GoogleAnalyticsSessionManager;
import com.sytenex.stats.StatsLib;
import com.sytenex.stats.StatsManage;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity implements FinishListener {
	/**
	 * Public reference to this activity, set in onCreate.
	 */
	public FinishListener fi;
	/**
	 * Set by nextActivity so inicio continues only after the alert state has been saved.
	 */
	private boolean download = false;

	/** Crea el activity */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.actividad_splash);

		// Cargar configuración JSON desde el servicio remoto

		ConfigManager.getConfig(getResources().getString(R.string.url_config), AppConfiguration.class, new ConfigCallback<AppConfiguration>(){

			@Override
			public void onConfigRequestSuccess(AppConfiguration config){
					// Se descartan los cuatro últimos caracteres de la URL
					Utils.ENDPOINT_MULTIMEDIA = config.getAndroidSmartphoneAPIUrl();
					// A null URL or one shorter than four characters makes this line throw.
					Utils.ENDPOINT_MULTIMEDIA = Utils.ENDPOINT_MULTIMEDIA.substring(0, Utils.ENDPOINT_MULTIMEDIA.length()-4);

					if (config.isCrashlyticsRequired()) {
						// Crashlytics
						Fabric.with(SplashActivity.this, new Crashlytics());
					}

					if (config.isNewRelicRequired()) {
						// NewRelic
						NewRelic.withApplicationToken(getResources().getString(R.string.newrelic_token)).start(getApplication());
					}

					// Asignar end point de Zotaner
					Utils.ZTNR_ENDPOINT = config.getZotanerEndPoint();
			}

			@Override
			public void onConfigRequestError(){
			}

		});

		GoogleAnalyticsSessionManager.setTracker(((StatsLib) getApplication())
				.getTracker(StatsLib.TrackerName.APP_TRACKER));
		// Statistics start with all six feature flags set to true.
		StatsManage.inicApplication(getApplication(), "AP_noticias",
				"NOTICIAS", new boolean[] { true, true, true, true, true, true });

		// Mostrar la barra de progreso
		setProgressBarVisibility(true);

		fi = this;

		// Ocultar el layout del splash si Utils.ret está activo
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.splashVisible);
		// Utils.ret hides the splash layout once and is then cleared, so later launches show it
		// again.
		if (Utils.ret) {
			rel.setVisibility(View.GONE);
			Utils.ret = false;
		}
		// Tab 0 is used when no extras arrive; inicio reads the same extra again with the same
		// default.
		int currentTab = 0;
		if (getIntent().getExtras() != null) {
			currentTab = getIntent().getExtras().getInt("currentTab");
		}
		// The feed loads on its own thread so the splash screen stays responsive.
		new Thread(new OpmlLoader(currentTab, this)).start();
	}

	/**
	 * Método para ir a la siguiente activity.
	 */
	public void nextActivity() {
		// OpmlLoader.prefs, idS and bShow are static values the loader must have set before this
		// runs.
		SharedPreferences.Editor editor = OpmlLoader.prefs.edit();
		editor.putString("ID_ALERT", OpmlLoader.idS);
		editor.putBoolean("SHOW_ALERT", OpmlLoader.bShow);
		editor.commit();
		SharedPreferences settings = getSharedPreferences(
				"MisPreferencias", MODE_PRIVATE);
		settings.getString("IDEST", "IDNULL");
		download = true;
		this.inicio();
	}

	/**
	 * Sobreescritura controlar el boton retroceder.
	 *
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		// Every key returns true, so all keys are consumed here, not only back.
		return true;
	}

	@Override
	public void finished() {
		// Debo mirar si se ha mostrado ya algún diálogo
		if (OpmlLoader.bFinished && !OpmlLoader.dialogShowing) {
			nextActivity();
		}
	}

	/**
	 * Pasar a la pantalla principal.
	 */
	public void inicio() {
		if (download) {
			// Both flags must be set; clearing download stops a second call from opening the main
			// screen again.
			if (OpmlLoader.bFinished){
				download = false;
				Intent intent = new Intent(this, PrincipalActivity.class);
				// CLEAR_TOP and the finish below leave the splash out of the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(PrincipalActivity.CURRENT_TAB, getIntent().getIntExtra("currentTab", 0));
				startActivity(intent);
				finish();
			}
		}
	}
}
