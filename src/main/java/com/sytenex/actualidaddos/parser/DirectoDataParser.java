/*
 * Builds a DirectoData for a live section. Children whose version mentions android become
 * sections, and the last non-empty prefix among them is kept for stream URLs. It then starts two
 * background tasks, one on the second section's feed and one on a JSON endpoint. Both go through
 * conexionDatos and the shared parser field to fill the upcoming and current live lists. Meanwhile
 * it parses the first section's XML feed on the calling thread, adding featured items to the
 * featured list. The data is returned before the tasks finish, so its lists can still change
 * afterwards.
 */
package com.sytenex.actualidaddos.parser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.DirectoData;
import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.json.RestJsonClient;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.DirectosHLSParser;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.SeccionDirecto;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.ImageCache;
import com.sytenex.actualidaddos.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoDataParser implements DataParser {

	/**
	 * Each conexionDatos call replaces this parser, and each background task reads it right after
	 * its own call.
	 */
	DirectosHLSParser parser;
	Context mContext;
	/**
	 * These point at the lists owned by the DirectoData being built, so filling them here fills
	 * the returned data.
	 */
	SeccionDirecto directosAhora;
	SeccionDirecto directosProximos;
	private SeccionDirecto directosDestacados;

	/**
	 * Empty means no prefix, and buildPrefixUrl leaves URLs unchanged in that case. The field
	 * persists across parseData calls on the same instance.
	 */
	private String prefixHLS = "";
	
	@Override
	public SectionData parseData(Opml opml, OpmlOutline mainOutilne, Context ctx) {
		
		Log.i("PARSE_DATA", "DirectoData");
		
		DirectoData directoData = new DirectoData();
		
		// Kept so the background tasks' onPostExecute can build an error dialog after parseData
		// has returned.
		mContext = ctx;
		
//		Obtencion de imagenes
		ActualidadApplication app = (ActualidadApplication) ctx.getApplicationContext();
		ImageCache cache = app.getImageCache();
		
		
		ArrayList<Seccion> secciones = new ArrayList<Seccion>();

		this.directosDestacados = directoData.getDirectosDestacados();
		this.directosAhora = directoData.getDirectosAhora();
		this.directosProximos = directoData.getDirectosProximos();
		
		//icono
		directoData.setIcono(cache.getBitmap(mainOutilne.getUrl()));
		//nombre
		directoData.setTexto(mainOutilne.getText());
		Seccion seccion;
		List<OpmlOutline> outlinesSecciones = mainOutilne.getOutlines();
		for(int j=0;j<outlinesSecciones.size();j++){
			seccion = new Seccion(outlinesSecciones.get(j));
			// Only children whose version contains android, in any case, are kept. Indexes 0 and 1
			// below therefore mean the first and second such children, so at least two are
			// required.
			if(outlinesSecciones.get(j).getVersion() != null && outlinesSecciones.get(j).getVersion().toLowerCase().contains("android")){
				//directos
				if(outlinesSecciones.get(j).getPrefix()!=null && !outlinesSecciones.get(j).getPrefix().equals("")){
					// A later child with a non-empty prefix replaces an earlier one, so the last
					// such prefix wins.
					prefixHLS = outlinesSecciones.get(j).getPrefix();
				}
				secciones.add(seccion);
			}
		}
		
		Log.i("PARSE_DATA", "DirectoData secciones "+secciones.size());
		directoData.setSecciones(secciones);

//		Directos a partir del feed de la segunda seccion.
		AsyncTask<String, Void, Boolean> getRSS = new AsyncTask<String, Void, Boolean>(){
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// conexionDatos catches its own connection and JSON errors, so those still end in
				// true. Only an exception that escapes the try makes the result false and shows
				// this dialog.
				if(Boolean.FALSE.equals(result)){
					AlertDialog ad = new AlertDialog.Builder(mContext).create();
					ad.setMessage(mContext.getString(R.string.error));
					ad.setButton(mContext.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface arg0, int arg1) {}
					});
					ad.show();
				}
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// false: el contenido es el XML del RSS
					conexionDatos(params[0], false);
					
					// Data is copied only when parse succeeds, and here the upcoming list is set
					// without the update flag.
					if(parser!=null && parser.parse()){
						directosProximos.setData(parser.getDirectosProximos());
						directosAhora.setData(parser.getDirectosAhora());
					}
				}catch(Exception e){
					e.printStackTrace();
					return false;
				}
				return true;
			}
		};
		// execute returns at once, so parseData goes on without waiting for this feed.
		getRSS.execute(secciones.get(1).getURLFeedRSS());

		AsyncTask<String, Void, Boolean> getJSON = new AsyncTask<String, Void, Boolean>(){
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(Boolean.FALSE.equals(result)){
					AlertDialog ad = new AlertDialog.Builder(mContext).create();
					ad.setMessage(mContext.getString(R.string.error));
					ad.setButton(mContext.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface arg0, int arg1) {}
					});
					ad.show();
				}
			}
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// true: el contenido es JSON
					conexionDatos(params[0], true);
					
					if(parser!=null && parser.parse()){
						// The extra true marks this as an update of the upcoming list, which the
						// feed task above fills without the flag.
						directosProximos.setData(parser.getDirectosProximos() , true);//update=true
						directosAhora.setData(parser.getDirectosAhora());
					}
				}catch(Exception e){
					e.printStackTrace();
					return false;
				}
				return true;
			}
		};
		// An empty configured API base makes the task use a fixed endpoint instead.
		if(!Utils.URL_API.equals("") && !(Utils.URL_API.equals(null))){
			getJSON.execute(Utils.URL_API + "/directos/proximos.json");
		}else{
			getJSON.execute("http://www.broadcaster.example/api/directos/proximos.json");
		}

//		Se obtienen los directos del feed de la primera seccion.
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			
			// This parse is synchronous on the calling thread. parseData returns only after the
			// first section's feed has been read, while the two tasks above may still be running.
			sp.parse(secciones.get(0).getURLFeedRSS(), new DefaultHandler() {
				
				private StringBuffer texto = new StringBuffer();
				private Directo directoEnCurso = null;
				private static final String ATTR_ICONO = "icon";
				private static final String ATTR_ID = "id";
				private static final String ATTR_STREAM = "stream";
				private static final String ATTR_TITULO = "title";
				private static final String ATTR_HORA_INICIO = "inicio";
				private static final String ATTR_MOMENTO_ALERTA = "alerta";
				private static final String ATTR_ACTIVO = "active";
				
				private static final String ATTR_DESTACADO = "featured";
				private static final String ATTR_LBLBUTTON = "labelbutton";
				
				private static final String TAG_MEDIA = "media";
				private static final String ATTR_STAT_REPEAT = "repeat";
				private static final String TAG_PVISTA = "pvista";
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

					// Each media element starts a new Directo. Active and featured are true only
					// for a case-insensitive yes, and banner is true only when labelbutton equals
					// BANNER, ignoring case.
					if(localName.equalsIgnoreCase(TAG_MEDIA)){
						directoEnCurso = new Directo();
						Log.i("PARSE_DATA", "DirectoData new Directo");
						directoEnCurso.setActivo("yes".equalsIgnoreCase(attributes.getValue(ATTR_ACTIVO)));
						directoEnCurso.setUrlImagenNoticia(attributes.getValue(ATTR_ICONO));
						directoEnCurso.setTituloNoticia(attributes.getValue(ATTR_TITULO));
						directoEnCurso.setHoraNoticia(attributes.getValue(ATTR_HORA_INICIO));
						directoEnCurso.setUrlStream(attributes.getValue(ATTR_STREAM));
						
						directoEnCurso.setId(attributes.getValue(ATTR_ID));
						directoEnCurso.setMomentoAlerta(attributes.getValue(ATTR_MOMENTO_ALERTA));
						directoEnCurso.setDestacado("yes".equalsIgnoreCase(attributes.getValue(ATTR_DESTACADO)));
						directoEnCurso.setBanner("BANNER".equalsIgnoreCase(attributes.getValue(ATTR_LBLBUTTON)));
						
						if(directoEnCurso.isBanner()){
							// A banner item is stored in a static Utils field, so the last banner
							// in the feed wins.
							Utils.banner = directoEnCurso;
						}
						
						if(directoEnCurso.isDestacado()){
							// Only featured items are added to a list here, the shared featured
							// list of the returned data.
							directosDestacados.addDirecto(directoEnCurso);
						}
					}
					//Estadisticas
					if(directoEnCurso != null && localName.equalsIgnoreCase(TAG_PVISTA)){
						// A pvista element inside a media item resets the buffer so that its
						// character data becomes the statistics URL; the repeat value comes from
						// its attribute.
						this.texto = new StringBuffer();
						directoEnCurso.setEstadisticaRepeticion(attributes.getValue(ATTR_STAT_REPEAT));
					}
				}
				
				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					//Estadisticas
					if(localName.equals(TAG_PVISTA)){
						// This is the trimmed text collected since the pvista start tag. The
						// buffer is then nulled, so text after it is dropped until the next pvista
						// resets it.
						directoEnCurso.setEstadisticaUrl(this.texto.toString().trim());
						this.texto = null;
					}
				}
				
				@Override
				public void characters(char[] ch, int start, int length) {
					//Estadisticas
					if(this.texto != null)
						this.texto.append(ch, start, length);
				}
			});
		}catch(Exception e){
			// Any failure creating or running the SAX parser shows a generic error dialog; the
			// partly filled data is still returned.
			AlertDialog ad = new AlertDialog.Builder(ctx).create();
			ad.setMessage(ctx.getString(R.string.error));
			ad.setButton(ctx.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface arg0, int arg1) {}
			});
			ad.show();
		}
		
		Log.i("PARSE_DATA", "DirectoData finish parser");
		
		return directoData;
	}

	/**
	 * Inserta el prefijo HLS tras el host de la URL del directo.
	 * @param jsonLLamada URL original
	 * @return URL con el prefijo, o la original si no hay prefijo
	 */
	final String buildPrefixUrl(final String jsonLLamada){
		// The prefix is inserted as a path segment after the stream host by plain text
		// replacement, so every occurrence of that host text changes. With prefix p,
		// host/live/a.m3u8 becomes host/p/live/a.m3u8. A null input comes back as null.
		String jsonLLamadaPrefijo = jsonLLamada;
		
		if(jsonLLamada!= null && !prefixHLS.equals("")){
			jsonLLamadaPrefijo = jsonLLamada.replace("http://streams.example", "http://streams.example/"+prefixHLS);
		}
		
		return jsonLLamadaPrefijo;
	}

	/**
	 * Conecta con la URL indicada e inicializa el parser de directos.
	 * @param jsonLLamada URL a consultar
	 * @param isJSON true si el contenido es JSON, false si es el XML del RSS
	 * @return true si se pudo inicializar el parser
	 */
	final boolean conexionDatos(String jsonLLamada, boolean isJSON){
		boolean jsonAvailable = false;
		
		// A fresh parser is created before connecting, so even when the connection fails the field
		// holds a new, uninitialised parser rather than the previous one.
		parser = new DirectosHLSParser();
		
		try {
			JSONObject jsonObject = RestJsonClient.connect(jsonLLamada);

			// init lee "now": el feed de la segunda seccion (isJSON false) trae los directos de ahora
			parser.init(jsonObject, !isJSON);
			
			// Set only when both connect and init succeed; the three caught exception types are
			// logged and leave the result false.
			jsonAvailable = true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonAvailable;
	}
}
