package com.sytenex.actualidaddos.parser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.data.WebData;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Clase que obtiene el template html y el css para la vista de información de la web
 *
 */
public class WebDataParser implements DataParser {

	/**
	 * Método que descarga el template html o el css indicado en el outline 
	 */
	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutline, Context context) {
		
		// The existing "web" section data is reused so the html template and the css, which come
		// from separate outlines, end up in one object.
		WebData webData = (WebData) ((ActualidadApplication) context.getApplicationContext()).getSectionData("web");
		
		if (webData==null) {
			webData = new WebData();
			}
			// Descarga el template html
			if (("file").equalsIgnoreCase(mainOutline.getVersion()) && ("html").equalsIgnoreCase(mainOutline.getCategory())) {
				// On a download failure this stores null, overwriting any earlier template.
				webData.setHtmlTemplate(getStringFromURL(mainOutline.getXmlUrl(), context));

				// Descarga el css
			} else if (("file").equalsIgnoreCase(mainOutline.getVersion()) && ("css").equalsIgnoreCase(mainOutline.getCategory())) {
				// Same as the template: a failed download stores null.
				webData.setCss(getStringFromURL(mainOutline.getXmlUrl(), context));
			}

			return webData;
	}
	
	/**
	 * Método que devuelve en un string el resultado de leer una url. 
	 */
	private String getStringFromURL(String texturl, Context context) {
		URL url;
		try {
			url = new URL(texturl);
			URLConnection urlconnection = HttpInstrumentation.openConnection(url.openConnection());
			// The body is always decoded as UTF-8, whatever charset the server declares.
			InputStreamReader inputstreamreader= new InputStreamReader(urlconnection.getInputStream(),"utf-8"); 
			StringBuffer aux = new StringBuffer(); 
			char buffer[] = new char[100];
			int leido;
			// read() returns -1 at end of stream; the loop also stops on a 0-length read.
			while ((leido = inputstreamreader.read(buffer))>0){
				aux.append(buffer,0,leido);
				}
			
			return aux.toString();
			
		} catch (IOException e) {
			// Muestra un alertDialog con el error
			AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setMessage(context.getString(R.string.error)); 
			ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});

			ad.show();	
		}
		
		// Reached only after an IOException, once the error dialog is shown.
		return null;
	}

}
