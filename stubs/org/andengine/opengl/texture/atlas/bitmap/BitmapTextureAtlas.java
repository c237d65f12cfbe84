// Stands in for AndEngine GLES2-AnchorCenter's BitmapTextureAtlas: no texture is uploaded here.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
	}

	/** Would upload the atlas to the GPU. */
	public void load() {
	}
}
