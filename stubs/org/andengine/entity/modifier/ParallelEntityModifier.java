// Stands in for AndEngine GLES2-AnchorCenter's ParallelEntityModifier: finishes when all its modifiers have.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final IEntityModifier[] mSubModifiers;

	/**
	 * With no modifiers this finishes at once; AndEngine's constructor throws
	 * IllegalArgumentException instead.
	 */
	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		mSubModifiers = pEntityModifiers;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float secondsUsed = 0;
		boolean finished = true;
		for (final IEntityModifier subModifier : mSubModifiers) {
			secondsUsed = Math.max(secondsUsed, subModifier.onUpdate(pSecondsElapsed, pItem));
			finished &= subModifier.isFinished();
		}
		mFinished = finished;
		return secondsUsed;
	}
}
