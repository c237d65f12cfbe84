// Stands in for AndEngine GLES2-AnchorCenter's FixedStepEngine: updates in steps of exactly 1/stepsPerSecond s.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

/**
 * Calls onUpdate once per whole step collected; the remainder waits.
 */
public class FixedStepEngine extends Engine {

	private final long mStepLength;
	private long mSecondsElapsedAccumulator;

	public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
		super(pEngineOptions);
		mStepLength = 1000000000L / pStepsPerSecond;
	}

	@Override
	protected void onTickUpdate(final long pNanosecondsElapsed) {
		mSecondsElapsedAccumulator += pNanosecondsElapsed;
		while (mSecondsElapsedAccumulator >= mStepLength) {
			onUpdate(mStepLength);
			mSecondsElapsedAccumulator -= mStepLength;
		}
	}
}
