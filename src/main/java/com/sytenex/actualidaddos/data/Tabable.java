/*
 * Contract for items shown as tabs, with ordering constants and a comparator that sorts by
 * getOrderPreference in ascending order.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public interface Tabable {
 public static final int ORDER_INDIFERENCE= Integer.MAX_VALUE/2;
 public static final int ORDER_FIRST = 1; 
 public static final int ORDER_LAST = Integer.MAX_VALUE; 
	
	String getId();
	Intent getIntent(Context context);
	int getOrderPreference();
	Bitmap getIcono();
	String getTexto();
	
	String getVersion();
	
	/**
	 * Arguments that are not both Tabable compare as 0. For example, preferences 1 and 2 give -1,
	 * which puts the first one ahead.
	 */
	public static class Comparator implements java.util.Comparator<Object>{

		@Override
		public int compare(Object arg0, Object arg1) {
			if (arg0 instanceof Tabable && arg1 instanceof Tabable){
				Tabable tabarg0 = (Tabable)arg0;
				Tabable tabarg1 = (Tabable)arg1;
				return tabarg0.getOrderPreference() - tabarg1.getOrderPreference();
			}
			else return 0;
		}
		
	}
}
