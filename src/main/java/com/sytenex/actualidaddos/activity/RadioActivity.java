/*
 * Shows the live radio screen: a featured stream at the top, an optional banner, and a list of
 * stations whose buttons start and stop audio through the player inherited from
 * AudioPlayerActivity. onCreate reads the "radio" section data from the application, uses its last
 * entry for the featured text and stream button, and hands the whole list to the adapter with this
 * activity as the click listener. Each station click reaches onRadioDirectoClicked, which builds
 * an Audio, calls playAudio and registers a player listener that restyles the pressed button as
 * playback starts, fails or is released. currentButton and lastButton track which button is
 * playing and which one to reset.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.adapter.RadioDirectoExpandableListAdapter;
import com.sytenex.actualidaddos.data.RadioData;
import com.sytenex.actualidaddos.listeners.DirectoOnClickListener;
import com.sytenex.actualidaddos.listeners.RadioClickListener;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.util.ImageCache;
import com.sytenex.actualidaddos.util.ListenObserver;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.stats.StatsManage;
import com.sytenex.ztnr.model.Asset;

import java.util.List;

public class RadioActivity extends AudioPlayerActivity implements RadioClickListener, ListenObserver{

	/**
	 * Objetos que muestran imagen y texto.
	 */
	private TextView text;
	private ImageView image;

	/**
	 * Botón de video.
	 */
	private Button video;

	/**
	 * Imagenes que se usan.
	 */
	private String[] thumbs;
	/**
	 * currentButton is the station button of the latest play request; lastButton is the one it
	 * replaced, which is set back to the "listen now" look when another station is chosen.
	 */
	private Button lastButton;
	private Button currentButton;

	/**
	 * Typeface loaded in onCreate, passed to the adapter and reapplied in bold whenever a button
	 * is restyled.
	 */
	private Typeface type;

	/**
	 * Loading dialog opened by show and closed by dismiss; null until show is first called.
	 */
	private ProgressDialog pd;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place while the parent's
		// onCreate runs.
		setContentView(R.layout.actividad_directo_radio);
		super.onCreate(savedInstanceState);
		// Any failure below, such as missing section data or an empty list, is caught and only
		// printed, leaving the screen partly set up.
		try {

			type = Typeface.createFromAsset(getAssets(),"fonts/OfficinaITCRTVESerif-Bd.ttf");
			ActualidadApplication app = (ActualidadApplication) getApplication();
			RadioData directoData = (RadioData) app.getSectionData("radio");
			List <Directo> data = directoData.getDirectos().getlDrectos();
			
			image = (ImageView) findViewById(R.id.directo_imagen_canal);
			video = (Button) findViewById(R.id.directo_boton_canal);
			video.setText(getString(R.string.verahora));
			text = (TextView) findViewById(R.id.directo_texto_canal);
			// The featured entry is the last element of the list; with an empty list the index is
			// -1, get throws and the outer catch ends the setup.
			text.setText(data.get(data.size()-1).getTituloNoticia());
			thumbs = getResources().getStringArray(R.array.thumbs);

			try {
				// Only the first thumbnail is used; Ion shows rtve_white when the load fails, and
				// the catch covers exceptions thrown while starting the request.
				Ion.with(image).error(R.drawable.rtve_white).load(thumbs[0]);
			} catch (Exception e) {
				Log.d("RadioActivity", "FALLO AL CARGAR LA IMAGEN");
			}

			video.setTypeface(type);

			// The featured button opens the last entry's stream; its callback releases the
			// inherited audio player and hides the player view.
			video.setOnClickListener(new DirectoOnClickListener(
					this, data.get(data.size()-1).getUrlStream(), new RadioClickListener(){
				@Override
				public void onRadioDirectoClicked(Directo directo, Button button) {
					audioPlayer.release();
					basePlayer.setVisibility(View.GONE);
				}
			}));


			if (Utils.banner != null) {
				ImageView imagenBanner = (ImageView) findViewById(R.id.directo_imagen_banner);
				try {
					ImageCache imageCache;
					imageCache = ((ActualidadApplication) getApplicationContext()).getImageCache();
					WindowManager wm = (WindowManager) getSystemService (Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					int maxWidth = display.getWidth();
					Drawable d = imageCache.getImage(Utils.banner.getUrlImagenNoticia());
					// The cast needs the cache to return a BitmapDrawable; a null or other
					// drawable throws and the catch below shows rtve_white instead.
					Bitmap image = ((BitmapDrawable)d).getBitmap();

					int finalWidth = maxWidth;
					// Height keeps the image's aspect ratio at full display width: a 600x200 image
					// on a 1080 px display gives 1080 * 200 / 600 = 360; the multiplication runs
					// before the integer division.
					int finalHeight =  maxWidth * image.getHeight() / image.getWidth();

					Bitmap resizedImage = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
					imagenBanner.setImageBitmap(resizedImage);

					imagenBanner.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							showUrl(Utils.banner.getUrlStream());
						}

					});
				} catch (Exception e) {
					imagenBanner.setImageResource(R.drawable.rtve_white);
				}
			}
			ListView lv = (ListView) findViewById(R.id.directosradio_listaExpandible);
			// This is passed both as context and as RadioClickListener, so station clicks come
			// back to onRadioDirectoClicked.
			lv.setAdapter(new RadioDirectoExpandableListAdapter(this,data,this,type));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Muestra el contenido de la url que recibe
	 * 
	 * @param url
	 */
	private void showUrl(String url) {
		// ACTION_VIEW hands the banner URL to whichever app handles it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);		
	}
	
	/**
	 * Sobreescribir el metodo para controlar el funcionamiento del boton
	 * retroceder.
	 *
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks before closing; every other key, such as the volume keys, goes
		// to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.confirmacion_salir))
			.setCancelable(false)
			.setIcon(getResources().getDrawable(R.mipmap.logo_rtve))
			.setPositiveButton(getString(R.string.si),
					new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					// App close is recorded in the statistics before the activity finishes.
					StatsManage.appClose();
					finish();
				}
			})
			.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
				// No does nothing; the dialog closes itself when a button is pressed.
				public void onClick(final DialogInterface dialog, final int id) {
				}
			})
			.setTitle(getString(R.string.app_name));
			final AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks back as handled, so the activity stays open until Yes is chosen.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManage.resumeActivity(this);
		// When mDirecto is false, the last pressed station button gets the idle "listen now" look
		// again on return to this screen.
		if (!mDirecto && currentButton != null){
			currentButton.setBackgroundResource(R.drawable.btngenericoazul);
			currentButton.setTextColor(getResources().getColor(R.color.white));
			currentButton.setTypeface(type, Typeface.BOLD);
			currentButton.setText(getString(R.string.escuchar_ahora));

		}
	}

	@Override
	public void show() {
		// Each call creates a new dialog and stores it in pd, which dismiss later closes.
		pd = ProgressDialog.show(this, "", getString(R.string.loading));

	}

	@Override
	public void dismiss() {
		// The checks let player callbacks call dismiss before show has run or after the dialog has
		// closed.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRadioDirectoClicked(Directo radio, Button v) {
		// Clicks are ignored while the player is still loading.
		if (!audioPlayer.isLoading()){
			// The button's own label is the play state: a "stop" label means this station is
			// playing, and the click stops it through the inherited stop control.
			if (v.getText().toString().equals(getString(R.string.detener))) {
				v.setBackgroundResource(R.drawable.btngenericoazul);
				v.setTextColor(getResources().getColor(R.color.white));
				v.setTypeface(type, Typeface.BOLD);
				v.setText(getString(R.string.escuchar_ahora));
				stopIcon.performClick();

				
			} else {
				// The previously replaced button is reset before the pressed one is marked as
				// loading.
				if (lastButton != null){
					lastButton.setBackgroundResource(R.drawable.btngenericoazul);
					lastButton.setTextColor(getResources().getColor(R.color.white));
					lastButton.setTypeface(type, Typeface.BOLD);
					lastButton.setText(getString(R.string.escuchar_ahora));
				}
				v.setBackgroundResource(R.drawable.btngenericoazul);
				v.setTextColor(getResources().getColor(R.color.white));
				v.setTypeface(type, Typeface.BOLD);
				v.setText(getString(R.string.loading));
				
				// The Audio is built from the station's id, title and image only.
				Audio audio = new Audio();
				audio.setId(radio.getId());
				audio.setShortTitle(radio.getTituloNoticia());
				audio.setThumbnail(radio.getUrlImagenNoticia());
				
				playAudio(audio, true);
				
				// A new listener is added on every play request; it replaces the earlier one, which
				// is of the same class.
				audioPlayer.addEventListener(new PlayerEventListener() {					
					@Override
					public void onPreparing(Asset asset, PlayerControl control) {
					}
					
					@Override
					public void onPlayBegins(Asset asset, int time) {
						// Playback started: the loading dialog closes and, only when mDirecto is
						// true, the current button turns red with the "stop" label.
						dismiss();
						if (currentButton!= null && mDirecto) {
							currentButton.setBackgroundResource(R.drawable.btngenericorojo);
							currentButton.setTextColor(getResources().getColor(R.color.white));
							currentButton.setTypeface(type, Typeface.BOLD);
							currentButton.setText(getString(R.string.detener));
						}
					}
					
					@Override
					public void onResume(Asset asset, int time) {
					}
					
					@Override
					public void onCompletion(Asset asset) {
					}
					
					@Override
					public void onRelease() {
						// Only a button showing "stop" is reset, so a release while another button
						// is loading leaves that one alone.
						if (currentButton != null && currentButton.getText().toString().equals(getString(R.string.detener))){
							currentButton.setBackgroundResource(R.drawable.btngenericoazul);
							currentButton.setTextColor(getResources().getColor(R.color.white));
							currentButton.setTypeface(type, Typeface.BOLD);
							currentButton.setText(getString(R.string.escuchar_ahora));
						}
					}
					
					@Override
					public void onPause(Asset asset, int time) {
					}
					
					@Override
					public void onForward(Asset asset, int time) {
					}
					
					@Override
					public void onError(Asset asset, String error) {
						// On error the dialog closes and the current button returns to "listen
						// now", so it can be pressed again.
						dismiss();
						if (currentButton != null){
							currentButton.setBackgroundResource(R.drawable.btngenericoazul);
							currentButton.setTextColor(getResources().getColor(R.color.white));
							currentButton.setTypeface(type, Typeface.BOLD);
							currentButton.setText(getString(R.string.escuchar_ahora));
						}
					}

					@Override
					public void onConfigurationChanged() {
					}
				});
				// The pressed button becomes current and the former current moves to lastButton;
				// on the first press lastButton stays null.
				if (currentButton != null){
					lastButton = currentButton;
					currentButton = v;
				}else{
					currentButton = v;
				}
				// lastButton now holds the former current button, which gets the idle look.
				if (lastButton != null){
					lastButton.setBackgroundResource(R.drawable.btngenericoazul);
					lastButton.setTextColor(getResources().getColor(R.color.white));
					lastButton.setTypeface(type, Typeface.BOLD);
					lastButton.setText(getString(R.string.escuchar_ahora));
				}
			}
		}
	}
}
