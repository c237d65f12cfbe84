// Stands in for AndEngine GLES2-AnchorCenter's ScaleAtModifier: sets the (relative) scale centre when it starts.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Sets the scale centre before the starting scale, so that scale applies around it.
 */
public class ScaleAtModifier extends ScaleModifier {

	private final float mScaleCenterX;
	private final float mScaleCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScaleX, final float pToScaleX,
			final float pFromScaleY, final float pToScaleY, final float pScaleCenterX, final float pScaleCenterY) {
		super(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY);
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	@Override
	protected void onManagedInitialize(final IEntity pItem) {
		pItem.setScaleCenter(mScaleCenterX, mScaleCenterY);
		super.onManagedInitialize(pItem);
	}
}
