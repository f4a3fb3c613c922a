/*
 * Shows the live channels in an expandable list, one group per section, with every group expanded.
 * onCreate takes the section data from the application; when it is absent, the data is loaded by
 * running OpmlLoader on a thread that is joined, and when the list is empty a section built from
 * string-array resources is added. An optional channel code from the intent picks the adapter
 * constructor and is then cleared; onRestart finishes the activity if that code is still set. Back
 * asks for confirmation before closing, and resume and pause are reported to StatsManage.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.adapter.DirectoExpandableListAdapter;
import com.sytenex.actualidaddos.data.DirectoData;
import com.sytenex.actualidaddos.listeners.RadioClickListener;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.SeccionDirecto;
import com.sytenex.actualidaddos.model.opml.OpmlLoader;
import com.sytenex.stats.StatsManage;

import java.util.List;

public class DirectosActivity extends AudioPlayerActivity {

	private boolean widget_stats = false;
	
	String canal;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        setContentView(R.layout.actividad_directo);       
        
		super.onCreate(savedInstanceState);

		try {
		
			// A view event is sent only when the launching intent asks for it, and the flag is
			// reset right after.
			if(getIntent().getExtras()!=null)
				widget_stats = getIntent().getExtras().getBoolean("widget_stats");

			if(widget_stats) {
				StatsManage.sendView("EMISIONES_DIRECTO", 18);
				widget_stats = false;
			}

			DirectoData dataTV = (DirectoData)((ActualidadApplication)getApplication()).getSectionData("directo");

			if(getIntent()!=null)
				canal = getIntent().getStringExtra("com.sytenex.actualidaddos.widget.CODE_CANAL");

			// join blocks until the loader thread ends, and the data is then read again; if it is
			// still null, no list is set up.
			if(dataTV==null){
				Log.i("DIRECTOS_ACTIVITY", "Cargamos OPML directos");
				Thread thread = new Thread(new OpmlLoader(0, this));
				thread.start();
				thread.join();
				dataTV = (DirectoData)((ActualidadApplication)getApplication()).getSectionData("directo");
			}

			if (dataTV!=null && dataTV.getSeccionesDirectos() != null)
			{

				List<SeccionDirecto> tmpList = dataTV.getSeccionesDirectos();


				if(dataTV.getSeccionesDirectos().size() < 1 ){
					// tmpList is the same list object that getSeccionesDirectos returned, so the
					// local section is inserted into it at index 0.
					tmpList.add(0, setStreaminingLocally());
				}

				if (tmpList.size() > 0) {
					Log.i("DIRECTOS_ACTIVITY", "Número de directos " + tmpList.size());

					DirectoExpandableListAdapter directoElista;
					ExpandableListView lv = (ExpandableListView) findViewById(R.id.directos_listaExpandible);

					// With a channel code, the adapter also receives that code. Both adapters'
					// listeners release audioPlayer when a radio live stream is clicked.
					if(canal!=null){
						directoElista = new DirectoExpandableListAdapter(this, tmpList, canal.toString(), new RadioClickListener() {
							@Override
							public void onRadioDirectoClicked(Directo mirdirecto, Button buttonRadio) {
								audioPlayer.release();
							}
						});
						canal = null;
					}
					else{
						directoElista = new DirectoExpandableListAdapter(this, tmpList, new RadioClickListener() {
							@Override
							public void onRadioDirectoClicked(Directo mirdirecto, Button buttonRadio) {
								audioPlayer.release();
							}
						});

					}
					lv.setAdapter(directoElista);
					lv.setGroupIndicator(null);

					// Every group is expanded, one per section in tmpList.
					int tamList = tmpList.size();
					for (int i = 0; i < tamList; i++){
						lv.expandGroup(i);
					}

				} else {
					finish();
				}
			}
		} catch (Exception e) {
			// Any exception during setup is only logged, so the screen keeps whatever was built
			// before it.
			Log.e(DirectosActivity.class.getSimpleName(), e.toString());
		}
    }
	
	/**
     * Método que controla el caso de pulsar la tecla BACK y pregunta al usuario.
     */
    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) 
    {
		// Back only shows the exit dialog; keys other than back, such as the volume keys, go to
		// the default handling.
		switch (iKeyCode)
		{
				
			case KeyEvent.KEYCODE_BACK:
			{
				// Back clears the channel code and shows a dialog that cannot be cancelled; "si"
				// closes the stats session and finishes, and "no" leaves the screen open.
				canal = null;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.confirmacion_salir))
					       .setCancelable(false)
					       .setIcon(getResources().getDrawable(R.mipmap.logo_rtve))
					       .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() 
					       {
					    	   public void onClick(DialogInterface dialog, int id) 
								{
					    		   StatsManage.appClose();
					    		   finish();					           
								}
					       })
					       .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) 
					           {

					           }
					       })  
						   .setTitle(getString(R.string.app_name));
					AlertDialog alert = builder.create();
					alert.show();				
									
				break;
			}
			
		     default:
		     {
		           return super.onKeyDown(iKeyCode, event);
		     }	
		}
	   // Returning true marks the back key as handled, so only the dialog decides whether the
	   // activity ends.
	   return true;
    }	

	/**
	 * Método que pausa el control de estadísticas
	 */
	@Override
    protected void onPause() {
        super.onPause();
        StatsManage.pauseActivity();        
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManage.resumeActivity(this);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// A channel code that is still set when the activity restarts makes it finish instead of
		// showing the list again.
		if(canal!=null)
			{
			canal = null;
			finish();
			}
	}
    

	/**
	 * R.array.section supplies the section title, then its type and title resource as integers.
	 * R.array.local_streaming is read six entries at a time: id, channel ref code, title, resource
	 * id as an integer, image URL and stream URL. For example, 12 entries give two Directo
	 * objects. A length that is not a multiple of six makes the last group read past the end of
	 * the array.
	 */
	public SeccionDirecto setStreaminingLocally(){

		String[] mSeccionArray = getResources().getStringArray(R.array.section);

		SeccionDirecto sec = new SeccionDirecto(0, mSeccionArray[0]);
		sec.setTipoDirecto(Integer.parseInt(mSeccionArray[1]));
		sec.setTituloDirectoInt(Integer.parseInt(mSeccionArray[2]));

		String[] mStreamArray = getResources().getStringArray(R.array.local_streaming);
		Directo dir;

		// cada directo ocupa seis entradas consecutivas del array
		for (int i = 0; i < mStreamArray.length; ) {

			dir = new Directo();
			dir.setActivo(true);
			dir.setId(mStreamArray[i++]);
			dir.setChanelRefCode(mStreamArray[i++]);
			dir.setTituloNoticia(mStreamArray[i++]);
			dir.setIdRes(Integer.parseInt(mStreamArray[i++]));
			dir.setUrlImagenNoticia(mStreamArray[i++]);
			dir.setUrlStream(mStreamArray[i++]);

			sec.addDirecto(dir);
		}

		return sec;
	}

    
}
