// Stands in for AndEngine GLES2-AnchorCenter's BaseModifier: listeners hear the start on its first update and the finish exactly once.
package org.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseModifier<T> implements IModifier<T> {

	/** Set by onManagedUpdate when the modifier is done. */
	protected boolean mFinished;
	private boolean mStarted;
	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();

	@Override
	public final float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onManagedInitialize(pItem);
			for (final IModifierListener<T> modifierListener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
				modifierListener.onModifierStarted(this, pItem);
			}
		}
		final float secondsUsed = onManagedUpdate(pSecondsElapsed, pItem);
		if (mFinished) {
			for (final IModifierListener<T> modifierListener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
				modifierListener.onModifierFinished(this, pItem);
			}
		}
		return secondsUsed;
	}

	protected void onManagedInitialize(final T pItem) {
	}

	protected abstract float onManagedUpdate(float pSecondsElapsed, T pItem);

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		mModifierListeners.add(pModifierListener);
	}
}
