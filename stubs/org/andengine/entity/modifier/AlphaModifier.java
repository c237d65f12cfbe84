// Stands in for AndEngine GLES2-AnchorCenter's AlphaModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Fades alpha linearly; halfway from 1 to 0 gives 0.5.
 */
public class AlphaModifier extends DurationEntityModifier {

	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, null);
		mFromAlpha = pFromAlpha;
		mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		pItem.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pPercentage);
	}
}
