/*
 * Paints one tab cell. Three paints are prepared once in the constructor from the shade. Each draw
 * fills the bounds, fits the icon into the space above the label, and draws the label on one
 * ellipsized line. The width is static, so every instance reports the same intrinsic width.
 */
package com.sytenex.actualidaddos.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Dibujo de una pestaña en un estado: fondo según el shade, el icono centrado arriba y el texto
 * debajo. Todas las pestañas comparten el ancho fijado con setWidth.
 */
public class RadioStateDrawable extends Drawable {

	/** Por shade: color de fondo, color del texto y opacidad del icono. */
	private static final int[] SHADE_BACKGROUND = { 0x00000000, 0x33FFFFFF };
	private static final int[] SHADE_TEXT = { 0xFFAAAAAA, 0xFFFFFFFF };
	private static final int[] SHADE_ICON_ALPHA = { 150, 255 };

	/**
	 * One setWidth call sets this for every tab. A value of 0 means unset, and getIntrinsicWidth
	 * then returns -1, meaning no intrinsic size.
	 */
	private static int width = 0;

	private final Bitmap icon;
	private final String label;
	private final int shade;
	private final float density;
	private final TextPaint textPaint;
	private final Paint iconPaint;
	private final Paint backgroundPaint;

	public RadioStateDrawable(Context context, Bitmap icon, String label, int shade) {
		this.icon = icon;
		this.label = label != null ? label : "";
		// Any shade other than 1 becomes 0, which keeps the index inside the two-entry arrays. For
		// example, 5 or -1 both draw as shade 0.
		this.shade = (shade == 1) ? 1 : 0;
		this.density = context.getResources().getDisplayMetrics().density;

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(SHADE_TEXT[this.shade]);

		iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		iconPaint.setAlpha(SHADE_ICON_ALPHA[this.shade]);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(SHADE_BACKGROUND[this.shade]);
	}

	public static void setWidth(int w) {
		width = w;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.drawRect(bounds, backgroundPaint);

		float padding = 4 * density;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		// The baseline sits one padding plus the font descent above the bottom, so descenders stop
		// exactly one padding above the edge.
		float textBaseline = bounds.bottom - padding - fm.descent;

		if (icon != null) {
			float maxW = bounds.width() - 2 * padding;
			// The icon gets the height left after three paddings (top, between icon and text,
			// bottom) and the text height.
			float maxH = bounds.height() - 3 * padding - textHeight;
			// The icon fits within maxW by maxH and is never enlarged. For example, a 64x64 icon
			// in a 48 by 40 space gives min(1, 0.75, 0.625) = 0.625 and is drawn at 40x40. A cell
			// with no room gives a scale of zero or less, and the icon is skipped.
			float scale = Math.min(1f, Math.min(maxW / icon.getWidth(), maxH / icon.getHeight()));
			if (scale > 0) {
				int w = (int) (icon.getWidth() * scale);
				int h = (int) (icon.getHeight() * scale);
				int left = bounds.left + (bounds.width() - w) / 2;
				// The icon is centered vertically within the maxH band, which starts one padding
				// below the top.
				int top = (int) (bounds.top + padding + (maxH - h) / 2);
				canvas.drawBitmap(icon, null, new Rect(left, top, left + w, top + h), iconPaint);
			}
		}

		CharSequence texto = TextUtils.ellipsize(label, textPaint, bounds.width() - 2 * padding, TextUtils.TruncateAt.END);
		canvas.drawText(texto, 0, texto.length(), bounds.exactCenterX(), textBaseline, textPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return width > 0 ? width : -1;
	}

	/**
	 * Alpha and color filters are ignored. Transparency comes only from the shade colors, which is
	 * why getOpacity reports TRANSLUCENT.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
