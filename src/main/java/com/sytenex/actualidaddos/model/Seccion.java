package com.sytenex.actualidaddos.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytenex.actualidaddos.model.opml.OpmlOutline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Esta clase define las características de una sección, que equivale a un
 * canal RSS con sus noticias
 * 
 */
public class Seccion {
	
	private String id = null;
	private List<Noticia> noticias = null;
	private String URLFeedRSS = null;
	private boolean mandatory = false;
	private String titulo = null;
	private String urlAyuda = null;
	private String urlFormulario = null;
	private String xmlUrl = null;
	private boolean open = false;
	
	public Seccion(OpmlOutline outlineSeccion){
		this.id = outlineSeccion.getId();
		// URLFeedRSS and xmlUrl start equal and only diverge through their setters; the download
		// always uses URLFeedRSS.
		this.URLFeedRSS = outlineSeccion.getXmlUrl();
		// version is a single string, so the outline can never make both mandatory and open true;
		// any other value leaves both false.
		this.mandatory = "mandatory".equalsIgnoreCase(outlineSeccion.getVersion());
		this.titulo = outlineSeccion.getText();
		this.urlAyuda = outlineSeccion.getUrlAyuda();
		this.urlFormulario = outlineSeccion.getUrlFormulario();
		this.xmlUrl = outlineSeccion.getXmlUrl();
		this.open = "open".equalsIgnoreCase(outlineSeccion.getVersion());
	}

	/**
	 * Método que descarga y parsea las noticias del feed RSS
	 * 
	 * @param context
	 * @return devuelve un List de noticias con todos los datos propios de cada una, o null si la
	 *         descarga o el parseo fallan
	 */
	@SuppressWarnings("unused")
	private List<Noticia> parseNoticias(Context context) {
		
		// Final so the anonymous handler can add items to it while parsing.
		final List<Noticia> retorno = new ArrayList<Noticia>();
		try {
			/* Almacenamos todo el documento Parse XML */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Desactivamos las entidades externas
			try {
				// If the parser rejects either feature, the exception is swallowed and parsing
				// continues with the parser's default entity handling.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// El parser no admite estas opciones
			}

			DefaultHandler defaultHandler = new DefaultHandler() {
				private static final String TAG_ITEM = "item";
				private static final String TAG_TITLE = "title";
				private static final String TAG_CONTENIDO = "description";
				private static final String TAG_ENLACE = "link";
				private static final String TAG_CATEGORY = "category";
				private static final String TAG_FECHA_PUBLICACION = "pubdate";
				private static final String TAG_URL_IMAGEN_ENCLOSURE = "enclosure";
				private static final String URL_NS_VIDEO = "http://search.yahoo.com/mrss/";
				private static final String TAG_VIDEO = "content";
				private static final String TAG_STATS = "text";
				private static final String TAG_GUID = "guid";
				private static final String TAG_URL_IMAGEN_MRSS = "thumbnail";
				private static final String ATTR_URL_IMAGEN = "url";
				private static final String ATTR_TYPE_MEDIUM = "medium";
				private static final String ATTR_URL_VIDEO = "url";
				private static final String ATTR_STATS_START = "start";
				private static final String ATTR_STATS_TYPE = "type";
				private static final String VALUE_TYPE_MEDIUM_VIDEO = "video";
				private static final String VALUE_TYPE_WEBVIEW = "webView";
				private static final String VALUE_TYPE_STATS_PVISTA = "pvista";


				private boolean tratandoItem = false;
				private boolean isStat = false;

				private StringBuffer texto = new StringBuffer();
				private Noticia noticiaEnCurso = null;

				@Override
				public void startElement(String uri, String localName, String qName,
						Attributes attributes) throws SAXException {
					// Local names are compared ignoring case, so "pubDate" in a feed matches
					// "pubdate" here.
					if (localName.equalsIgnoreCase(TAG_ITEM)) {
						tratandoItem = true;
						noticiaEnCurso = new Noticia();
					}
					// Everything below applies only between the start and end of an item, so
					// channel-level title, link and description are never read.
					if (tratandoItem) {
						// Tratamos las URL de los videos (Las almacenamos)
						if (URL_NS_VIDEO.equalsIgnoreCase(uri)
								&& TAG_VIDEO.equalsIgnoreCase(localName)
								&& VALUE_TYPE_MEDIUM_VIDEO.equalsIgnoreCase(attributes
										.getValue(ATTR_TYPE_MEDIUM))) {
							noticiaEnCurso.setUrlVideo(attributes
									.getValue(ATTR_URL_VIDEO)); // Almacena la
																// URL del video
							noticiaEnCurso.setContenidoEnVideo(true);
						}
						// Tratamos las URL de las noticias genéricas
						if (URL_NS_VIDEO.equalsIgnoreCase(uri)
								&& TAG_VIDEO.equalsIgnoreCase(localName)) {
							// This is reached for every content element in the media namespace,
							// whatever its medium, so any such element marks the item as video.
							// Only type="webView" turns it into a generic item and clears that
							// flag.
							noticiaEnCurso.setUrlVideo(attributes
									.getValue(ATTR_URL_VIDEO)); // Almacena la
																// URL
							noticiaEnCurso.setContenidoEnVideo(true); // Ponemos
																		// el
																		// flag
																		// a
																		// true
																		// para
																		// que
																		// se
																		// muestre
																		// el
																		// icono
																		// de
																		// play
																		// sobre
																		// la
																		// imagen
							if (VALUE_TYPE_WEBVIEW.equalsIgnoreCase(attributes
									.getValue(ATTR_STATS_TYPE))) {
								noticiaEnCurso.setGenerico(true);
								noticiaEnCurso.setContenidoEnVideo(false);
							}
						}
						// Reiniciamos el texto para almacenar la información del tag GUID
						if (localName.equalsIgnoreCase(TAG_GUID)) {
							texto = new StringBuffer();
						}
						// Tratamos las estadísticas (almacenando la información)
						if (URL_NS_VIDEO.equalsIgnoreCase(uri)
								&& TAG_STATS.equalsIgnoreCase(localName)
								&& VALUE_TYPE_STATS_PVISTA.equalsIgnoreCase(attributes
										.getValue(ATTR_STATS_TYPE))) {
							texto = new StringBuffer();
							// Almacena el valor de inicio de las estadísticas
							noticiaEnCurso.setEstadisticaRepeticion(attributes
									.getValue(ATTR_STATS_START));
							// isStat marks that the next closing text element carries the
							// statistics URL. A text element without type="pvista" is not stored,
							// and the flag is cleared once used.
							isStat = true;
						}
						// Reiniciamos el StringBuffer (de texto) en cada tag de la
						// los elementos del listado de noticias
						else if (localName.equalsIgnoreCase(TAG_TITLE)
								|| localName.equalsIgnoreCase(TAG_CONTENIDO)
								|| localName.equalsIgnoreCase(TAG_ENLACE)
								|| localName.equalsIgnoreCase(TAG_CATEGORY)
								|| localName.equalsIgnoreCase(TAG_FECHA_PUBLICACION)) {
							// texto gathers all characters inside the item, so it must be
							// restarted at each captured tag. Otherwise a title would also hold
							// the text of every element read before it in the item.
							texto = new StringBuffer();
						}
						// guardamos la url de la imagen de la noticia
						else if (localName
								.equalsIgnoreCase(TAG_URL_IMAGEN_ENCLOSURE)) {
							noticiaEnCurso.setUrlImagen(attributes
									.getValue(ATTR_URL_IMAGEN));
						} 
						else if (localName.equalsIgnoreCase(TAG_URL_IMAGEN_MRSS)) {
							noticiaEnCurso.setUrlImagen(attributes.getValue(ATTR_URL_IMAGEN));
						}
						
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					if (tratandoItem) {
						if (localName.equalsIgnoreCase(TAG_ITEM)) {
							tratandoItem = false;
							// The item is added only when it closes, so an item cut off by a parse
							// error never reaches the list.
							retorno.add(noticiaEnCurso);
							noticiaEnCurso = null;
						} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
							noticiaEnCurso.setTitulo(texto.toString().trim());
						} else if (localName.equalsIgnoreCase(TAG_CONTENIDO)) {
							noticiaEnCurso.setContenido(texto.toString().trim());
						} else if (localName.equalsIgnoreCase(TAG_ENLACE)) {
							noticiaEnCurso.setEnlace(texto.toString().trim());
						} else if (localName.equalsIgnoreCase(TAG_CATEGORY)) {
							noticiaEnCurso.setCategoria(texto.toString().trim());
						} else if (localName
								.equalsIgnoreCase(TAG_FECHA_PUBLICACION)) {
							noticiaEnCurso.setFechaPublicacion(texto.toString().trim());
						} else if (localName.equalsIgnoreCase(TAG_STATS)) {
							if (isStat) { // Si tiene anotación de estadísticas disponible
								noticiaEnCurso.setEstadisticaUrl(texto.toString().trim());
								isStat = false;
							}
						} else if (localName.equalsIgnoreCase(TAG_GUID)) {
							noticiaEnCurso.setGuid(texto.toString().trim());
						}
					}
				}

				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					// Text outside items is dropped, so only item fields ever fill the buffer.
					if (tratandoItem) {
						texto.append(ch, start, length);
					}
				}
			};

			xr.setContentHandler(defaultHandler);
			// The parser opens the feed URL itself; UTF-8 is declared as the encoding of the bytes
			// it reads.
			InputSource inputSource = new InputSource(URLFeedRSS);
			inputSource.setEncoding("UTF-8");
			xr.parse(inputSource);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, even halfway through the document, discards the items already
			// collected. Callers see either the whole feed or nothing.
			return null;
		}
		return retorno;
	}
	
	/**
	 * Método que devuelve una lista de noticias pertenecientes a la sección. Solo se guarda una
	 * lista descargada y parseada sin error; si falla se devuelve una lista vacía y la siguiente
	 * llamada lo vuelve a intentar.
	 * @param context contexto
	 * @return Lista de noticias
	 */
	public List<Noticia> getNoticias(Context context){
		// Only a non-null result is kept. A failed parse returns null, leaves the field null, and
		// the next call downloads again. A feed with no items gives an empty list, which is kept
		// and never fetched again. setNoticias(null) forces a new download.
		if(this.noticias==null){
			List<Noticia> noticias;
			
			try {
				// execute() runs the parse on a background thread, but get() makes the caller wait
				// until it finishes, so this method blocks for the whole download and parse.
				ParseNoticiasAsynctask parse=this.new ParseNoticiasAsynctask(context);
				parse.execute();
				noticias=parse.get();
				this.noticias = noticias;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return this.noticias != null ? this.noticias : new ArrayList<Noticia>();
	}
	
	/**
	 * Método para establecer la lista con las noticias
	 * @param noticias lista con las noticias que se desea asignar
	 */
	public void setNoticias(List<Noticia> noticias) {
		this.noticias = noticias;
	}
	
	/**
	 * @return Identificador
	 */
	public String getId() { return id; }
	
	/**
	 * @param id Identificador
	 */
	public void setId(String id) { this.id = id; }
	
	/**
	 * @return url del feed RSS
	 */
	public String getURLFeedRSS() { return URLFeedRSS; }
	
	/**
	 * @param urlFeedRSS Url del feed RSS
	 */
	public void setURLFeedRSS(String urlFeedRSS) {
		URLFeedRSS = urlFeedRSS;
	}
		
	/**
	 * @return valor booleano que indica si es un elemento obligatorio
	 */
	public boolean isMandatory() {
	    return mandatory;
	}

	/**
	 * @param mandatory Valor booleano que indica si es un elemento obligatorio
	 */
	public void setMandatory(boolean mandatory) {
	    this.mandatory = mandatory;
	}

	/**
	 * @return Título
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * @param title Título
	 */
	public void setTitulo(String title) {
		this.titulo = title;
	}

	/**
	 * @return Valor booleano que nos indica si el elemento está expandido
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * @param open  Valor booleano que nos indica si el elemento está expandido
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * @return url de ayuda sobre el elemento
	 */
	public String getUrlAyuda() {
		return urlAyuda;
	}

	/**
	 * @param urlAyuda url de ayuda sobre el elemento
	 */
	public void setUrlAyuda(String urlAyuda) {
		this.urlAyuda = urlAyuda;
	}

	/**
	 * @return url de un formulario asociado 
	 */
	public String getUrlFormulario() {
		return urlFormulario;
	}

	/**
	 * @param urlFormulario url de un formulario asociado 
	 */
	public void setUrlFormulario(String urlFormulario) {
		this.urlFormulario = urlFormulario;
	}

	/**
	 * @return Url para el elemento
	 */
	public String getXmlUrl() {
		return xmlUrl;
	}

	/**
	 * @param xmlUrl Url para el elemento
	 */
	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}


	/**
	 * Esta clase es una tarea asincrona que recupera de forma concurrente las
	 * noticias.
	 * 
	 */
	public class ParseNoticiasAsynctask extends AsyncTask<String, Void, List<Noticia>>{
		
		/**
		 * Inner, non-static class so doInBackground can call parseNoticias on the owning section;
		 * the String params are not used.
		 */
		private List<Noticia> noticiasAsynctask = null;
		private Context context = null;
		
		public ParseNoticiasAsynctask(Context contexto){
			this.context=contexto;
		}
		
		@Override
		protected void onPreExecute() {
			Log.e("ASYNC","PRE EXECUTE");
		}

		@Override
		protected List<Noticia> doInBackground(String... params) {
			noticiasAsynctask = parseNoticias(context);
			return noticiasAsynctask;
		}

		@Override
		protected void onPostExecute(List<Noticia> result) {
			Log.e("ASYNC","POST EXECUTE");
		}
	}
}
