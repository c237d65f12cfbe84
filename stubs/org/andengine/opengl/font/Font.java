// Stands in for AndEngine GLES2-AnchorCenter's Font: measures with an android.graphics.Paint; no glyph texture is made.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font implements IFont {

	private final Paint mPaint = new Paint();

	Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
	}

	@Override
	public float getLineHeight() {
		final Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		return fontMetrics.descent - fontMetrics.ascent;
	}

	@Override
	public float measureText(final CharSequence pText) {
		return mPaint.measureText(pText, 0, pText.length());
	}

	/** Would render the letters into the font's texture; nothing is drawn here. */
	public void prepareLetters(final char... pCharacters) {
	}

	/** Would upload the font's texture; nothing is drawn here. */
	public void load() {
	}
}
