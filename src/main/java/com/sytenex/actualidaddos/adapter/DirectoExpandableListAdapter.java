/*
 * Builds the rows of a live-broadcast list whose groups are SeccionDirecto sections and whose
 * children are Directo entries. Each child row is inflated fresh and takes one of three forms: a
 * banner image that opens its URL in the browser, an active broadcast with a "Ver ahora" button
 * handled by DirectoOnClickListener, or an upcoming one whose button adds or removes a reminder
 * through AvisosDataHelper. Group headers are hidden for TIPO_DESTACADO sections and styled
 * differently for TIPO_AHORA and other types. When built with a channel id, the adapter clicks
 * that channel's button once during the first bind of its row.
 */
package com.sytenex.actualidaddos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.db.AvisosDataHelper;
import com.sytenex.actualidaddos.listeners.AvisoOnClickListener;
import com.sytenex.actualidaddos.listeners.DirectoOnClickListener;
import com.sytenex.actualidaddos.listeners.RadioClickListener;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.SeccionDirecto;
import com.sytenex.actualidaddos.util.ImageCache;
import com.sytenex.actualidaddos.util.Utils;

import java.util.List;

public class DirectoExpandableListAdapter extends BaseExpandableListAdapter {

	private List<SeccionDirecto> secciones = null;
	private Activity context = null;
	private int numDigitos = 0;

	private RadioClickListener listener;
	private Typeface type;
	private String canal;
	
	public DirectoExpandableListAdapter(Activity context,List<SeccionDirecto> secciones, RadioClickListener listener) {
	
		this.context = context;
		this.secciones = secciones;
		// Digit count of the section total, used to zero-pad group positions in getChildId; 12
		// sections give 2.
		this.numDigitos = Integer.toString(secciones.size()).length();
		this.listener = listener;
		this.type  = Typeface.createFromAsset(context.getAssets(), "fonts/OfficinaITCRTVESerif-Bd.ttf");
	}

	/**
	 * Same as the other constructor, but also stores a channel reference code that triggers one
	 * automatic click in getChildView.
	 */
	public DirectoExpandableListAdapter(Activity context,List<SeccionDirecto> secciones, String id_canal, RadioClickListener listener) {
		
		this.context = context;
		this.secciones = secciones;
		this.numDigitos = Integer.toString(secciones.size()).length();
		this.listener = listener;
		this.type  = Typeface.createFromAsset(context.getAssets(), "fonts/OfficinaITCRTVESerif-Bd.ttf");
		this.canal = id_canal;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return secciones.get(groupPosition).getlDrectos().get(childPosition);
	}

	public boolean hasStableIds() {
		return false;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {

		// Child position followed by the zero-padded group position, then hashed: with 12
		// sections, group 3 and child 5 give the string "503".
		StringBuffer sbC = new StringBuffer(Integer.toString(childPosition));

		String sbG = new String(Integer.toString(groupPosition));
		while (sbG.length() < this.numDigitos) {
			sbG = "0" + sbG;
		}

		return sbC.append(sbG).hashCode();
	}

	public int getGroupCount() {
		return secciones.size();
	}

	public int getChildrenCount(int groupPosition) {
		return secciones.get(groupPosition).getlDrectos().size();
	}

	public Object getGroup(int groupPosition) {
		return secciones.get(groupPosition);
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewGroup layout = null;
		
		// convertView is not used, so every call inflates a new row.
		final Directo directo = secciones.get(groupPosition).getlDrectos().get(childPosition);
		
		if (!directo.isBanner()) {
			// The highlighted layout is used only when the entry is both highlighted and active; a
			// highlighted inactive entry gets the plain row layout.
			if (directo.isDestacado() && directo.isActivo()) {
				layout = (ViewGroup) View.inflate(context,R.layout.fila_directo_destacado, null);
			} else {
				layout = (ViewGroup) View.inflate(context, R.layout.fila_directo, null);
			}
			
			ImageView imagenLogo = (ImageView) layout.findViewById(R.id.directo_imagen_canal);
			TextView textoCanal = (TextView) layout.findViewById(R.id.directo_texto_canal);
			View botonDirecto = layout.findViewById(R.id.directo_boton_canal);
			TextView textoHora = (TextView) layout.findViewById(R.id.directo_hora_canal);
			
			// The stream URL is stored on the button as its tag.
			botonDirecto.setTag(directo.getUrlStream());
			
			try {
				// If the returned drawable is not rtve_white, it is used as the channel logo;
				// otherwise the logo is looked up in the application's ImageCache by the news
				// image URL, and the placeholder is used if that lookup returns null.
				final int channelImage = Utils.getCadena(directo.getChanelRefCode());
				if (channelImage != R.drawable.rtve_white)
					imagenLogo.setImageResource(channelImage);
				else {
					final ImageCache imageCache = ((ActualidadApplication)getContext().getApplicationContext()).getImageCache();
		
					final Drawable icon = imageCache.getImage(directo.getUrlImagenNoticia());
		
		
					if (icon != null) {
						imagenLogo.setImageDrawable(icon);
					} else
						imagenLogo.setImageResource(R.drawable.rtve_white);
				}
			} catch (Exception e) {
				// Any failure while resolving the logo leaves the placeholder.
				imagenLogo.setImageResource(R.drawable.rtve_white);
			}
			
			// Active entries get a blue "Ver ahora" button, and both the row and the button get
			// their own DirectoOnClickListener.
			if (directo.isActivo()) {
				if (directo.isDestacado()) {
					layout.setBackgroundResource(R.drawable.featured_background_online);
				} else {
					layout.setBackgroundResource(R.drawable.online_background);
				} 
				
				botonDirecto.setBackgroundResource(R.drawable.btngenericoazul);
				((Button) botonDirecto).setTextColor(context.getResources().getColor(R.color.white));
				((Button) botonDirecto).setTypeface(type,Typeface.BOLD);
				((Button) botonDirecto).setText("Ver ahora");
			
				layout.setOnClickListener(new DirectoOnClickListener(context,directo,listener));
				botonDirecto.setOnClickListener(new DirectoOnClickListener(context,directo,listener));

				Log.i("RTVEmovil","Canal sel: " + canal + " canal bot: " + directo.getChanelRefCode());
				// Clicks automatically on the row of the preselected channel, once: the channel is
				// cleared so that binding the row again does not click again.
				if ((canal!=null) && (directo.getChanelRefCode()!=null) && (canal.equals(directo.getChanelRefCode()))){
					botonDirecto.performClick();
					canal = null;
				}
			} else {
				if (directo.isDestacado()) {
					layout.setBackgroundResource(R.drawable.featured_background);
				} else {
					layout.setBackgroundResource(R.drawable.next_background);
				}
				
				// Upcoming entries check the reminder database by entry id: no stored reminder
				// shows "Avísame", an existing one shows "Quitar aviso", with the same red styling
				// in both cases.
				AvisosDataHelper dbHelper	 = ((ActualidadApplication)context.getApplication()).getDbHelper();				
				if (!dbHelper.checkIdAviso(directo.getId())) {
					botonDirecto.setBackgroundResource(R.drawable.btngenericorojo);
					
					((Button) botonDirecto).setTextColor(context.getResources().getColor(R.color.white));
					
					((Button) botonDirecto).setTypeface(type,Typeface.BOLD);
					((Button) botonDirecto).setText("Avísame");
				} else {
					botonDirecto.setBackgroundResource(R.drawable.btngenericorojo);
							
					((Button) botonDirecto).setTextColor(context.getResources().getColor(R.color.white));
					
					((Button) botonDirecto).setTypeface(type,Typeface.BOLD);
					((Button) botonDirecto).setText("Quitar aviso");
				}
				
				// In this branch only the button gets a click handler; the row itself gets none.
				botonDirecto.setOnClickListener(new AvisoOnClickListener(context,directo));
				
			}
			textoCanal.setText(directo.getTituloNoticia());
			textoHora.setText(directo.getHoraNoticia());
		} else {
			// Banner rows show only the image, scaled to the display width with the aspect ratio
			// kept.
			layout = (ViewGroup) View.inflate(context, R.layout.fila_destacado_banner, null);
			ImageView imagenBanner = (ImageView) layout.findViewById(R.id.directo_imagen_banner);
			
			try {
				final ImageCache imageCache = ((ActualidadApplication)getContext().getApplicationContext()).getImageCache();
				// Example: display width 1080 and a 600×200 bitmap give height 200 * 1080 / 600 =
				// 360; multiplying before dividing avoids integer truncation to zero.
				final int dstWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				// If the cache returns no BitmapDrawable, the exception is caught below, so the
				// row keeps the placeholder and gets no click listener.
				Bitmap image = ((BitmapDrawable)imageCache.getImage(directo.getUrlImagenNoticia())).getBitmap();
				final int dstHeight = image.getHeight() * dstWidth / image.getWidth();
				Bitmap resizedImage = Bitmap.createScaledBitmap(image, dstWidth, dstHeight, true);
				imagenBanner.setImageBitmap(resizedImage);
				layout.setOnClickListener(new View.OnClickListener() {
					

					public void onClick(View v) {
						showUrl(directo.getUrlStream());
					
					}
				});
			} catch (Exception e) {
				imagenBanner.setImageResource(R.drawable.rtve_white);
			}

		}

		// Every row form, banner included, carries its stream URL as the row tag.
		layout.setTag(directo.getUrlStream());
		
		
		return layout;
	}

	
	/**
	 * Opens the URL with an ACTION_VIEW intent started from the activity.
	 */
	private void showUrl(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);
	}	
	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroup layout = null;


		// Headers reuse the recycled view when there is one, unlike child rows.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (ViewGroup) layoutInflater.inflate(
				R.layout.fila_seccion_directo, null, true);

		} else {
			layout = (ViewGroup) convertView;
		}
		
		SeccionDirecto seccion = secciones.get(groupPosition);
		TextView seccionView = (TextView) layout
				.findViewById(R.id.fila_grupo_texto);
	
		// Highlighted sections get no visible header; the other two branches restore visibility
		// for recycled headers.
		if (seccion.getTipoDirecto() == SeccionDirecto.TIPO_DESTACADO) {
			layout.setVisibility(View.GONE);
			seccionView.setVisibility(View.GONE);
			layout.setBackgroundDrawable(null);
			
		} else if (seccion.getTipoDirecto() == SeccionDirecto.TIPO_AHORA) {
			layout.setVisibility(View.VISIBLE);
			seccionView.setVisibility(View.VISIBLE);
			// The title is a string resource id; if it is missing, the fallback is "ahora" here
			// and "otros" in the last branch.
			try {
				seccionView.setText(getContext().getString(seccion.getTituloDirectoInt()));
			} catch (Resources.NotFoundException e) {
				Log.d("RTVEmovil","error al coger getTituloDirectoInt: " + e.getMessage());
				seccionView.setText(getContext().getString(R.string.ahora));
			}
			seccionView.setTypeface(null,Typeface.BOLD);
			layout.setBackgroundResource(R.drawable.online_header_background);

		} else {
			layout.setVisibility(View.VISIBLE);
			seccionView.setVisibility(View.VISIBLE);
			try {
				seccionView.setText(getContext().getString(seccion.getTituloDirectoInt()));
			} catch (Resources.NotFoundException e) {
				Log.d("RTVEmovil","error al coger getTituloDirectoInt: " + e.getMessage());
				seccionView.setText(getContext().getString(R.string.otros));
			}
			seccionView.setTypeface(null,Typeface.BOLD);
			layout.setBackgroundResource(R.drawable.next_header_background);
		}

		
		return layout;
	}

	public Activity getContext() {
		return context;
	}

	public List<SeccionDirecto> getSecciones() {
		return secciones;
	}

}
