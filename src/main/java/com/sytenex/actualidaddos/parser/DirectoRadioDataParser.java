/*
 * Builds a RadioData for the live radio section. Children whose version mentions android become
 * sections, and the last non-empty prefix among them is stored. The first such section's XML feed
 * is parsed on the calling thread, adding one Directo per media element to the radio list. There
 * are no background tasks, so the list is complete, or only partly filled after an error, when the
 * data is returned.
 */
package com.sytenex.actualidaddos.parser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.RadioData;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.DirectosHLSParser;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.SeccionDirecto;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoRadioDataParser implements DataParser {

	private DirectosHLSParser parser;
	
	/**
	 * Alias of the RadioData's own list, taken before parsing so that addDirecto fills the
	 * returned data.
	 */
	private SeccionDirecto directosRadio;

	/**
	 * Holds the last non-empty prefix among the android children, and stays empty when none has
	 * one.
	 */
	private String prefixHLS = "";
	
	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutilne, Context ctx) {
		
		
		RadioData directoData = new RadioData();
		
		
//		Obtencion de imagenes
		ActualidadApplication app = (ActualidadApplication) ctx.getApplicationContext();
		ImageCache cache = app.getImageCache();

		ArrayList<Seccion> secciones = new ArrayList<Seccion>();
		
		this.directosRadio = directoData.getDirectos();
		
		//icono
		directoData.setIcono(cache.getBitmap(mainOutilne.getUrl()));
		//nombre
		directoData.setTexto(mainOutilne.getText());
		Seccion seccion;
		List<OpmlOutline> outlinesSecciones = mainOutilne.getOutlines();
		for(int j=0;j<outlinesSecciones.size();j++){
			seccion = new Seccion(outlinesSecciones.get(j));
			// At least one android child is needed, because the first one's feed is parsed below.
			if(outlinesSecciones.get(j).getVersion() != null && outlinesSecciones.get(j).getVersion().toLowerCase().contains("android")){
				//directos
				if(outlinesSecciones.get(j).getPrefix()!=null && !outlinesSecciones.get(j).getPrefix().equals("")){
					prefixHLS = outlinesSecciones.get(j).getPrefix();
				}
				
				secciones.add(seccion);
			}
		}
		try{
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			
			// The parse is synchronous, so the call blocks until the whole feed has been read.
			sp.parse(secciones.get(0).getURLFeedRSS(), new DefaultHandler() {
				
				private StringBuffer texto = new StringBuffer();

				private Directo directoEnCurso = null;
				private static final String ATTR_ICONO = "icon";
				private static final String ATTR_ID = "id";
				private static final String ATTR_STREAM = "stream";
				private static final String ATTR_TITULO = "title";
				
				private static final String ATTR_ACTIVO = "active";
				private static final String ATTR_DESTACADO = "featured";
				
				private static final String ATTR_LBLBUTTON = "labelbutton";
				
				private static final String TAG_MEDIA = "media";
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					
					// Every media element is added whether featured or not. Only icon, title,
					// stream, id, active and featured are read; there is no start time, alert,
					// banner or statistics as in the TV live parser.
					if(localName.equalsIgnoreCase(TAG_MEDIA)){
						directoEnCurso = new Directo();
						directoEnCurso.setActivo("yes".equalsIgnoreCase(attributes.getValue(ATTR_ACTIVO)));
						directoEnCurso.setUrlImagenNoticia(attributes.getValue(ATTR_ICONO));
						directoEnCurso.setTituloNoticia(attributes.getValue(ATTR_TITULO));
						
						directoEnCurso.setUrlStream(attributes.getValue(ATTR_STREAM));

						directoEnCurso.setId(attributes.getValue(ATTR_ID));
						directoEnCurso.setDestacado("yes".equalsIgnoreCase(attributes.getValue(ATTR_DESTACADO)));
						
						// Each item is added as soon as its start tag is seen, because all its
						// data comes from attributes.
						directosRadio.addDirecto(directoEnCurso);
						
					}

				}
				
				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
				}
				
				@Override
				public void characters(char[] ch, int start, int length) {
					if(this.texto != null)
						this.texto.append(ch, start, length);
				}
			});
			
		}catch(Exception e){
			// On failure the error dialog is shown, and the data is still returned with whatever
			// items were added before the error.
			e.printStackTrace();
			AlertDialog ad = new AlertDialog.Builder(ctx).create();
			ad.setMessage(ctx.getString(R.string.error));
			ad.setButton(ctx.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface arg0, int arg1) {}
			});
			ad.show();
		}
	
		// Sets back the same list object that getDirectos returned at the top.
		directoData.setDirectos(directosRadio);
		return directoData;
	}

}
