// Stands in for AndEngine GLES2-AnchorCenter's SequenceEntityModifier: each modifier starts when the one before finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final IEntityModifier[] mSubModifiers;
	private int mCurrentSubModifierIndex;

	/**
	 * Given no modifiers, AndEngine's constructor throws IllegalArgumentException; this one
	 * doesn't, and the first update fails.
	 */
	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		mSubModifiers = pEntityModifiers;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float secondsLeft = pSecondsElapsed;
		do {
			final IEntityModifier subModifier = mSubModifiers[mCurrentSubModifierIndex];
			secondsLeft -= subModifier.onUpdate(secondsLeft, pItem);
			if (!subModifier.isFinished()) {
				break;
			}
			mCurrentSubModifierIndex++;
		} while (secondsLeft > 0 && mCurrentSubModifierIndex < mSubModifiers.length);
		mFinished = mCurrentSubModifierIndex == mSubModifiers.length;
		return pSecondsElapsed - secondsLeft;
	}
}
