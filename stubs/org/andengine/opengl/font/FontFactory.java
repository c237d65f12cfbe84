// Stands in for AndEngine GLES2-AnchorCenter's FontFactory.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class FontFactory {

	public static Font create(final FontManager pFontManager, final TextureManager pTextureManager,
			final int pTextureWidth, final int pTextureHeight, final TextureOptions pTextureOptions,
			final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		// The managers, texture size and options are ignored, while AndEngine lays the font out on
		// such a texture.
		return new Font(pTypeface, pSize, pAntiAlias, pColor);
	}
}
