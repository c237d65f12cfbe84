// Stands in for AndEngine GLES2-AnchorCenter's IModifier.
package org.andengine.util.modifier;

public interface IModifier<T> {

	/** Advances the modifier and returns the seconds it used, less than given once it finishes. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void addModifierListener(IModifierListener<T> pModifierListener);

	interface IModifierListener<T> {

		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
