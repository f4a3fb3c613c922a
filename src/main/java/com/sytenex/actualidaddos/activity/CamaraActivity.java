/*
 * Records a short video through the device's camera app and then replaces the screen with a
 * submission form for that clip. onCreate reads header texts and URLs from the intent extras and
 * wires the camera button to lanzarCamara, which builds a timestamped .mp4 path and starts the
 * capture intent. onActivityResult builds the form only on RESULT_OK. The form's length limits and
 * required flags come from a VideoUploadManager whose first request must finish before any field
 * is set up, and enviar hands the inputs to EnviarVideoTask. filePath marks a recorded clip: it
 * drives the back-press warning and is cleared when the file is deleted.
 */
package com.sytenex.actualidaddos.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.CamaraData;
import com.sytenex.actualidaddos.util.FileSystemManager;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.actualidaddos.util.VideoUploadManager;
import com.sytenex.apiclient.model.Video;
import com.sytenex.stats.StatsManage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CamaraActivity extends AppCompatActivity
{
    /**
     * Request code that ties the capture intent started in lanzarCamara to its result in
     * onActivityResult.
     */
    public static int ACTIVITY_REQUEST_CODE_CAPTURE_VIDEO = 2;

	/**
	 * Overwritten in onCreate by the "formulario" extra, which is null if the launching intent
	 * lacks it.
	 */
	String nombreFormulario = "isabel";
	VideoUploadManager mVideoUplMan;
	FileSystemManager mFileSysMan;	
    /**
     * The activity itself, used as the context for the dialogs built below.
     */
    private Context context = this;
    /**
     * An empty value means no clip is pending; lanzarCamara sets it before the camera starts, and
     * borrarVideoDeDispositivo clears it once the file is deleted.
     */
    String filePath = "";    
    /**
     * Directory returned by createFilesystem, or null when it could not be created; also set back
     * to null when a capture is cancelled or fails.
     */
    String fileUri;
    private String urlFormulario, urlCondiciones;
    Bitmap icono;
    private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_camara);   
        
        // The header icon is kept in icono so that cargaFormulario can set it again after it swaps
        // in the form layout.
        CamaraData data = (CamaraData)((ActualidadApplication)getApplication()).getSectionData("camara");
        icono = data.getIcono();
        // All six values come from the launching intent's extras; urlAyuda is captured by the
        // help-link listener below.
        String urlAyuda = getIntent().getExtras().getString("urlAyuda");
        String text1 = getIntent().getExtras().getString("text1");
        String text2 = getIntent().getExtras().getString("text2");
        nombreFormulario = getIntent().getExtras().getString("formulario");
        urlFormulario = getIntent().getExtras().getString("urlFormulario");
        urlCondiciones = getIntent().getExtras().getString("urlCondiciones");
        
        ((ImageView)findViewById(R.id.imagen_cabecera)).setImageBitmap(icono);
        ((TextView)findViewById(R.id.text_titulo)).setText(text1);
        ((TextView)findViewById(R.id.text_explicacion)).setText(text2);
        TextView content = (TextView)findViewById(R.id.text_link);        
        // The anchor has an empty href, so it only gives the text link styling; the click is
        // handled by the listener set on the same TextView.
        String hyperlink = "<a href=\"\">" + CamaraActivity.this.getText(R.string.como_funciona) + "</a> ";        
        content.setText(Html.fromHtml(hyperlink));        
        
        ((TextView)findViewById(R.id.text_link)).setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				
				// Plays the help video in VideoActivity, passing a Video with no id and the help
				// URL as both its uri and the intent data.
				Intent intent = new Intent(CamaraActivity.this, VideoActivity.class);
				Video aux = new Video();
     			aux.setId(null);
     			aux.setUri(urlAyuda);
     			aux.setShortTitle(nombreFormulario);
     			aux.setLongTitle(nombreFormulario);
     			intent.putExtra("VIDEO",aux); 
         		intent.setData(Uri.parse(urlAyuda));
         		startActivity(intent);
			}					
		});
        
        ImageButton btnCamera = (ImageButton) findViewById(R.id.BotonCamara);
        btnCamera.setOnClickListener(new View.OnClickListener() {	    	
	    	@Override
	        public void onClick(View v) 
	    	{
	        	lanzarCamara();      
	       }
	    });     
        
        // Created once here; each call to lanzarCamara asks it again for the output directory.
        mFileSysMan = new FileSystemManager(getApplicationContext(), "-1");        
	}
   
    @Override
   	protected void onResume() {
       	super.onResume();
       	StatsManage.resumeActivity(this);
   	}    
	/**
	 * Método que pausa el control de estadísticas
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}	
   
    //lanzar la cámara
    public void lanzarCamara()
    {    	
    	// If no directory is returned, no intent is started and only an error toast is shown.
    	fileUri = mFileSysMan.createFilesystem(getApplicationContext()); 
    	
    	if (fileUri != null)
    	{
    		// The pattern gives day, month, year, an underscore, then hours, minutes and seconds.
    		// Two launches within the same second therefore produce the same file name.
    		String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
    		String imageFileName = "VID_"+ timeStamp + ".mp4";    		

    		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    		File imagePath = new File(fileUri, imageFileName);
    		filePath = imagePath.getAbsolutePath();
    		    		
    		//Establecemos un máximo de tiempo en el video
    		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30); //máximo 30segundos
    	 
    		//Establecemos la calidad del video. 
    		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //0 es baja calidad, 1 es alta calidad    	 
    		
    		// EXTRA_SIZE_LIMIT is given in bytes and is passed to the camera app together with the
    		// time limit.
    		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20950000);
    		// EXTRA_OUTPUT makes the camera app write to filePath, which the thumbnail, the
    		// preview player and the deletion all use later.
    		intent.putExtra(MediaStore.EXTRA_OUTPUT,
	    	            Uri.fromFile(imagePath));
    	 
    		startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAPTURE_VIDEO);    		    		
    	}
    	else
    		Toast.makeText(this,"Error al abrir fichero externo", Toast.LENGTH_LONG).show();    		
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results with any other request code are ignored.
        if (requestCode == ACTIVITY_REQUEST_CODE_CAPTURE_VIDEO)
        {	           
           if (resultCode == Activity.RESULT_OK)
           {
        	   // filePath still points to the recorded clip here, and the form built next depends
        	   // on it.
        	   cargaFormulario();            
           }
           else if (resultCode == Activity.RESULT_CANCELED)
           {
        	   // Cancelling also deletes any file left at filePath. That empties filePath, so a
        	   // later back press exits without the warning.
        	   fileUri = null;
        	   Toast.makeText(this,"Operación cancelada", Toast.LENGTH_SHORT).show();
        	   borrarVideoDeDispositivo();
           }
           else
           {
        	   // Other result codes clear fileUri but leave filePath and any file at that path as
        	   // they were.
        	   fileUri = null;
        	   Toast.makeText(this,"Error inténtelo de nuevo", Toast.LENGTH_LONG).show();
           }
        }       
    }
    
    @Override
    public void onBackPressed() 
    {
    	// An empty filePath means nothing was recorded, or the clip was already deleted, so back
    	// works as usual. Otherwise the user must confirm leaving without sending.
    	if (filePath.equals(""))   		
    		super.onBackPressed();
    	else	    		
    	{ 	    
	    	// Declared final so the button listeners can dismiss the same dialog.
	    	final AlertDialog ad = new AlertDialog.Builder(
	    			CamaraActivity.this).create();
	    	ad.setMessage(getText(R.string.formulario_salir_sin_enviar));	    	
	
	    	ad.setButton(DialogInterface.BUTTON_POSITIVE,  
	    			context.getString(R.string.aceptar),  
	    			new DialogInterface.OnClickListener() 
	    			{  
			    		public void onClick(DialogInterface dialog, int which) 
			    		{		    			
			    			// The clip is deleted before finish, so leaving by this button does
			    			// not keep the video.
			    			borrarVideoDeDispositivo();       	
			    			CamaraActivity.this.finish();    
			    			ad.dismiss();	
	    			}  
	    		});  
	
	    	ad.setButton(DialogInterface.BUTTON_NEGATIVE,  
	    			context.getString(R.string.cancelar),  
	    			new DialogInterface.OnClickListener() 
	    			{  
			    		public void onClick(DialogInterface dialog, int which) 
			    		{  
			    			ad.dismiss();
			    		}  
	    			});  
    	
    	  ad.show();  
    	}    	       
    }

    @Override
    protected void onDestroy()
    {     	
    	//the user has left without sending, we delete the video
    	borrarVideoDeDispositivo();    	
    	super.onDestroy();
    }
    
	/**
	 * After setContentView the camera screen's views are gone, so the header image from the new
	 * layout has to be set again.
	 */
	private void cargaFormulario()
	{
		setContentView(R.layout.formulario);
		ImageView imView = (ImageView)findViewById(R.id.imagen_cabecera);
		imView.setImageBitmap(icono);
		cargarContenidoFormulario();
	}
	
	private void cargarContenidoFormulario()
	{
		// A new manager is created each time the form is built, using the form URL and form name
		// from the intent.
		mVideoUplMan = new VideoUploadManager(getApplicationContext(), urlFormulario, nombreFormulario);
		// La red no se permite en el hilo principal: la peticion va en otro hilo y se espera a que acabe
		Thread primerPost = new Thread(new Runnable() { public void run() { mVideoUplMan.hacerPrimerPost(); } });
		primerPost.start();
		// The length limits and required flags read below come from mVideoUplMan, so they depend
		// on this request having finished. An interruption is only printed, and the form is built
		// anyway.
		try { primerPost.join(); } catch (InterruptedException e) { e.printStackTrace(); }
		
		ImageView imView = (ImageView) findViewById(R.id.video_preview);
        // Thumbnail of the clip (a kind of 0 is refused since Android 10); may be null if the file
        // cannot be read, leaving the preview empty.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        imView.setImageBitmap(thumb);  
        // Tapping the preview plays the local clip in VideoActivity, with filePath as both the
        // Video uri and the intent data.
        imView.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(CamaraActivity.this, VideoActivity.class);
				Video aux = new Video();
	 			aux.setId(null);
	 			aux.setShortTitle("CAMARA");
	 			aux.setLongTitle("CAMARA");
	 			aux.setThumbnail(null);
	 			aux.setUri(filePath);
	 			intent.putExtra("VIDEO",aux); 
	     		intent.setData(Uri.parse(filePath));
	     		startActivity(intent);	
			}
		});
        
        EditText elemento = (EditText)findViewById(R.id.edit_nombre);
        // Each field gets a single LengthFilter sized by getJsonMAXLEN for its key ("nombre",
        // "email", "localidad"); setFilters replaces any filters set in the layout.
        InputFilter filArray[] = new InputFilter[1];		
		filArray[0] = new InputFilter.LengthFilter(mVideoUplMan.getJsonMAXLEN("nombre"));	
        elemento.setFilters(filArray); 
        
        elemento = (EditText)findViewById(R.id.edit_email);       
		filArray = new InputFilter[1];		
		filArray[0] = new InputFilter.LengthFilter(mVideoUplMan.getJsonMAXLEN("email"));	              
        elemento.setFilters(filArray);
        
        //pre-carga del email si esta configurado en dispositivo
        elemento.setText(getEmailDispositivo());
        
        elemento = (EditText)findViewById(R.id.edit_localidad);
        filArray = new InputFilter[1];		
		filArray[0] = new InputFilter.LengthFilter(mVideoUplMan.getJsonMAXLEN("localidad"));
        elemento.setFilters(filArray);	
        
        //condiciones legales
        TextView content = (TextView)findViewById(R.id.text_condiciones);      
        // Adding the result of Html.fromHtml to a String keeps only its text. The whole TextView
        // is clickable through the listener below.
        String hyperlink = "He leído y acepto las " + Html.fromHtml("<a href=\"\">" +  getText(R.string.condiciones_legales) + "</a> ");
        content.setText(hyperlink); 
        
        content.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				cargarCondicionesLegales();
			}					
		});
        
        ImageButton buttonEnviar = (ImageButton) findViewById(R.id.button_enviar);        
        buttonEnviar.setOnClickListener(new View.OnClickListener() 
        {
	    	@Override
	        public void onClick(View v) 
	    	{
	        	// When validation fails, datosFormularioValidos has already shown its own alert,
	        	// so nothing is sent.
	        	if (datosFormularioValidos())
	        		enviar();      
	       }
	    }); 
	}
	
	/**
	 * Loads urlCondiciones into a WebView shown inside a dialog; the "Salir" button only closes
	 * the dialog.
	 */
	public void cargarCondicionesLegales()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Condiciones Legales");	
		WebView wv = new WebView(context);
		wv.loadUrl(urlCondiciones);
		alert.setView(wv);
		alert.setIcon(R.drawable.icon);
		alert.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) { }
		});
		alert.show();
	}
	
	private boolean datosFormularioValidos()
	{
		boolean valid = false;
		
		CheckBox checkbox = (CheckBox)findViewById(R.id.aceptacion_condiciones);
		// Because of short-circuit evaluation, the required fields are checked only once the
		// conditions box is ticked; both must pass for the form to be valid.
		if (checkbox.isChecked() && camposRequeridosNoVacios())
			valid = true;
		else
			Utils.showAlertDialog(context, "Para participar en el concurso debe completar todos los campos requeridos y aceptar los Términos y Condiciones de uso");
		
		return valid;
	}
	
	
	/**
	 * Fields are checked in the order nombre, email, localidad, and the method returns false at
	 * the first one that is required but empty. Fields the manager does not mark as required pass
	 * even when empty. Example: with nombre filled and a required email left blank, it returns
	 * false after the second check and localidad is never looked at.
	 */
	private boolean camposRequeridosNoVacios()
	{
		
		boolean ok = true;
		
		EditText nombre = (EditText)findViewById(R.id.edit_nombre);
        EditText email = (EditText)findViewById(R.id.edit_email);        
        EditText localidad = (EditText)findViewById(R.id.edit_localidad);		
		
        if (mVideoUplMan.getJsonRequerido("nombre"))
        	if (nombre.getText().length() <= 0)
        		ok = false;
        		    	
        if (!ok)
        	return false; 
    
        if (mVideoUplMan.getJsonRequerido("email"))
        	if (email.getText().length() <= 0)
        		ok = false;

        if (!ok)
        	return false;     
        
        if (mVideoUplMan.getJsonRequerido("localidad"))
        	if (localidad.getText().length() <= 0)
        		ok = false;	
        
        return ok;    
	}
	
	/**
	 * The progress dialog cannot be closed with back or by touching outside it. It is handed to
	 * EnviarVideoTask with the three field values, and nothing in this method closes it.
	 */
	private void enviar()
    {    	
    	EditText edit_nombre = (EditText)findViewById(R.id.edit_nombre);        
        EditText edit_email = (EditText)findViewById(R.id.edit_email);        
        EditText edit_localidad = (EditText)findViewById(R.id.edit_localidad);
    	
		final ProgressDialog pDlg = new ProgressDialog(context);
		pDlg.setMessage(getString(R.string.subiendo_video));
		pDlg.closeOptionsMenu();
    	pDlg.setCancelable(false);    	
		pDlg.setCanceledOnTouchOutside(false);
		pDlg.show();
		
		String nombre = edit_nombre.getText().toString();
		String email = edit_email.getText().toString();
		String localidad = edit_localidad.getText().toString();
		
		//enviamos la información (inc. video) al servidor y comprobamos si la subida es correcta
		EnviarVideoTask enviarVideo = new EnviarVideoTask(CamaraActivity.this, nombre, email, localidad, pDlg);
		enviarVideo.execute();
    }
	
	
	/**
	 * Its "Salir" button finishes the activity, which runs onDestroy and so deletes the clip.
	 */
	public void cargarVideoSubido()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(getString(R.string.video_ok));
		alert.setIcon(R.drawable.icon);
		alert.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) { 
				CamaraActivity.this.finish();
			}
		});
		alert.show();
	}
	
	/**
	 * Its "Salir" button only closes the dialog, leaving the form and the clip in place for
	 * another try.
	 */
	public void cargarErrorVideoSubido()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(getString(R.string.video_ko));
		alert.setIcon(R.drawable.icon);
		alert.setPositiveButton("Salir", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) { }
		});
		
		alert.show();
	}
	
	/**
	 * Returns the line-1 number only on CDMA phones; any other phone type gives an empty string.
	 */
	private String getNumTelefonoDispositivo()	
	{
		String number = "";
		TelephonyManager tel_manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		int device_type = tel_manager.getPhoneType();  
		switch(device_type) 
		{  
		  case (TelephonyManager.PHONE_TYPE_CDMA):  
			    {
			    	number = tel_manager.getLine1Number();
                    break;  
			    }  
		  	default:  
			  	{
			  		number = "";
			  		break;
			  	}
		}
		return number;		
	}	
	
	private String getEmailDispositivo()
	{
		String mMail = "";
	    // Build.VERSION.SDK is a string, so it is parsed before the comparison. Below ECLAIR the
	    // email field is pre-filled with an empty string.
	    if(Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) 
	    {
	       AccountManager accountManager = AccountManager.get(getApplicationContext());
	       Account account = getAccount(accountManager);

	       if (account != null) 
	       {
	           mMail = account.name;
	       }
	    } 

	    return mMail;
	}

	/**
	 * Returns the first account of type "com.google" in the order AccountManager gives them, or
	 * null when there are none.
	 */
	private static Account getAccount(AccountManager accountManager) {
	    Account[] accounts = accountManager.getAccountsByType("com.google");
	    Account account;
	    if (accounts.length > 0) {
	        account = accounts[0];
	    } else {
	    	account = null;
	    }
	    return account;
	}  
	
	/**
	 * filePath is cleared whenever the file existed, whatever delete returns. A path with no file
	 * behind it leaves filePath unchanged.
	 */
	final void borrarVideoDeDispositivo()
	{
		File temp = new File(filePath); 	    			   
		if(temp.exists())
		{
			temp.delete();
			filePath = "";
		}
	}
	
}
