/*
 * Builds the app's main screen. After dependency injection and cast setup, it turns the
 * application's section list into tabs, leaving out live sections and adding an info tab last. It
 * wires header buttons that swap live radio or TV child activities into the content area, or open
 * a separate app. Push receivers are registered in onCreate and onResume and unregistered in
 * onPause. Push payloads found in the launching intent or a new intent are shown as dialogs and
 * then stripped from the activity's intent. If the application has no sections, control returns to
 * the splash screen instead.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.NoticiaData;
import com.sytenex.actualidaddos.data.Tabable;
import com.sytenex.actualidaddos.dialog.NewAppsDialog;
import com.sytenex.actualidaddos.model.Radio;
import com.sytenex.actualidaddos.service.EstadisticasService;
import com.sytenex.actualidaddos.service.RadioEnDirectoService;
import com.sytenex.actualidaddos.util.CreateAlertDialog;
import com.sytenex.actualidaddos.util.ObserverChange;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.actualidaddos.views.ScrollableTabActivity;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.stats.StatsManage;

import es.sytenex.modules.chromecastlib.CustomMediaRouteButton;
import es.sytenex.modules.chromecastlib.interfaces.RtveCast;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalActivity extends ScrollableTabActivity implements
        Runnable, ObserverChange {

    /**
     * Menu.FIRST is 1, so the reload item gets id 1 and onOptionsItemSelected matches on that id.
     */
    private static final int MENU_RELOAD = Menu.FIRST;

    private Typeface type;

    /**
     * Source of the stream URL, station and statistics values used in run(); run reads it only in
     * the branch where conectado is 1.
     */
    private Radio directoRadio = null;

    private ActualidadApplication application = null;

    /**
     * Read only by run(): the value 1 starts the live radio and statistics services, and any other
     * value stops both.
     */
    private int conectado = 0; // desconectado

    private ImageButton botonRadio;
    private ImageButton botonCanalDirecto;
    private ImageButton botonCanal24h;
    private TextView tituloCabecera = null;
    private TextView footDirectos = null;
    /**
     * Holds the title of the last push message shown by doOnMessageReceive.
     */
    private String title = "";
    /**
     * Set from outside through setReferenciaWv; while it is non-null, the back key walks its web
     * view history before offering to exit.
     */
    private WebViewActivity wvActivity = null;

    /**
     * Intent extra key for the tab index to select; getTab falls back to 0 when the intent has no
     * extras or lacks this key.
     */
    public static final String CURRENT_TAB = "currentTab";

    /**
     * Extra keys for the statistics service intent built in run().
     */
    public static final String STATS_URL = "url";
    public static final String STATS_REPEAT = "repeat";

    // Push notification keys
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String APP_ID = "YOUR_PUSHWOOSH_APP_ID";

	/**
	 * Filled by the inject call at the start of onCreate and null before it, so every use must
	 * come after injection.
	 */
	@Inject
	protected RtveCast rtveCast;

	@Inject
	protected RtvePlayer audioPlayer;



    /**
     * Lets a child web view screen register itself so that onKeyDown can route back presses into
     * it.
     */
    public void setReferenciaWv(WebViewActivity wvActivity) {
        this.wvActivity = wvActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.actividad_principal);
        super.onCreate(savedInstanceState);


        // Shown before the try block, so the dialog appears even if the setup below fails.
        NewAppsDialog.showDialog(this, PrincipalActivity.this.getSupportFragmentManager(), null);

        // Any exception in the setup below is caught at the end and replaced by a generic alert;
        // the steps after the failing one are skipped.
        try {
            ((ActualidadApplication)getApplication()).getComponentAudio().inject(this);

            type = Typeface.createFromAsset(getAssets(),
                    "fonts/OfficinaITCRTVESerif-Bd.ttf");

            tituloCabecera = (TextView) this
                    .findViewById(R.id.nombre_cabecera);

            footDirectos = (TextView) this
                    .findViewById(R.id.foot_directos);

            tituloCabecera.setTypeface(type);
            footDirectos.setTypeface(type);
            // Video Cast framework initialization
            rtveCast.build(this);

            CustomMediaRouteButton castBtn = (CustomMediaRouteButton) findViewById(R.id.castButton);
            // The cast button is optional in the layout; without it the cast framework is still
            // built but is not bound to a button.
            if (castBtn != null) {
                rtveCast.init(castBtn);
            }
            application = (ActualidadApplication) getApplication();

            setDefaultShade(0, 1);
            application.getIdSeccions();
            ArrayList<Tabable> sections;


            sections = application.getTabableSectionsDataList();

            StatsManage.sendView("NOTICIAS_AP_noticias");

            // An empty section list sends control to the splash screen and finishes this activity.
            // No tabs, header buttons, receivers or push manager are set up in that case.
            if (sections.size() == 0) {


                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);

                finish();
            } else {

                // Synthetic entry for the last tab, which opens InfoActivity; it is added with a
                // null id after all real sections.
                NoticiaData info = new NoticiaData();

                info.setTexto("Info");
                info.setId("info");

                info.setIcono(BitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.icoinfo2));

                Intent inten = new Intent(this, InfoActivity.class);

                for (int i = 0; i < sections.size(); i++) {

                    // Case-insensitive check: any section whose text contains "directos" is left
                    // out of the tab strip. For example, the texts Portada, Directos 24h and
                    // Deportes give the tabs Portada, Deportes and then Info.
                    Tabable sectionData = sections.get(i);

                    // Se omiten las secciones de directos
                    if (!sectionData.getTexto().toLowerCase().contains("directos")) {
                        // Build.VERSION.SDK is a numeric string, so it is parsed before being
                        // compared with API level constants.
                        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

                        // A section whose version text contains "NotiCam" is added only on API
                        // level 8 (FROYO) or later; a null version goes to the unconditional
                        // branch.
                        if (sectionData.getVersion() != null
                                && sectionData.getVersion().contains("NotiCam")) {
                            // Si es la version de noticiam solo la añadimos
                            // despues de la 2.1
                            if (sdkVersion >= Build.VERSION_CODES.FROYO) {
                                addTab(sectionData.getTexto(),
                                        sectionData.getIcono(),
                                        sectionData.getIntent(this),
                                        sectionData.getIcono(),
                                        sectionData.getTexto(),
                                        sectionData.getId());
                            }
                        } else {
                            addTab(sectionData.getTexto(),
                                    sectionData.getIcono(),
                                    sectionData.getIntent(this),
                                    sectionData.getIcono(),
                                    sectionData.getTexto(),
                                    sectionData.getId());
                        }
                    }
                }
                addTab(info.getTexto(), info.getIcono(), inten, info.getIcono(),
                        info.getTexto(), null);
                // Tabs are committed before one is selected; the index comes from the CURRENT_TAB
                // extra and is 0 by default.
                commit();
                setCurrentTab(getTab());
                // On release 1.5 the whole media button group is hidden and none of the three
                // header buttons is looked up, so those fields stay null; onPress guards against
                // that.
                if ("1.5".equalsIgnoreCase(Build.VERSION.RELEASE)) {
                    View v = this
                            .findViewById(R.id.conjunto_media_button);
                    v.setVisibility(View.GONE);
                } else {
                    botonRadio = (ImageButton) this
                            .findViewById(R.id.boton_canal_radio);

                    botonRadio.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            clearRadioSelect();
                            // Each click empties the shared content container and fills it with
                            // the decor view of a child activity started through the local
                            // activity manager under a fixed id.
                            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.scrollable_tab_content_view_layout);
                            LinearLayout.LayoutParams layoutParamas = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            Intent intent = new Intent(
                                    PrincipalActivity.this,
                                    RadioActivity.class);
                            linearLayout.removeAllViews();
                            View view = getLocalActivityManager()
                                    .startActivity("direcRad", intent)
                                    .getDecorView();
                            linearLayout.addView(view, layoutParamas);

                            // Keeps the two live buttons mutually exclusive; the TV button's
                            // handler mirrors this.
                            botonRadio.setSelected(true);
                            botonCanalDirecto.setSelected(false);
                            tituloCabecera.setText("Directos RNE");

                            StatsManage
                                    .sendView("DIRECTOSRNE_AP_noticias");

                        }
                    });
                }

                // botonRadio is assigned in the block above under the same release test, so it is
                // non-null when this handler calls setSelected on it.
                if (!"1.5".equalsIgnoreCase(Build.VERSION.RELEASE)) {

                    botonCanalDirecto = (ImageButton) this
                            .findViewById(R.id.boton_canal_directo);

                    botonCanalDirecto.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            clearRadioSelect();
                            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.scrollable_tab_content_view_layout);
                            LinearLayout.LayoutParams layoutParamas = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            Intent intent = new Intent(
                                    PrincipalActivity.this,
                                    DirectosActivity.class);
                            linearLayout.removeAllViews();
                            View view = getLocalActivityManager()
                                    .startActivity("direc", intent)
                                    .getDecorView();
                            linearLayout.addView(view, layoutParamas);

                            botonCanalDirecto.setSelected(true);
                            botonRadio.setSelected(false);
                            tituloCabecera.setText("Directos TVE");

                            StatsManage.sendView("DIRECTOSTVE_AP_noticias");
                        }
                    });
                }

                if (!"1.5".equalsIgnoreCase(Build.VERSION.RELEASE)) {

                    botonCanal24h = (ImageButton) this
                            .findViewById(R.id.boton_canal_24h);

                    botonCanal24h.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // Launches the separate app if its package is installed; otherwise
                            // opens its store listing through the market scheme, and through a web
                            // URL if no app handles that scheme.
                            if (appInstalledOrNot("com.sytenex.mas24")) {
                                Intent LaunchIntent = getPackageManager()
                                        .getLaunchIntentForPackage(
                                                "com.sytenex.mas24");
                                startActivity(LaunchIntent);
                            } else {

                                try {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri
                                                    .parse("market://details?id="
                                                            + "com.sytenex.mas24")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + "com.sytenex.mas24")));
                                }
                            }

                        }
                    });
                }

                // register as observer
                setObserver(this);



                // Receivers are registered here and again in onResume; unregisterReceivers in
                // onPause tolerates receivers that are not registered.
                registerReceivers();

                // The push manager is created and started only when sections exist, using the
                // class's app and sender keys.
                PushManager pushManager = new PushManager(this, APP_ID, SENDER_ID);

                pushManager.onStartup(this);

                // A push payload carried by the launching intent is shown once, then removed so it
                // is not shown again.
                checkMessage(getIntent());
            }



        } catch (Exception e) {

            CreateAlertDialog.showAlertDialog(this);

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; a normal return means installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {

            pm.getPackageInfo(uri,
                    PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem itemRecargar = menu.add(0, MENU_RELOAD, 0,
                R.string.reload);
        itemRecargar.setIcon(getResources().getDrawable(R.drawable.recargar));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored; only the reload item is handled, and any other id
        // returns false.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case MENU_RELOAD:

                // Reload takes the same route as onCreate with no sections: it starts the splash
                // screen and finishes this activity.
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);

                finish();

                return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // While a registered web view has history, back moves one page back in it and the
                // key is consumed.
                if (wvActivity != null && wvActivity.getWv() != null
                        && keyCode == KeyEvent.KEYCODE_BACK) {

                    if (wvActivity.getWv().canGoBack()) {
                        wvActivity.getWv().goBack();
                        return true;
                    }
                }

                // Confirm before closing the application
				 {

                    // Otherwise a non-cancelable confirmation is shown and true is returned, so
                    // the default case never handles the back key.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setMessage(
                            getString(R.string.confirmacion_salir))
                            .setCancelable(false)
                            .setIcon(
                                    getResources().getDrawable(
                                            R.mipmap.logo_rtve))
                            .setPositiveButton(
                                    getString(R.string.si),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {

                                            // The stats close event is sent before finishing,
                                            // because killProcess just after ends the process at
                                            // once.
                                            StatsManage.appClose();

                                            finish();
                                            android.os.Process.killProcess(android.os.Process.myPid());

                                        }
                                    })
                            .setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        // "No" does nothing further; the alert dialog button
                                        // already dismisses the dialog.
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {

                                        }
                                    }).setTitle(getString(R.string.app_name));

                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the injected audio player when the screen is destroyed.
        audioPlayer.release();

        NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 1.
        myNotificationManager.cancel(1);

        Utils.ret = true;
       finish();
    }


    @Override
    public void onResume(){
        super.onResume();

        // Stats tracking is resumed and paused in step with the activity's foreground state.
        StatsManage.resumeActivity(this);

        registerReceivers();
    }



    @Override
    public void onPause(){
        super.onPause();

        StatsManage.pauseActivity();

        // Receivers are registered only between onResume and onPause, so push broadcasts sent
        // while the screen is in the background do not reach these handlers.
        unregisterReceivers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {


    }

    /**
     * Bundle.getInt returns 0 for a missing key, so the first tab is the default whenever no index
     * was passed.
     */
    private int getTab() {
        int tab = 0;

        if (getIntent().getExtras() != null) {
            tab = getIntent().getExtras().getInt(CURRENT_TAB);
        }
        return tab;
    }

    @Override
    public void run() {

        // With conectado at 1, starts the stream service with the stream URL, then the statistics
        // service with station, statistics URL and repeat count; otherwise stops both services.
        if (conectado == 1) {

            Intent intentRadio = new Intent(getApplicationContext(),
                    RadioEnDirectoService.class);
            intentRadio.putExtra("url_stream",directoRadio.getUrlStream());
            startService(intentRadio);

            Intent intentStats = new Intent(getApplicationContext(),
                    EstadisticasService.class);
            String urlEstadiscticasRadio = directoRadio.getEstadisticaUrl();
            // Every "L-A-H" in the statistics URL is replaced with "L-A-G" before the URL is
            // passed to the service.
            urlEstadiscticasRadio = urlEstadiscticasRadio.replaceAll("L-A-H",
                    "L-A-G");
            intentStats.putExtra("url_stream",directoRadio.getEmisora());

            intentStats.putExtra(
                    PrincipalActivity.STATS_URL,
                    urlEstadiscticasRadio);
            intentStats.putExtra(
                    PrincipalActivity.STATS_REPEAT,
                    Integer.valueOf(directoRadio.getEstadisticaRepeticion()));
            startService(intentStats);

        } else {

            Intent intentRadio = new Intent(getApplicationContext(),
                    RadioEnDirectoService.class);

            // stopService with an intent naming the service class stops it if it is running and
            // does nothing otherwise.
            stopService(intentRadio);

            Intent intentStats = new Intent(getApplicationContext(),
                    EstadisticasService.class);
            stopService(intentStats);

        }

    }

    @Override
    public void onPress() {
        // The buttons are looked up only when the release is not 1.5, so both may be null here.
        if(botonRadio != null && botonCanalDirecto != null) {
            botonRadio.setSelected(false);
            botonCanalDirecto.setSelected(false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent delivered to the running activity is checked for a push payload in the same
        // way as the launching intent.
        super.onNewIntent(intent);
        checkMessage(intent);
    }

    public void registerReceivers() {
        // Both action names are built from the package name, so they are specific to this app.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        registerReceiver(mReceiver, intentFilter);
        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    //Unregister receivers on activity paused
    public void unregisterReceivers() {
        //Unregister receivers on pause
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it makes repeated or early calls harmless.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            // pass.
        }

        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            //pass through
        }
    }

    /**
     * Handles registration events from the push library by passing the intent to checkMessage,
     * which shows a dialog only if the intent carries PUSH_RECEIVE_EVENT.
     */
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {

        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            checkMessage(intent);
        }
    };

    // Receives push messages
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            // This extra contains the JSON payload of the push notification.
            doOnMessageReceive(intent.getExtras().getString("pw_data_json_string"));
        }
    };

    /**
     * Shows the payload of a PUSH_RECEIVE_EVENT extra if present. The reset runs for every
     * non-null intent and acts on the activity's own intent from getIntent, not necessarily the
     * one passed in.
     */
    private void checkMessage(Intent intent) {
        if (null != intent) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                doOnMessageReceive(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            }
            resetIntentValues();
        }
    }

    /**
     * Parses the message as JSON and shows its "title" field in a modal one-button dialog; for
     * example, {"title":"Hola"} shows Hola. Invalid JSON or a missing "title" throws
     * JSONException, and the message is dropped without a dialog.
     */
    public void doOnMessageReceive(String message) {

        JSONObject jso;

        try {
            jso = JSONObjectInstrumentation.init(message);
            title = jso.getString("title");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(title).setTitle("RTVE.es | Móvil")
                    .setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } catch (JSONException e) {

        }
    }

    /**
     * Removes at most one of the five event extras, checked in the order written; an intent
     * holding both PUSH_RECEIVE_EVENT and REGISTER_EVENT loses only the first. The intent is then
     * stored back with setIntent.
     */
    private void resetIntentValues() {
        Intent mainAppIntent = getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }
        setIntent(mainAppIntent);
    }
}
