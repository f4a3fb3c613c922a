package com.sytenex.actualidaddos.parser;

import android.content.Context;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.data.WebViewData;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que obtiene la información de la vista de la WebView
 *
 */
public class WebViewDataParser implements DataParser {
	
	/**
	 * Kept as a field so setFullScreen() can change the same object that parseData() returned; a
	 * second parseData() call on this parser overwrites it.
	 */
	private WebViewData webViewData = new WebViewData();

	/**
	* Método que implementa el método de la interfaz DataParser y obtiene los datos de la vista a partir del outline
	*/
	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutline, Context context) {
		
		// Obtenemos el imageCache para cargar la imagen
		ImageCache imageCache = ((ActualidadApplication) context.getApplicationContext()).getImageCache();

		ArrayList<Seccion> secciones = new ArrayList<Seccion>();
		webViewData.setIcono(imageCache.getBitmap(mainOutline.getUrl()));
		webViewData.setUrlImagen(mainOutline.getUrl());
		
		if (mainOutline.getNavigation()!=null){
			// Any value other than "true" (any letter case) disables navigation; a missing value
			// does too.
			webViewData.setNavigation(mainOutline.getNavigation().equalsIgnoreCase("true"));
		} else {
			webViewData.setNavigation(false);
		}
		
		// Fullscreen is on only when the outline version is "FullScreen" in any letter case.
		webViewData.setFullscreen(("FullScreen").equalsIgnoreCase(mainOutline.getVersion()));
		webViewData.setId(mainOutline.getId());
		
		// Obtenemos la lista de outlines 
		List<OpmlOutline> outlinesSecciones = mainOutline.getOutlines();
		// Each child outline becomes a section; the text keeps only the last section's title, or
		// stays unset when there are none.
		for (int j = 0; j < outlinesSecciones.size(); j++){
			Seccion seccion = new Seccion(outlinesSecciones.get(j));
			webViewData.setTexto(seccion.getTitulo());
			secciones.add(seccion);
		}
		webViewData.setSecciones(secciones);
		
		return webViewData;
	}
	
	public void setFullScreen(){
		webViewData.setFullscreen(true);
	}

}
