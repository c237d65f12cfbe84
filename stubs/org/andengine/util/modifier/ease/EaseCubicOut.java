// Stands in for AndEngine GLES2-AnchorCenter's EaseCubicOut: fast start, slow end.
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {

	private static EaseCubicOut sInstance;

	public static EaseCubicOut getInstance() {
		if (sInstance == null) {
			sInstance = new EaseCubicOut();
		}
		return sInstance;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration - 1;
		return t * t * t + 1;
	}
}
