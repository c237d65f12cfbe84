// Stands in for AndEngine GLES2-AnchorCenter's TextureOptions: no texture is uploaded here.
package org.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
