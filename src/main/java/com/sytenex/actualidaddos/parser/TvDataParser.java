package com.sytenex.actualidaddos.parser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.data.TvData;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Clase que parsea el XML de la información de la TV
 *
 */
public class TvDataParser implements DataParser {

	/**
	 * Método que implementa el método de la interfaz DataParser y parsea el xml con los datos de la cadena correspondiente
	 */
	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutline, Context context) {

		final TvData tvData = new TvData();
		try{

			// Creación del parsser
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser(); 
			
			// Parseo del XML
			parser.parse(mainOutline.getXmlUrl(), new DefaultHandler(){

				private static final String TAG_MEDIA = "media";
				private static final String TAG_PVISTA = "pvista";
				private static final String ATTR_ACTIVO = "active";
				private static final String ATTR_ID = "id";
				private static final String ATTR_STREAM = "stream";
				private static final String ATTR_ICONO = "icon";
				private static final String ATTR_HORA_INICIO = "inicio";
				private static final String ATTR_TEXTO_BOTON = "labelbutton";
				private static final String ATTR_STAT_REPEAT = "repeat";
				private static final String ATTR_DESTACADO = "featured";
				private static final String ATTR_MOMENTO_ALERTA = "alerta";		

				private Directo tv = null;
				private StringBuffer texto = new StringBuffer();

				/**
				 * No se resuelven entidades externas
				 */
				@Override
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
					// Every external entity resolves to empty input, so the parser never fetches
					// DTDs or entities from the network.
					return new InputSource(new StringReader(""));
				}

				/**
				 * Método que recibe el texto inicial del elemento media y pvista 
				 */
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {

					// Estamos en el elemento media
					if (localName.equalsIgnoreCase(TAG_MEDIA)) {
						// Only the active media element whose id is exactly "1810" is kept; a
						// later matching element replaces the earlier one.
						if ((("yes").equalsIgnoreCase(attributes.getValue(ATTR_ACTIVO)))&&("1810").equalsIgnoreCase(attributes.getValue(ATTR_ID))) {
							tv = new Directo();
							// Always true here, because the enclosing condition already required
							// active="yes".
							tv.setActivo(("yes").equalsIgnoreCase(attributes.getValue(ATTR_ACTIVO)));
							tv.setUrlImagenNoticia(attributes.getValue(ATTR_ICONO));
							tv.setTituloNoticia(attributes.getValue(ATTR_TEXTO_BOTON));
							tv.setHoraNoticia(attributes.getValue(ATTR_HORA_INICIO));
							tv.setUrlStream(attributes.getValue(ATTR_STREAM));
							tv.setId(attributes.getValue(ATTR_ID));
							tv.setMomentoAlerta(attributes.getValue(ATTR_MOMENTO_ALERTA));
							// Featured is true only for "yes" in any letter case; a missing
							// attribute gives false.
							tv.setDestacado(("yes").equalsIgnoreCase(attributes.getValue(ATTR_DESTACADO)));
							tvData.setTv(tv);
						}
					}
					// Estamos en el elemento pvista
					if (tv!=null && localName.equalsIgnoreCase(TAG_PVISTA)) {
						// A fresh buffer per pvista element discards any text collected before it,
						// and pvista is read only after a matching media element.
						texto= new StringBuffer();
						tv.setEstadisticaRepeticion(attributes.getValue(ATTR_STAT_REPEAT));
					}	
				}

				/**
				 * Método que recibe el texto final del elemento pvista 
				 */
				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {

					// Estamos en el elemento pvista
					if(tv!=null && texto!=null && localName.equals(TAG_PVISTA)){
						// Text may arrive in several characters() calls, so it is joined and
						// trimmed only at the end tag.
						tv.setEstadisticaUrl(texto.toString().trim());
						texto = null;	
					}
				}

				/**
				 * Método que recibe el texto entre etiquetas de un elemento
				 */
				@Override
				public void characters(char[] ch, int start, int length) {

					if(texto!=null){
						texto.append(ch, start, length);
					}

				}
			}); 

		}catch (Exception e) {
			// Muestra un alertDialog con el error
			AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setMessage(context.getString(R.string.error)); 
			ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});

			ad.show();	
		}
		
		// Returned even after a failure, in which case the tv may never have been set.
		return tvData;
	}

}
