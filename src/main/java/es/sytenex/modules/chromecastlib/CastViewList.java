/*
 * Groups several views so that visibility, click listeners, enabled state and fade animations
 * reach all of them in one call. Each method loops over the shared views list in order.
 */
package es.sytenex.modules.chromecastlib;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class CastViewList {
	public final List<View> views;
	
	public CastViewList (View... aViews) {
		views = new ArrayList<View> ();
		for (View v : aViews) {
			views.add (v);
		}
	}
	
	/**
	 * Keeps the caller's list itself, so addViews also adds to that list, and the caller's later
	 * changes show here.
	 */
	public CastViewList (List<View> aViews) {
		views = aViews;
	}
	
	public CastViewList () {
		views = new ArrayList<View> ();
	}
	
	public void addViews (View... aViews) {
		for (View v : aViews) {
			views.add (v);
		}
	}
	
	public void setVisibility(int visibility) {
		for (View v : views) {
			v.setVisibility(visibility);
		}
	}
	
	/**
	 * Aplica una animación a un conjunto de vistas.
	 * @param visibility Indica si la vista es visible.
	 * @param time Tiempo en milisegundos que tarda en realizar una animación.
	 */
	public void setVisibilityWithAnimation (final int visibility, final int time) {
		for (final View v : views) {
			AlphaAnimation animation = null;
			// Only two transitions animate: GONE to VISIBLE fades in, and VISIBLE to GONE fades
			// out. Any other pair, such as asking for INVISIBLE, leaves the view untouched.
			if (visibility == View.VISIBLE && v.getVisibility() == View.GONE) {
				// The view is taken off GONE first so it gets laid out and can draw the fade-in.
				v.setVisibility(View.INVISIBLE);
				animation = new AlphaAnimation(0, 1);
			} else if (visibility == View.GONE && v.getVisibility() == View.VISIBLE) {
				animation = new AlphaAnimation(1, 0);
			}
			if (animation != null) {
				animation.setDuration(time);
				// With time 300, the fade runs from 200 ms to 500 ms after the start, and the
				// requested visibility is applied when it ends.
				animation.setStartOffset(200);
				
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(visibility);
					}
				});
				v.startAnimation(animation);
			}
		}
	}
	
	public int getVisibility () {
		// Reports only the first view's state, so the list needs at least one view.
		return views.get(0).getVisibility();
	}
	
	public void setOnClickListener(View.OnClickListener l) {
		for (View v : views) {
			 v.setOnClickListener(l);
		}
	}
	
	public void setEnabled (boolean enabled) {
		for (View v : views) {
			v.setEnabled(enabled);
		}
	}
}
