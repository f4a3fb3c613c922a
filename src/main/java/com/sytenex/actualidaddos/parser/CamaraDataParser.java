/*
 * Builds a CamaraData from a camera-style main outline. The icon, image URL, navigation and
 * fullscreen flags, the two texts, the form and the version come from the main outline. Each child
 * outline then becomes a Seccion, and its title, help, form and XML URLs are copied onto the data.
 * Those copies are overwritten on each pass, so the data ends up holding the last child's values,
 * while every child stays in the section list.
 */
package com.sytenex.actualidaddos.parser;

import android.content.Context;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.data.CamaraData;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class CamaraDataParser implements DataParser {

	/**
	 * There is one CamaraData per parser instance, and both parseData and setFullScreen act on it.
	 */
	private CamaraData camaraData = new CamaraData();

	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutilne, Context ctx) {
		ActualidadApplication app = (ActualidadApplication) ctx.getApplicationContext();
		ImageCache cache = app.getImageCache();
		
		ArrayList<Seccion> secciones = new ArrayList<Seccion>();
		//icono
		camaraData.setIcono(cache.getBitmap(mainOutilne.getUrl()));
		
		camaraData.setUrlImagen(mainOutilne.getUrl());
		// A missing navigation attribute means false; otherwise only a case-insensitive "true"
		// turns navigation on.
		if(mainOutilne.getNavigation() != null){
			camaraData.setNavigation(mainOutilne.getNavigation().equalsIgnoreCase("true"));
		}else{
			camaraData.setNavigation(false);
		}
		
		
		// Fullscreen comes from the version attribute. A null version gives false, because the
		// literal is the receiver of equalsIgnoreCase.
		camaraData.setFullscreen(("FullScreen".equalsIgnoreCase(mainOutilne.getVersion())));
		camaraData.setText1(mainOutilne.getText1());
		camaraData.setText2(mainOutilne.getText2());
		camaraData.setFormulario(mainOutilne.getFormulario());
		camaraData.setVersion(mainOutilne.getVersion());
		
		Seccion seccion;
		List<OpmlOutline> outlinesSecciones = mainOutilne.getOutlines();
		for(int j=0;j<outlinesSecciones.size();j++){
			
			seccion = new Seccion(outlinesSecciones.get(j));
			camaraData.setTexto(seccion.getTitulo());
			camaraData.setUrlAyuda(seccion.getUrlAyuda());
			camaraData.setUrlFormulario(seccion.getUrlFormulario());
			camaraData.setXmlUrl(seccion.getXmlUrl());
			secciones.add(seccion);
		}
		camaraData.setSecciones(secciones);
		return camaraData;
	}
	
	/**
	 * Forces fullscreen on regardless of the outline. A later parseData call recomputes the flag
	 * from the version and can turn it off again.
	 */
	public void setFullScreen(){
		camaraData.setFullscreen(true);
	}
	
}
