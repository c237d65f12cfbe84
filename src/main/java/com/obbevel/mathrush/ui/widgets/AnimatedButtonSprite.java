/*
 * A ButtonSprite that grows to 1.2 times its base scale when pressed and shrinks back on release,
 * cancel, disable or when a held touch moves off it. Scaling goes through
 * AnimationManager.animateScale with mAnimationTime as the duration, which stays 0 unless the
 * bulbTime constructor is used. onAreaTouched first updates the local state and animation, then
 * hands the event to ButtonSprite, which fires the click listener. The base scale is whatever
 * setScale last received.
 */
package com.obbevel.mathrush.ui.widgets;

import com.obbevel.mathrush.managers.AnimationManager;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedButtonSprite extends ButtonSprite {

    /**
     * This holds the grow modifier from the last press so animateToNormal can unregister it before
     * starting the shrink.
     */
    private ScaleModifier mScaleModifier;
    /**
     * This is the base scale. For example, ShareDialog sets 0.85, so a press animates 0.85 → 1.02
     * and a release animates 1.02 → 0.85.
     */
    private float mScale = 1;
    private OnClickListener mListener;
    /**
     * This is the state recorded by this class's setState. The up branch in onAreaTouched checks
     * ButtonSprite's getState instead.
     */
    private State mLocalState;
    float[] rightCords = new float[2];
    private float mAnimationTime;
    private boolean mWasPressedEarly;

    public AnimatedButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
        super(pX, pY, pNormalTextureRegion, vertexBufferObjectManager);
    }

    public AnimatedButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
            OnClickListener pOnClickListener) {
        super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager, pOnClickListener);

        mListener = pOnClickListener;
    }

    public AnimatedButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
            OnClickListener pOnClickListener, float bulbTime) {
        this(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager, pOnClickListener);

        mAnimationTime = bulbTime;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        boolean handled = false;

        // A disabled button is shrunk to its base scale but still hands the event to ButtonSprite.
        if (!this.isEnabled()) {

            this.setState(State.DISABLED);

            handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

        } else if (pSceneTouchEvent.isActionDown()) {

            // A touch down always grows the button, whatever state it was in before.
            this.setState(State.PRESSED);

            handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

        } else if (pSceneTouchEvent.isActionCancel()
                || (!this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && this.getLocalState() == State.PRESSED)) {

            // The containment test uses scene coordinates. A drag off a pressed button therefore
            // shrinks it, just as a cancel does.
            this.setState(State.NORMAL);
            handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

        } else if (pSceneTouchEvent.isActionUp() && this.getState() == State.PRESSED) {

            // A release after a press shrinks the button. ButtonSprite then handles the up event
            // and fires the click listener.
            this.setState(State.NORMAL);

            handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        } else {
            /* Nothing. */
            handled = true;
        }

        return handled;
    }

    /**
     * DISABLED and NORMAL run the same shrink animation. Only PRESSED grows the button.
     */
    protected void setState(State state) {

        mLocalState = state;

        switch (state) {
        case NORMAL:
            animateToNormal();
            break;
        case PRESSED:
            animateToHuge();
            break;
        case DISABLED:
            animateToNormal();
            break;
        }
    }

    private void animateToNormal() {
        if (mScaleModifier != null) {
            this.unregisterEntityModifier(mScaleModifier);
        }
        // The shrink always starts from 1.2 times the base scale, even if the grow was cut short,
        // so a quick tap can jump up in size before shrinking.
        AnimationManager.getInstance().animateScale(this, null, mScale * 1.2f, mScale, mAnimationTime);
    }

    private void animateToHuge() {
        // The cast relies on animateScale returning a ScaleModifier.
        mScaleModifier = (ScaleModifier) AnimationManager.getInstance().animateScale(this, null, mScale, mScale * 1.2f, mAnimationTime);
    }

    @Override
    public void setScale(float pScale) {
        // The base is stored before it is applied, so later press animations and resetScale use
        // the new value.
        this.mScale = pScale;
        super.setScale(pScale);
    }

    public void resetScale() {
        // This drops every running modifier, not just scale ones, and then snaps the button to its
        // base scale.
        this.clearEntityModifiers();
        this.setScale(this.mScale);
    }

    protected State getLocalState() {
        return this.mLocalState;
    }

    public void setOnClickListener(OnClickListener pOnClickListener) {
        this.mListener = pOnClickListener;
        super.setOnClickListener(pOnClickListener);
    }
}
