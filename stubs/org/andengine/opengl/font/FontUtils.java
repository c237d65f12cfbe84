// Stands in for AndEngine GLES2-AnchorCenter's FontUtils.
package org.andengine.opengl.font;

public class FontUtils {

	public static float measureText(final IFont pFont, final CharSequence pText) {
		return pFont.measureText(pText);
	}
}
