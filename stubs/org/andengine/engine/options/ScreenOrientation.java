// Stands in for AndEngine GLES2-AnchorCenter's ScreenOrientation.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
