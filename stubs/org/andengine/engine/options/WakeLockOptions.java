// Stands in for AndEngine GLES2-AnchorCenter's WakeLockOptions.
package org.andengine.engine.options;

public enum WakeLockOptions {
	SCREEN_ON
}
