// Stands in for AndEngine GLES2-AnchorCenter's IEaseFunction.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {

	/** The eased progress, 0 to 1, after pSecondsElapsed of pDuration. */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
