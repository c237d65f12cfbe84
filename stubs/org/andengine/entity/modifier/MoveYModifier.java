// Stands in for AndEngine GLES2-AnchorCenter's MoveYModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Always linear, as no ease function is accepted.
 */
public class MoveYModifier extends DurationEntityModifier {

	private final float mFromY;
	private final float mToY;

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		super(pDuration, null);
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		pItem.setY(mFromY + (mToY - mFromY) * pPercentage);
	}
}
