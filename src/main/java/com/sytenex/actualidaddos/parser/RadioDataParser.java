package com.sytenex.actualidaddos.parser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.RadioData;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.model.Radio;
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
 * Clase que parsea el XML con los datos de la radio
 * 
 */
public class RadioDataParser implements DataParser {

	/**
	 * Método que parsea el xml con los datos de la radio 
	 */
	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutline, Context context) {
		
		// The result is returned even when parsing fails, so callers get a RadioData whose radio
		// may be unset rather than null.
		final RadioData radioData = new RadioData();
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
				private static final String ATTR_TEXTO_BOTON = "labelbutton";
				private static final String ATTR_EMSIRA = "title";
				private static final String ATTR_STAT_REPEAT = "repeat";

				private Radio radio = null;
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
						// Only the first active media element is kept: once radio is set, later
						// media elements are ignored.
						if (("yes".equalsIgnoreCase(attributes.getValue(ATTR_ACTIVO)))&& (radio==null)) {
							radio = new Radio();
							// Always true here, because the enclosing condition already required
							// active="yes".
							radio.setActivo("yes".equalsIgnoreCase(attributes.getValue(ATTR_ACTIVO)));
							radio.setUrlImagenNoticia(attributes.getValue(ATTR_ICONO));
							radio.setTituloNoticia(attributes.getValue(ATTR_TEXTO_BOTON));
							radio.setUrlStream(attributes.getValue(ATTR_STREAM));
							radio.setId(attributes.getValue(ATTR_ID));
							radio.setEmisora(attributes.getValue(ATTR_EMSIRA));
							radioData.setRadio(radio);

						}
					}
					// Estamos en el elemento pviista
					if (radio!=null && localName.equalsIgnoreCase(TAG_PVISTA)) {
						// A fresh buffer per pvista element discards any text collected before it;
						// characters() only appends while texto is non-null.
						texto= new StringBuffer();
						radio.setEstadisticaRepeticion(attributes.getValue(ATTR_STAT_REPEAT));
					}	
				}

				/**
				 * Método que recibe el texto final del elemento pvista 
				 */
				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {

					// Recibe el texto final del elemento 
					if(radio!=null && texto!=null && localName.equals(TAG_PVISTA)){
						// Text may arrive in several characters() calls, so it is joined and
						// trimmed only at the end tag.
						radio.setEstadisticaUrl(texto.toString().trim());
						// Setting texto to null stops text outside pvista from being collected
						// until the next pvista starts.
						texto = null;	
					}
				}

				/**
				 * Método que recibe el texto entre etiquetas de un elemento
				 */
				@Override
				public void characters(char[] ch, int start, int length) {
					// Concatenación de texto
					if(texto!=null){
						texto.append(ch, start, length);
					}

				}


			}); 

		}catch (Exception e) {
			// Muestra un alertDialog con el error
			AlertDialog ad = new AlertDialog.Builder(context).create();
			// Any failure (network, malformed XML, parser setup) shows the same generic error; the
			// exception itself is not logged.
			ad.setMessage(context.getString(R.string.error)); 

			ad.setButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});

			ad.show();	
		}

		// Returned with whatever was parsed before a failure, possibly with no radio set.
		return radioData;
	}
	


}
