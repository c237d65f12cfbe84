// Stands in for AndEngine GLES2-AnchorCenter's RenderOptions: nothing is drawn, so dithering is only kept.
package org.andengine.engine.options;

public class RenderOptions {

	private boolean mDithering;

	public RenderOptions setDithering(final boolean pDithering) {
		mDithering = pDithering;
		return this;
	}
}
