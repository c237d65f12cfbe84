// Stands in for AndEngine GLES2-AnchorCenter's DurationEntityModifier: sets a value on the entity from start to end over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;

	/** A null ease function is linear. */
	protected DurationEntityModifier(final float pDuration, final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onManagedInitialize(final IEntity pItem) {
		onSetValue(pItem, 0);
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float secondsLeft = mDuration - mSecondsElapsed;
		if (pSecondsElapsed >= secondsLeft) {
			mSecondsElapsed = mDuration;
			mFinished = true;
			onSetValue(pItem, 1);
			return secondsLeft;
		}
		mSecondsElapsed += pSecondsElapsed;
		onSetValue(pItem, mEaseFunction == null ? mSecondsElapsed / mDuration
				: mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
		return pSecondsElapsed;
	}

	/** pPercentage is the eased progress: 0 at the start, 1 at the end. */
	protected abstract void onSetValue(IEntity pItem, float pPercentage);
}
