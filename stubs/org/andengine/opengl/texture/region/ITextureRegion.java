// Stands in for AndEngine GLES2-AnchorCenter's ITextureRegion.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {

	float getWidth();

	float getHeight();
}
