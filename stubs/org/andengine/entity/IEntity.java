// Stands in for AndEngine GLES2-AnchorCenter's IEntity.
package org.andengine.entity;

import org.andengine.entity.scene.ITouchArea;

/**
 * Declares only a few of AndEngine's IEntity methods.
 */
public interface IEntity extends ITouchArea {

	float getWidth();

	float getWidthScaled();

	boolean isVisible();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	void setScale(float pScaleX, float pScaleY);

	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	void setAlpha(float pAlpha);

	int getZIndex();

	IEntity getParent();

	void setParent(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	void onUpdate(float pSecondsElapsed);
}
