/*
 * Turns a news-style main outline into the subclass's ActualidadData. It copies the icon, the name
 * and an upper-cased id from the outline, then builds one Seccion per child outline and loads news
 * for the open or mandatory ones. The result lists mandatory sections first and the rest after.
 * Subclasses must assign actualidadData before parseData runs, because this class never creates
 * it; each call fills and returns that same instance.
 */
package com.sytenex.actualidaddos.parser;

import android.content.Context;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.ActualidadData;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public abstract  class ActualidadDataParser implements DataParser {

	/**
	 * Each subclass constructor sets this field. parseData writes into this one object and returns
	 * it, so a second call overwrites the first call's values.
	 */
	protected ActualidadData actualidadData; 

	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutilne, Context ctx) {
		
//		Obtencion de imagenes
		ActualidadApplication app = (ActualidadApplication) ctx.getApplicationContext();
		ImageCache cache = app.getImageCache();

		if("true".equalsIgnoreCase(ctx.getResources().getString(R.string.configuracion_precargar_noticias))){
		}
		
		ArrayList<Seccion> secciones = new ArrayList<Seccion>();
		
		// Non-mandatory sections wait here so they can be appended after every mandatory one, and
		// each group keeps its original order. For children M1, N1, M2 the final list is M1, M2,
		// N1.
		ArrayList<Seccion> noMandatory = new ArrayList<Seccion>();
		
		//icono
		actualidadData.setIcono(cache.getBitmap(mainOutilne.getUrl()));
		//nombre
		actualidadData.setTexto(mainOutilne.getText());
		// The id is the display text upper-cased, so two outlines whose text differs only in case
		// get the same id.
		actualidadData.setId(mainOutilne.getText().toUpperCase());
		
		Seccion seccion;
		List<OpmlOutline> outlinesSecciones = mainOutilne.getOutlines();

//		Se obtienen las secciones.
		for(int j=0;j<outlinesSecciones.size();j++){
			
			// News is loaded inside the loop, so every open or mandatory section has fetched its
			// news before parseData returns.
			seccion = new Seccion(outlinesSecciones.get(j));
			if(seccion.isMandatory()){
				//si es mandatory se inserta en orden.
				secciones.add(seccion);
			}else{
				noMandatory.add(seccion);
			}
			
			//se cargan las noticias de las secciones abiertas u obligatorias.
			if(seccion.isOpen() || seccion.isMandatory())
				seccion.getNoticias(ctx);
		}
		//incluimos las noMandatory al final.
		secciones.addAll(noMandatory);
		actualidadData.setSecciones(secciones);
		return actualidadData;
	}
	
}
