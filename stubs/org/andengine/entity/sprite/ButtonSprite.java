// Stands in for AndEngine GLES2-AnchorCenter's ButtonSprite: pressed on ACTION_DOWN, clicked on ACTION_UP inside; untouchable while invisible.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * AndEngine's ButtonSprite is a TiledSprite that shows one tile per state; this extends Sprite, so
 * a state change alters only getState.
 */
public class ButtonSprite extends Sprite {

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public enum State {
		NORMAL, PRESSED, DISABLED
	}

	private OnClickListener mOnClickListener;
	private State mState = State.NORMAL;

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
		mOnClickListener = pOnClickListener;
	}

	/** Nothing here disables a button. */
	public boolean isEnabled() {
		return true;
	}

	public State getState() {
		return mState;
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		mOnClickListener = pOnClickListener;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return isVisible() && super.contains(pX, pY);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			mState = State.PRESSED;
		} else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			mState = State.NORMAL;
		} else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
			mState = State.NORMAL;
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}
}
