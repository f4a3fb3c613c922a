/*
 * Groups Directo entries under a section type, one of the three TIPO constants, and a title given
 * either as text or as an int. Each constructor sets one title form and leaves the other null or
 * 0. The list is created lazily by addDirecto or setData.
 */
package com.sytenex.actualidaddos.model;

import java.util.ArrayList;
import java.util.List;

public class SeccionDirecto {
	
	private int tipoDirecto;
	
	public static int TIPO_DESTACADO = 1;
	public static int TIPO_AHORA = 2;
	public static int TIPO_PROXIMO = 3;
	
	private String tituloDirecto;
	private int tituloDirectoInt;
	/**
	 * Null until the first addDirecto or setData call, so getlDrectos can return null on a new
	 * section.
	 */
	private List<Directo> lDrectos;
	
	
	public SeccionDirecto(int tipoDirecto, String tituloDirecto){
		this.tipoDirecto = tipoDirecto;
		this.tituloDirecto = tituloDirecto;
	}
	
	public SeccionDirecto(int tipoDirecto, int tituloDirecto){
		this.tipoDirecto = tipoDirecto;
		this.tituloDirectoInt = tituloDirecto;
	}
	
	public int getTipoDirecto() {
		return tipoDirecto;
	}
	public void setTipoDirecto(int tipoDirecto) {
		this.tipoDirecto = tipoDirecto;
	}
	public String getTituloDirecto() {
		return tituloDirecto;
	}
	public void setTituloDirecto(String tituloDirecto) {
		this.tituloDirecto = tituloDirecto;
	}
	public List<Directo> getlDrectos() {
		return lDrectos;
	}
	public void setlDrectos(List<Directo> lDrectos) {
		this.lDrectos = lDrectos;
	}
	public void addDirecto(Directo directo){
		if (lDrectos==null) lDrectos = new ArrayList<Directo>();
		lDrectos.add(directo);
	}
	/**
	 * Adds the given entries to the group, so an empty list leaves it as it was.
	 */
	public void setData(List<Directo> directos){
		setData(directos, false);
	}
	/**
	 * With update the given entries replace the group's list; without it they are added to it.
	 */
	public void setData(List<Directo> directos, boolean update){
		// Replacing creates a new list, so a list obtained earlier from getlDrectos keeps the old
		// entries.
		if (update || lDrectos==null) lDrectos = new ArrayList<Directo>();
		lDrectos.addAll(directos);
	}
	public int getTituloDirectoInt() {
		return tituloDirectoInt;
	}
	public void setTituloDirectoInt(int tituloDirectoInt) {
		this.tituloDirectoInt = tituloDirectoInt;
	}
}
