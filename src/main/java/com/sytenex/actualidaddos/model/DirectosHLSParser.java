package com.sytenex.actualidaddos.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sytenex.actualidaddos.util.Utils;

/**
 * Turns a feed of live items into DirectoHLS objects, putting each into the "now" or "upcoming"
 * list. The lists build up over calls and are never cleared, so calling init twice on one instance
 * adds duplicates.
 */
public class DirectosHLSParser {

	JSONArray items;
	boolean now = false;
	List<DirectoHLS> directos = new ArrayList<DirectoHLS>();
	List<DirectoHLS> directosAhora = new ArrayList<DirectoHLS>();
	List<DirectoHLS> directosProximos = new ArrayList<DirectoHLS>();
	
	
	
	/**
	 * The now flag picks the target list for every item in this call. A null jsonobj adds nothing.
	 * Any error while parsing is printed and swallowed, so items read before the error stay in the
	 * list and the rest are lost.
	 */
	public synchronized void init(JSONObject jsonobj, boolean now) throws JSONException, IOException{
		this.now = now;
		if (jsonobj != null){
		  try{
			  JSONArray jsonarray = jsonobj.names();
			  // Takes the value of the first top-level key, ordered as names() returns them, and
			  // reads its "items" array. This only works if the object's first value holds that
			  // array.
			  JSONArray laux = jsonobj.toJSONArray(jsonarray); 
			  laux = laux.getJSONObject(0).getJSONArray("items"); 
			  this.items = laux;
			  
			  for(int i=0; i<laux.length(); i++)
			  {
				  JSONObject objeto;
				  DirectoHLS contenedor;
					objeto = laux.getJSONObject(i);
					contenedor = new DirectoHLS();
					
					// Each field is copied only when present and non-null, leaving the DirectoHLS
					// default of null otherwise.
					if(!objeto.isNull("startDate")){
						contenedor.setStartDate(objeto.getString("startDate"));
					}
					if(!objeto.isNull("endDate")){
						contenedor.setEndDate(objeto.getString("endDate"));
					}
					if(!objeto.isNull("iphoneUrl")){
						contenedor.setIphoneUrl(objeto.getString("iphoneUrl"));
					}					
					if(!objeto.isNull("liveUrl")){
						contenedor.setLiveUrl(objeto.getString("liveUrl"));
					}
					if(!objeto.isNull("outstanding")){
						// getBoolean also accepts the strings "true" and "false"; any other value
						// throws and ends the loop.
						contenedor.setOutstanding(objeto.getBoolean("outstanding"));
					}
					if(!objeto.isNull("eventDescription")){
						contenedor.setEventDescription(objeto.getString("eventDescription"));
					}
					if(!objeto.isNull("image")){
						contenedor.setImage(objeto.getString("image"));
					}
					if(!objeto.isNull("programRef")){
						contenedor.setProgramRef(objeto.getString("programRef"));
					}
					if(!objeto.isNull("channelRef")){
						contenedor.setChannelRef(objeto.getString("channelRef"));
					}
					if(!objeto.isNull("language")){
						contenedor.setLanguage(objeto.getString("language"));
					}
					if(!objeto.isNull("shortTitle")){
						contenedor.setShortTitle(objeto.getString("shortTitle"));
					}	
					if(!objeto.isNull("publicationDate")){
						contenedor.setPublicationDate(objeto.getString("publicationDate"));
					}	
					if(!objeto.isNull("expirationDate")){
						contenedor.setExpirationDate(objeto.getString("expirationDate"));
					}	
					if(!objeto.isNull("longTitle")){
						contenedor.setLongTitle(objeto.getString("longTitle"));
					}
					if(!objeto.isNull("popularity")){
						contenedor.setPopularity(objeto.getString("popularity"));
					}	
					if(!objeto.isNull("numVisits")){
						contenedor.setNumVisits(objeto.getString("numVisits"));
					}					
					if(!objeto.isNull("mainCategoryRef")){
						contenedor.setMainCategoryRef(objeto.getString("mainCategoryRef"));
					}	
					if(!objeto.isNull("id")){
						contenedor.setId(objeto.getString("id"));
					}
					if(!objeto.isNull("uri")){
						contenedor.setUri(objeto.getString("uri"));
					}
					if(!objeto.isNull("htmlUrl")){
						contenedor.setHtmlUrl(objeto.getString("htmlUrl"));
					}
					if(!objeto.isNull("htmlShortUrl")){
						contenedor.setHtmlShortUrl(objeto.getString("htmlShortUrl"));
					}
					addDirectos(contenedor);			
			  }
		} catch (Exception e){
			 e.printStackTrace();
		}
		}
	}
	
	/**
	 * Which list the item goes to depends on the now flag from the last init call.
	 */
	public void addDirectos(DirectoHLS directo){
		if(this.now){
			this.directosAhora.add(directo);
		}else{
			this.directosProximos.add(directo);
		}
	}

	/**
	 * Returns the live list, not a copy, so changes by the caller show up here.
	 */
	public List<DirectoHLS> getAhoraDirectos(){
		return this.directosAhora;
	}
	public List<DirectoHLS> getProximosDirectos(){
		return this.directosProximos;
	}

	/**
	 * True when init read an "items" array (even an empty one); false when there was no answer
	 * or it had no such array, so the caller keeps what it had.
	 */
	public boolean parse(){
		return this.items != null;
	}

	/**
	 * The "now" entries as Directo, marked active so they offer "Ver ahora".
	 */
	public List<Directo> getDirectosAhora(){
		return toDirectos(this.directosAhora, true);
	}

	/**
	 * The upcoming entries as Directo, inactive so they offer a reminder.
	 */
	public List<Directo> getDirectosProximos(){
		return toDirectos(this.directosProximos, false);
	}

	/**
	 * Copies each DirectoHLS into a new Directo: the long title (or the short one), the live URL
	 * (or the iPhone one) as stream, the image, the start date as time and reminder moment, the
	 * channel code taken from channelRef (as Utils.getCodigoCadena cuts it) and outstanding as
	 * featured.
	 */
	private List<Directo> toDirectos(List<DirectoHLS> lista, boolean activo){
		List<Directo> resultado = new ArrayList<Directo>();
		for(DirectoHLS hls : lista){
			Directo directo = new Directo();
			directo.setId(hls.getId());
			directo.setTituloNoticia(hls.getLongTitle() != null ? hls.getLongTitle() : hls.getShortTitle());
			directo.setUrlStream(hls.getLiveUrl() != null ? hls.getLiveUrl() : hls.getIphoneUrl());
			directo.setUrlImagenNoticia(hls.getImage());
			directo.setHoraNoticia(hls.getStartDate());
			if(hls.getStartDate() != null){
				directo.setMomentoAlerta(hls.getStartDate());
			}
			if(hls.getChannelRef() != null){
				directo.setChanelRefCode(Utils.getCodigoCadena(hls.getChannelRef()));
			}
			directo.setDestacado(Boolean.TRUE.equals(hls.getOutstanding()));
			directo.setActivo(activo);
			resultado.add(directo);
		}
		return resultado;
	}
}
