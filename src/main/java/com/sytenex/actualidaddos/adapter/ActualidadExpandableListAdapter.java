/*
 * Feeds an expandable list whose groups are news sections and whose children are each section's
 * news items, fetched through getNoticias with the stored context on every count, lookup and bind.
 * Group headers show the section title on a background that depends on whether the group is
 * expanded, and they are hidden for mandatory sections. Child rows show the title, load the item's
 * image asynchronously with Ion and fall back to a bundled drawable, and show a small play marker
 * only for video content. Both row kinds reuse the recycled view when the list passes one in.
 */
package com.sytenex.actualidaddos.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.model.Noticia;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.util.ImageCache;

import java.util.List;

public class ActualidadExpandableListAdapter extends BaseExpandableListAdapter {

    private List<Seccion> secciones = null;


	private Activity activity;

	private Context context = null;
	private int numDigitos = 0;
    public ImageCache imageLoader;
    
	public ActualidadExpandableListAdapter(Activity activity, Context context,
			List<Seccion> secciones) {
		this.activity=activity;
		this.context = context;
        this.secciones = secciones;
		// Width in digits of the section count, used to zero-pad group positions in getChildId: 12
		// sections give "12", so 2; an empty list gives "0", so 1.
		this.numDigitos = Integer.toString(secciones.size()).length();
		imageLoader=new ImageCache(context);

	}

	/**
	 * Each call asks the section for its news again with the stored context.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return secciones.get(groupPosition).getNoticias(getContext()).get(
				childPosition);
	}

	public boolean hasStableIds() {
		return false;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {

		// Child position followed by the zero-padded group position, then hashed: with 12
		// sections, group 3 and child 5 give "5" + "03" = "503".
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
		return secciones.get(groupPosition).getNoticias(getContext()).size();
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
		// No recycled view, so the row is inflated with no parent; otherwise the recycled row is
		// reused and every field below is overwritten.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (ViewGroup) layoutInflater.inflate(
					R.layout.fila_noticia, null, true);
		} else {
			layout = (ViewGroup) convertView;
		}
				
		ImageView imageView = (ImageView) layout.findViewById(R.id.fila_noticia_imagen);
		ImageView imageViewPlayMini = (ImageView) layout.findViewById(R.id.fila_noticia_imagen_play_mini);
		TextView  noticiaView       = (TextView)  layout.findViewById(R.id.fila_noticia_texto);
		Noticia noticia = secciones.get(groupPosition).getNoticias(getContext())
				.get(childPosition);
		
		try {
				String urlImagen = noticia.getUrlImagen();
				// A null or empty URL gets the placeholder directly and skips the network load.
				if (urlImagen==null || urlImagen.isEmpty()) {
					imageView.setImageResource(R.drawable.rtve_white);
				} else {
					// The URL is stored as the view's tag before the load starts.
					imageView.setTag(urlImagen);
					try {
					// Ion loads in the background and shows the same placeholder if the download
					// fails.
					Ion.with(imageView)
	                .error(R.drawable.rtve_white)
	                .load(urlImagen);
					} catch (Exception e) {
						Log.d("Fallo"," al cargar imagen de noticia: " + noticia.getTitulo());
					}
					
				}
				
				// Both branches set visibility because a recycled row may still show the marker
				// from a previous item.
				if (noticia.isContenidoEnVideo()) {
					imageViewPlayMini.setVisibility(ImageView.VISIBLE);	
				} else {
					imageViewPlayMini.setVisibility(ImageView.GONE);
				}
				
		} catch (Exception e) {
			Log.e("PintandoNoticia", e.getMessage());
		}
		noticiaView.setText(noticia
				.getTitulo());
		return layout;
	}

	@SuppressWarnings("deprecation")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroup layout = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The header layout is inflated into a new LinearLayout, so the returned and later
			// recycled view is that wrapper.
			layout = new LinearLayout(getContext());
			layoutInflater.inflate(R.layout.fila_seccion_noticia, layout,true);

		} else {
			layout = (ViewGroup) convertView;
		}
		Seccion seccion = secciones.get(groupPosition);

		TextView seccionView = (TextView) layout
				.findViewById(R.id.fila_seccion_texto);

		// Mandatory sections get no visible header; the else branch makes the views visible again,
		// which recycled headers need.
		if (seccion.isMandatory()) {
			layout.setVisibility(View.GONE);
			seccionView.setVisibility(View.GONE);
			layout.setBackgroundDrawable(null);
		} else {
			layout.setVisibility(View.VISIBLE);
			seccionView.setVisibility(View.VISIBLE);
			seccionView.setText(seccion.getTitulo());
			// Open and closed states use different header backgrounds.
			if (isExpanded) {
				layout.setBackgroundResource(R.drawable.toggle_header_open);
			} else {
				layout.setBackgroundResource(R.drawable.toggle_header);
			}
		}

		return layout;
	}

	public Context getContext() {
		return context;
	}

	public List<Seccion> getSecciones() {
		return secciones;
	}

}
