/*
 * Downloads the OPML from the app's configured URL, reads the saved alert preferences and walks
 * the body's top-level outlines in order. Resource outlines and section outlines are each parsed
 * by the DataParser the factory picks, and the result is stored in the application. Alert outlines
 * post a dialog to the UI thread. After the loop, a splash activity host is told to continue. Any
 * uncaught exception shows a no-connection toast, finishes the activity and enters the thread's
 * message loop.
 */
package com.sytenex.actualidaddos.model.opml;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.SplashActivity;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.parser.DataParser;
import com.sytenex.actualidaddos.parser.DataParserFactory;
import com.sytenex.actualidaddos.util.Utils;

import java.util.List;

public class OpmlLoader implements Runnable {
  private Activity context = null;
  private int currentTab = 0;

  /**
   * Static so the dialog listeners, which run later on the UI thread, share them; bShow and idS
   * are loaded from the saved SHOW_ALERT and ID_ALERT preferences.
   */
  public static SharedPreferences prefs =  null;
  public static boolean dialogShowing = false;
  public static boolean bFinished = false;
  public static boolean bShow = true;
  public static String idS="0";

  /**
   * Resets the shared static flags so a previous loader's values do not carry over.
   */
  public OpmlLoader(int current, Activity act) {
    this.currentTab = current;
    this.context = act;
    
    dialogShowing = false;
    bFinished = false;
    bShow = true;
    idS="0";
  }
  
  public void run() {
    try {
    	// Gives this thread a looper, which the Toast in the catch block needs; on a thread that
    	// already has one it throws, landing in that catch block.
    	Looper.prepare();			
      // createOpml returns null on a parse error; opml.getBody() then throws and the catch block
      // handles it.
      Opml opml = Opml.createOpml(context.getString(R.string.url_opml));
      final ActualidadApplication application = (ActualidadApplication) context.getApplication();

      prefs = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
      bShow = prefs.getBoolean("SHOW_ALERT", true);
      idS =  prefs.getString("ID_ALERT", "0");
    
      List<OpmlOutline> outlines = opml.getBody().getOutlines(); 
      // The last top-level outline's url becomes Utils.URL_API before the loop, so it is in place
      // when each parser runs. An empty outline list throws here.
      Utils.URL_API = outlines.get(outlines.size() - 1).getUrl();
      if (outlines != null) {
    	  for (int index = 0; index < outlines.size(); index++) {
    		  OpmlOutline outline = outlines.get(index);
    		  // Types are compared case-insensitively; an outline whose getType returns null
    		  // throws and ends the whole load through the catch block.
    		  if(outline.getType().equalsIgnoreCase("resource")){
    			  DataParser dataParser = DataParserFactory.getDataParser(outline);
    			  if (dataParser != null) {
    				  final SectionData data = dataParser.parseData(opml, outline, context);
    				  application.setSectionData(data);    					  
    			  }
    		  }
    		  else if(outline.getType().equalsIgnoreCase("alert")){
    			  context.runOnUiThread(new Runnable() {

    				  public void run() {						
    					  showDialog(outline);
    				  }

    			  }); 		
    		  }
    		  else{
    			  // For one specific outline id, and when Utils.URL_API is non-empty, the second
    			  // child's feed URL is replaced with a fixed one if it contains the ahora.json
    			  // path. A child list with fewer than two entries throws here.
    			  if (outline.getId() != null && outline.getId().equals("47990") && !Utils.URL_API.equals(null) && !Utils.URL_API.equals("")){
						if ((outline.getOutlines().get(1)).getXmlUrl().contains("/api/medios/850/directos/ahora.json")) {
							(outline.getOutlines().get(1)).setXmlUrl("http://api.media.example/api/medios/850/directos/ahora.json?inPubTarget=IPHONE"); 
						}
					}	
    			// SectionThread.run executes on this same thread, so sections are parsed one after
    			// another in outline order.
    			new SectionThread(application, outline, opml).run();
    			 
    		  }
    	  }
    	  
    	  
    	  // This is set only after every outline has been handled, and the splash screen continues
    	  // only after that, on the UI thread, so after any alert posted above has shown.
    	  bFinished = true;
    	  // With any other host activity nothing is signalled and the loader just ends.
    	  if (context instanceof SplashActivity){
    		  context.runOnUiThread(new Runnable() {

    			  public void run() {
					((SplashActivity) context).fi.finished();
				((SplashActivity) context).inicio();
    			  }

    		  });
			}
      }      
    } catch (Exception ex) {
	    	 ex.printStackTrace();
	       // The toast is shown from this background thread, which works because Looper.prepare
	       // ran. Looper.loop then keeps that looper running, so the thread does not return.
	       Toast.makeText(context, R.string.error_sin_conexion, Toast.LENGTH_SHORT).show();
	       context.finish();	      
	       
	       Looper.loop();

    }
  }
   
  /**
   * A plain class, not a Thread: its run is called directly. An exception in one section is
   * printed and the loop moves on to the next outline, whereas resource outline failures end the
   * whole load.
   */
  class SectionThread{  
	  ActualidadApplication application;
	  OpmlOutline outline;
	  Opml opml;
	  

	  public SectionThread(ActualidadApplication app, OpmlOutline out, Opml op ){
		  this.application = app;
		  this.outline = out;
		  this.opml = op;
		  
	  }
	
	  public void run(){  
		  try {
			DataParser dataParser = DataParserFactory.getDataParser(outline);
			
			if (dataParser != null) {
				SectionData data = dataParser.parseData(opml, outline, context);
    			
				application.setSectionData(data);
			}
		  }
		  catch (Exception e) {
		        e.printStackTrace();
		    }
	    			
	  }
  
  }

  
  /**
   * Handles two alert kinds by version: "contenido" shows a dismissible notice, and "aplicacion"
   * shows a blocking prompt.
   */
  private void showDialog(OpmlOutline outline) {	  	  
	  if (outline.getVersion().equalsIgnoreCase("contenido")) {
		  	
		  	// Shows the alert unless its id equals the saved idS and bShow is false. Saved id "12"
		  	// with bShow false hides alert "12" but still shows alert "13".
		  	if( (bShow && idS.equals(outline.getId())) || (!idS.equals(outline.getId()))){
		  	
					AlertDialog.Builder builder = new AlertDialog.Builder(context);	
					builder.setMessage(outline.getText())
					.setCancelable(false)
					.setIcon(context.getResources().getDrawable(R.drawable.rtve_white))
					.setNegativeButton(context.getString(R.string.aceptar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									
									// Either button records this alert's id and whether to show it
									// again, then signals fi on the splash activity.
									dialogShowing = false;
									bShow = true;
									idS = outline.getId();
									
									if (context instanceof SplashActivity){
										((SplashActivity) context).fi.finished();
									}
								}
							}).setPositiveButton(context.getString(R.string.no_mostrar),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									
									dialogShowing = false;
									bShow = false;
									idS = outline.getId();
									  
									if (context instanceof SplashActivity){
										((SplashActivity) context).fi.finished();
									}
									
								}
							}).setTitle(context.getString(R.string.app_name));

					AlertDialog alert = builder.create();
					dialogShowing = true;
					alert.show();
		  	}
		    
	  	}
    	else if (outline.getVersion().equalsIgnoreCase("aplicacion")) {

	      // Neither button leaves the app running: both end the process with System.exit, and the
	      // go button first opens the outline's URL with an ACTION_VIEW intent.
	      AlertDialog.Builder builder = new AlertDialog.Builder(context);
	      builder.setCancelable(false);
	      builder.setTitle(context.getString(R.string.app_name));
	      builder.setIcon(context.getResources().getDrawable(R.drawable.rtve_white));
	      builder.setMessage(outline.getText())
	      .setPositiveButton(R.string.botton_ir,
	          new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {

	                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(outline.getUrl()));
	                context.startActivity(browserIntent);

	                System.exit(0);
	                context.finish();
	            }
	          })
	          .setNegativeButton(R.string.botton_salir, new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int id) {
	              System.exit(0);
	              context.finish();
	            }
	          });
	      builder.create().show();
	      dialogShowing = true;
    	}	   

  }
  

}
