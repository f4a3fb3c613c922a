package com.sytenex.actualidaddos.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

/**
 * Botón de la barra de pestañas: sin círculo de radio, su fondo es un RadioStateDrawable para el
 * estado marcado y otro para el no marcado. El texto va en la descripción del botón.
 */
public class TabBarButton extends RadioButton {

	public TabBarButton(Context context) {
		super(context);
		// Removes the radio circle, so only the background drawable shows.
		setButtonDrawable(null);
	}

	/** Un solo icono: shade 0 sin marcar, 1 marcado. */
	public void setState(String label, Bitmap icon) {
		// The same bitmap is used for both states; only the shade differs.
		setState(label, icon, icon, 0, 1);
	}

	/** Un icono sin marcar y otro marcado. */
	public void setState(String label, Bitmap iconOff, Bitmap iconOn) {
		setState(label, iconOff, iconOn, 0, 1);
	}

	/** Un icono con los shades de sin marcar y marcado. */
	public void setState(String label, Bitmap icon, int offShade, int onShade) {
		setState(label, icon, icon, offShade, onShade);
	}

	private void setState(String label, Bitmap iconOff, Bitmap iconOn, int offShade, int onShade) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable takes the first state that matches. The empty set matches every state,
		// so it must stay after the checked one.
		drawable.addState(new int[] { android.R.attr.state_checked },
				new RadioStateDrawable(getContext(), iconOn, label, onShade));
		drawable.addState(new int[] {}, new RadioStateDrawable(getContext(), iconOff, label, offShade));
		setBackground(drawable);
		// The label is not set as button text. It appears only in the drawable and the content
		// description.
		setContentDescription(label);
	}
}
