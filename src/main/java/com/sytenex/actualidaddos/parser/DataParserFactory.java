/*
 * Chooses which DataParser handles a main outline by checking its type, version, id and category
 * attributes case-insensitively in a fixed order, and the first matching branch wins. A Live
 * section gets a live parser only if some child's version mentions android. Any other section
 * falls back to a web view or generic parser depending on its first child. A null outline, or one
 * that matches nothing, yields null.
 */
package com.sytenex.actualidaddos.parser;

import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;

import java.util.List;

public final class DataParserFactory {

	private DataParserFactory(){
	}
	
	/**
	 * Obtiene el {@link DataParser} para el outline principal.
	 * @param mainOutilne {@link OpmlOutline}
	 * @return el {@link DataParser} correspondiente, o null si no hay ninguno
	 */
	public static DataParser getDataParser(OpmlOutline mainOutilne){
		
		DataParser dataParser = null;
		// Branch order matters. The last section branch catches any section version not matched
		// above it, so a new section version has to be tested before that branch or it will never
		// be reached.
		if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && "News".equalsIgnoreCase(mainOutilne.getVersion())){
			return  new NoticiaDataParser();
		}else if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && "NotiCam".equalsIgnoreCase(mainOutilne.getVersion())){
			return  new CamaraDataParser();
		}else if(mainOutilne != null && "resource".equalsIgnoreCase(mainOutilne.getType()) && "mediaXML".equalsIgnoreCase(mainOutilne.getVersion()) && "tv".equalsIgnoreCase(mainOutilne.getId())){
			return  new TvDataParser();
		}else if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && ("Live".equalsIgnoreCase(mainOutilne.getVersion())) && !"radio".equalsIgnoreCase(mainOutilne.getId())){
//			Directos
			Seccion seccion;
			List<OpmlOutline> outlinesSecciones = mainOutilne.getOutlines();
			// Only a child whose version contains android, in any case, selects the live parser.
			// If no child does, the chain has already been passed, so null is returned rather than
			// the generic fallback.
			for(int j=0;j<outlinesSecciones.size();j++){
				seccion = new Seccion(outlinesSecciones.get(j));
				// A child with no version attribute is skipped.
				if(outlinesSecciones.get(j).getVersion() != null && outlinesSecciones.get(j).getVersion().toLowerCase().contains("android")){
					return  new DirectoDataParser();
				}
			}
		}else if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && ("Live".equalsIgnoreCase(mainOutilne.getVersion())) && "radio".equalsIgnoreCase(mainOutilne.getId())){
//			Directos
			Seccion seccion;
			List<OpmlOutline> outlinesSecciones = mainOutilne.getOutlines();
			// Same rule as the live branch above, but for the Live outline whose id is radio.
			for(int j=0;j<outlinesSecciones.size();j++){
				seccion = new Seccion(outlinesSecciones.get(j));
				if(outlinesSecciones.get(j).getVersion() != null && outlinesSecciones.get(j).getVersion().toLowerCase().contains("android")){
					return  new DirectoRadioDataParser();
				}
			}	
		}else if(mainOutilne != null && "resource".equalsIgnoreCase(mainOutilne.getType()) && "mediaXML".equalsIgnoreCase(mainOutilne.getVersion()) && "radio".equalsIgnoreCase(mainOutilne.getId())){
			return  new RadioDataParser();
		}else if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && "Videos".equalsIgnoreCase(mainOutilne.getVersion())){
			return  new WebViewDataParser();
		}else if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && "Audios".equalsIgnoreCase(mainOutilne.getVersion())){
			return  new WebViewDataParser();
		}else if(mainOutilne != null && "resource".equalsIgnoreCase(mainOutilne.getType()) && "file".equalsIgnoreCase(mainOutilne.getVersion()) && ("css".equalsIgnoreCase(mainOutilne.getCategory())||"html".equalsIgnoreCase(mainOutilne.getCategory()))){
			return  new WebDataParser();
		}else if(mainOutilne != null && "section".equalsIgnoreCase(mainOutilne.getType()) && !"Videos".equalsIgnoreCase(mainOutilne.getVersion())){
			// A section whose first child has type exactly html, compared case-sensitively here,
			// gets the web view parser. An empty child list or any other first type gets the
			// generic parser.
			if(mainOutilne.getOutlines().size() > 0 && mainOutilne.getOutlines().get(0).getType().equals("html")){
				return  new WebViewDataParser();
			}else{
				return  new GenericoDataParser();
			}
		}
		// Reached only when no branch returned, so the result is null.
		return dataParser;
	}
}
