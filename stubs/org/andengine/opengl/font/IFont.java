// Stands in for AndEngine GLES2-AnchorCenter's IFont.
package org.andengine.opengl.font;

public interface IFont {

	float getLineHeight();

	/** The advance width of the text, in pixels of this font. */
	float measureText(CharSequence pText);
}
