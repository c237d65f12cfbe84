// Stands in for AndEngine GLES2-AnchorCenter's ScaleModifier: drives the two-argument setScale.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier {

	private final float mFromScaleX;
	private final float mToScaleX;
	private final float mFromScaleY;
	private final float mToScaleY;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale);
	}

	/**
	 * Protected here, unlike AndEngine's public constructor, so only subclasses give the two axes
	 * different scales.
	 */
	protected ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX,
			final float pFromScaleY, final float pToScaleY) {
		super(pDuration, null);
		mFromScaleX = pFromScaleX;
		mToScaleX = pToScaleX;
		mFromScaleY = pFromScaleY;
		mToScaleY = pToScaleY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		pItem.setScale(mFromScaleX + (mToScaleX - mFromScaleX) * pPercentage,
				mFromScaleY + (mToScaleY - mFromScaleY) * pPercentage);
	}
}
