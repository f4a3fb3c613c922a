/*
 * Lists radio stations as a flat list, although the name says expandable, with one row per Directo
 * using a ViewHolder kept in the row tag. Each row shows the station title and a thumbnail that
 * Ion loads from the thumbs string-array resource at the same position. A press on the row's
 * button is forwarded to the RadioClickListener with the station and the button, after replacing
 * the station's stream URL with the holder's stream when one is set. setClickError resets a
 * holder's play state on the UI thread and shows a connection-error dialog.
 */
package com.sytenex.actualidaddos.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.listeners.RadioClickListener;
import com.sytenex.actualidaddos.model.Directo;

import java.util.List;

public class RadioDirectoExpandableListAdapter extends BaseAdapter {

    /**
     * Caches one row's views together with its play state: the stream it is playing and whether it
     * is sounding.
     */
    public static class ViewHolder {
	   public ImageView imagen;
	   public Button button;
	   public TextView text;
	   public String stream;
	   public boolean sounding;
    }

    private String streamingActual  = null;
    private ViewHolder old = null;
    private final LayoutInflater mInflater;
    
    private Context context;
    private List<Directo> data;
    private Typeface type;
    /**
     * Thumbnail URLs from a resource array, matched to stations by list position.
     */
    private String[] thumbs;
	private RadioClickListener mObserver;

    public RadioDirectoExpandableListAdapter(Context context, List<Directo> fillMaps, RadioClickListener mObserver, Typeface type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        data = fillMaps;
        this.type = type;
        this.mObserver = mObserver;
    	thumbs = context.getResources().getStringArray(R.array.thumbs);
    }
    
    /**
     * Reports one fewer row than the list holds: with five stations only positions 0 to 3 are
     * shown.
     */
    public int getCount() {
        return data.size() - 1;
    }

    /**
     * Returns the boxed position, not the station.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Directo dir = data.get(position);
        
        if (convertView == null) {
        	
    		convertView = mInflater.inflate(R.layout.fila_directo_radio, null);

            holder = new ViewHolder();
            holder.imagen = (ImageView)convertView.findViewById(R.id.directo_imagen_canal);
            holder.text = (TextView) convertView.findViewById(R.id.directo_texto_canal);
            holder.sounding = false;
            holder.button = (Button) convertView.findViewById(R.id.directo_boton_canal);
            holder.button.setTypeface(type);

            holder.text.setText(dir.getTituloNoticia());
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebound on every call so recycled rows act on the station they now show
        final ViewHolder clickHolder = holder;
        
        holder.button.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v) {
				// clickHolder is captured so the listener reads the holder's stream at click time,
				// not at bind time.
				setClickWithZtnrURL(dir, clickHolder);
			}
		});

        // An index past the end of the thumbs array is thrown inside this try, so it is only
        // logged.
        try {
        	Ion.with(holder.imagen)
            .error(R.drawable.rtve_white)
            .load(thumbs[position]);
        } catch (Exception e) {
        	
        	Log.d(context.getClass().getSimpleName(), "FALLO AL CARGAR LA IMAGEN");
        }

        holder.text.setText(dir.getTituloNoticia());

        return convertView;
    }
    
	private void setClickWithZtnrURL(Directo dir, ViewHolder holder) {
		// A non-empty stream on the holder replaces the station's URL before the listener is
		// notified.
		if (holder.stream != null && holder.stream.length() > 0) {
			dir.setUrlStream(holder.stream);
		}
		mObserver.onRadioDirectoClicked(dir, holder.button);
	}
	
	/**
	 * Casts the context to Activity so the reset and the dialog run on the UI thread; this lets it
	 * be called from background work.
	 */
	private void setClickError(final ViewHolder holder) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			public void run() {
				
				
				
				holder.button.setText(context.getString(R.string.escuchar_ahora));
                holder.sounding = false;
                // Clearing the stream means the next click keeps the station's own URL.
                holder.stream = null;
				AlertDialog ad = new AlertDialog.Builder(context).create();
				ad.setMessage(context.getString(R.string.error_conexion));
				ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.show();					
				
			}
		});
	}

}
