// Stands in for AndEngine GLES2-AnchorCenter's EntityBackground: a colour with an entity over it, in camera-size space; nothing is drawn.
package org.andengine.entity.scene.background;

import org.andengine.entity.IEntity;

public class EntityBackground implements IBackground {

	private final float mRed;
	private final float mGreen;
	private final float mBlue;
	private final IEntity mEntity;

	public EntityBackground(final float pRed, final float pGreen, final float pBlue, final IEntity pEntity) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
		mEntity = pEntity;
	}
}
