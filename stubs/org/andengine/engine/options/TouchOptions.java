// Stands in for AndEngine GLES2-AnchorCenter's TouchOptions: multi-touch itself follows the engine's touch controller.
package org.andengine.engine.options;

public class TouchOptions {

	private boolean mNeedsMultiTouch;

	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		mNeedsMultiTouch = pNeedsMultiTouch;
		return this;
	}
}
