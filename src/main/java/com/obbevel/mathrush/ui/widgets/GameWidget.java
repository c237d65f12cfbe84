/*
 * Shows a vertical stack of formula views: a centred current formula, three upcoming ones above
 * it, two previous ones below it, and a fully transparent spare that is already placed above the
 * third upcoming one. Each view is built with its neighbour's factor times FACTOR, so entries
 * shrink the further they are from the current one. animateSwapping slides every view into its
 * neighbour's slot, taking that neighbour's y, scale and text alpha. swapFormulas then rotates the
 * references to match those positions, disposes the view that dropped off and generates a new
 * transparent spare. Callers read the current formula through the getters and show its yes/no
 * indicator.
 */
package com.obbevel.mathrush.ui.widgets;

import android.content.Context;

import com.obbevel.mathrush.data.Formula;
import com.obbevel.mathrush.util.DifficultCalculator;
import com.obbevel.mathrush.util.FormulaGenerator;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

public class GameWidget extends Entity {

    private final static String TAG = GameWidget.class.getName();

    public static float FORMULA_HEIGHT = 200;
    /**
     * Shrink ratio between neighbouring views: the current view gets 0.63, and the first upcoming
     * view gets mCurrent.getFactor() * 0.63.
     */
    public static float FACTOR = 0.63f;

    /**
     * These references name slots, not fixed views; swapFormulas moves each view one slot toward
     * mPrev2 on every swap.
     */
    private FormulaView mCurrent;
    private FormulaView mNext;
    private FormulaView mNext2;
    private FormulaView mNext3;
    private FormulaView mPrev;
    private FormulaView mPrev2;

    /**
     * Spare view kept at alpha 0 in the slot past mNext3, so the animation has something to fade
     * in there.
     */
    private FormulaView mTmpNext3;

    private float DISTANCE_TO_INDICATOR = 20;

    private float mDistanceBetweenFormulas;

    private boolean mIsAnimationInProcess;

    public interface AnimationEndListener {
        public void onEndAnimation();
    }

    public GameWidget(final float pX, final float pY, final float pWidth, final float pHeight, BaseGameActivity activity) {
        super(pX, pY, pWidth, pHeight);
        // Vertical gap between adjacent views, for example 66 for a widget 1000 tall.
        mDistanceBetweenFormulas = pHeight * 0.066f;

        initFormulas(activity.getApplicationContext(), activity.getVertexBufferObjectManager());
        attachFormulas();
    }

    public void initFormulas(Context context, VertexBufferObjectManager vbom) {
        float factor = FACTOR;
        // Upcoming views and the spare get generated formulas; the two previous slots get an empty
        // placeholder and start hidden.
        mCurrent = initFormula(context, factor, vbom, true);

        factor = mCurrent.getFactor() * FACTOR;
        mNext = initFormula(context, factor, vbom, true);

        factor = mNext.getFactor() * FACTOR;
        mNext2 = initFormula(context, factor, vbom, true);

        factor = mNext2.getFactor() * FACTOR;
        mNext3 = initFormula(context, factor, vbom, true);

        // The spare's factor is derived from mNext2, the same base as mNext3, not from mNext3.
        factor = mNext2.getFactor() * FACTOR;
        mTmpNext3 = initFormula(context, factor, vbom, true);
        mTmpNext3.setAlpha(0);

        factor = mCurrent.getFactor() * FACTOR;
        mPrev = initFormula(context, factor, vbom, false);
        mPrev.setVisible(false);

        factor = mPrev.getFactor() * FACTOR;
        mPrev2 = initFormula(context, factor, vbom, false);
        mPrev2.setVisible(false);

        float x = getWidth() * 0.5f;
        float y = getHeight() * 0.5f;
        mCurrent.setPosition(x, y);

        // Each next y is the reference view's y plus half its scaled height plus the gap. For
        // example, current at 500 with scaled height 126 and gap 66 puts mNext at 629. The new
        // view's own height is not part of this sum.
        y = getYForNextFormula(mCurrent);
        mNext.setPosition(x, y);
        y = getYForNextFormula(mNext);
        mNext2.setPosition(x, y);
        y = getYForNextFormula(mNext2);
        mNext3.setPosition(x, y);
        y = getYForNextFormula(mNext3);
        mTmpNext3.setPosition(x, y);

        y = getYForPrevFormula(mCurrent);
        mPrev.setPosition(x, y);
        y = getYForPrevFormula(mPrev);
        mPrev2.setPosition(x, y);
    }

    private FormulaView initFormula(Context context, float factor, VertexBufferObjectManager vbom, boolean isNeedFormula) {
        Formula formula;
        if(isNeedFormula){
            // The difficulty and number read at construction decide the formula, so later
            // DifficultCalculator changes only affect views created after them.
            formula = FormulaGenerator.generateFormula(DifficultCalculator.getDifficult(), DifficultCalculator.getNumber());
        } else {
            formula = new Formula("", false, 0, 0);
        }
        return new FormulaView(0f, 0f, getWidth(), FORMULA_HEIGHT, factor, formula, DISTANCE_TO_INDICATOR, context, vbom);
    }

    private float getYForNextFormula(FormulaView formula) {
        float y = formula.getY() + formula.getHeightScaled() * 0.5f + mDistanceBetweenFormulas;
        return y;
    }

    private float getYForPrevFormula(FormulaView formula) {
        float y = formula.getY() - formula.getHeightScaled() * 0.5f - mDistanceBetweenFormulas;
        return y;
    }

    private void attachFormulas() {
        // Children are attached from farthest-upcoming to previous, so views nearer the bottom are
        // drawn over the upcoming ones.
        attachChild(mTmpNext3);
        attachChild(mNext3);
        attachChild(mNext2);
        attachChild(mNext);
        attachChild(mCurrent);
        attachChild(mPrev);
        attachChild(mPrev2);
    }

    public void swapFormulas(Context context, Engine engine, VertexBufferObjectManager vbom) {
        // Views must be detached before the references rotate, because detachChild is called on
        // the pre-rotation references.
        notifyBeforeDataChanged(engine);

        mPrev2 = mPrev;
        mPrev = mCurrent;
        mCurrent = mNext;
        mNext = mNext2;
        mNext2 = mNext3;
        // The old spare becomes mNext3; addNewFormula then creates the next spare, positioned
        // against this new mNext3.
        mNext3 = mTmpNext3;

        addNewFormula(context, vbom);

        notifyDataChanged();
    }

    private void notifyBeforeDataChanged(Engine engine) {
        // The engine lock keeps the update thread from walking the child list while it is being
        // emptied.
        Engine.EngineLock engineLock = engine.getEngineLock();
        engineLock.lock();


        detachChild(mTmpNext3);
        detachChild(mNext3);
        detachChild(mNext2);
        detachChild(mNext);
        detachChild(mCurrent);
        detachChild(mPrev);
        // Only mPrev2 is dropped; the other views are attached again after the rotation.
        // Disposing an already disposed AndEngine entity throws, so the dispose is guarded.
        detachChild(mPrev2);
        if (!mPrev2.isDisposed()) {
            mPrev2.dispose();
        }

        engineLock.unlock();

    }

    private void notifyDataChanged() {
        attachFormulas();
    }

    private void addNewFormula(Context context, VertexBufferObjectManager vbom) {
        float factor = mNext2.getFactor() * FACTOR;
        float x = 0f;
        float y = 0f;

        Formula formula = FormulaGenerator.generateFormula(DifficultCalculator.getDifficult(), DifficultCalculator.getNumber());

        mTmpNext3 = new FormulaView(x, y, getWidth(), FORMULA_HEIGHT, factor, formula, DISTANCE_TO_INDICATOR, context, vbom);

        x = getWidth() * 0.5f;
        y = getYForNextFormula(mNext3);
        mTmpNext3.setPosition(x, y);
        mTmpNext3.setAlpha(0f);
    }

    /**
     * Each moving view takes the current y, scale and text alpha of the view one slot closer to
     * the bottom. The result is that the positions after the animation match what the reference
     * rotation in swapFormulas assigns.
     */
    public void animateSwapping(final AnimationEndListener listener) {
        // Calls made while a swap animation runs are ignored. The flag is set here and cleared when
        // mPrev2's modifier finishes.
        if(!mIsAnimationInProcess) {
            mIsAnimationInProcess = true;

            // Capture all positions before any formula starts moving
            float fromYPrev2 = mPrev2.getY();
            float fromYPrev = mPrev.getY();
            float fromYCurrent = mCurrent.getY();
            float fromYNext = mNext.getY();
            float fromYNext2 = mNext2.getY();
            float fromYNext3 = mNext3.getY();
            float fromYTmpNext3 = mTmpNext3.getY();

            // mPrev2 has no slot below it, so it moves down one gap and shrinks and fades to zero.
            float toYPrev2 = mPrev2.getY() - mDistanceBetweenFormulas;
            float toYPrev = mPrev2.getY();
            float toYCurrent = mPrev.getY();
            float toYNext = mCurrent.getY();
            float toYNext2 = mNext.getY();
            float toYNext3 = mNext2.getY();
            float toYTmpNext3 = mNext3.getY();

            float toScale = mNext3.getScaleX();
            float toAlpha = mNext3.getTextAlpha();

            // The spare fades in to mNext3's alpha and scale, becoming the visible third upcoming
            // formula.
            BaseModifier m = mTmpNext3.animateFormulaMoving(fromYTmpNext3, toYTmpNext3, toScale, toAlpha);
            m.addModifierListener(new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                    mIsAnimationInProcess = true;
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

                }
            });

            toScale = mNext2.getScaleX();
            toAlpha = mNext2.getTextAlpha();
            mNext3.animateFormulaMoving(fromYNext3, toYNext3, toScale, toAlpha);

            toScale = mNext.getScaleX();
            toAlpha = mNext.getTextAlpha();
            mNext2.animateFormulaMoving(fromYNext2, toYNext2, toScale, toAlpha);

            toScale = mCurrent.getScaleX();
            toAlpha = mCurrent.getTextAlpha();
            mNext.animateFormulaMoving(fromYNext, toYNext, toScale, toAlpha);

            toScale = mPrev.getScaleX();
            toAlpha = mPrev.getTextAlpha();
            mCurrent.animateFormulaMoving(fromYCurrent, toYCurrent, toScale, toAlpha);

            toScale = mPrev2.getScaleX();
            toAlpha = mPrev2.getTextAlpha();
            mPrev.animateFormulaMoving(fromYPrev, toYPrev, toScale, toAlpha);

            toAlpha = toScale = 0f;
            BaseModifier m2 = mPrev2.animateFormulaMoving(fromYPrev2, toYPrev2, toScale, toAlpha);
            m2.addModifierListener(new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                    // The listener runs before the flag is cleared, so a call to animateSwapping
                    // from inside onEndAnimation is still ignored.
                    listener.onEndAnimation();
                    mIsAnimationInProcess = false;
                }
            });
        }

    }

    public void showIndicatorForCurrentFormula(boolean isYes) {
        mCurrent.showIndicator(isYes);
    }

    public boolean isCurrentWasCorrect(){
        return mCurrent.isCorrect();
    }

    public int getCurrentFormulaNumber() {
        return mCurrent.getNumber();
    }

    public Formula getCurrentFormula() {
        return mCurrent.getFormula();
    }

    /**
     * Stops pending moves on every slot, leaving views wherever the animation had brought them.
     */
    public void clearFormulasModifiers() {
        mPrev2.clearEntityModifiers();
        mPrev.clearEntityModifiers();
        mCurrent.clearEntityModifiers();
        mNext.clearEntityModifiers();
        mNext2.clearEntityModifiers();
        mNext3.clearEntityModifiers();
        mTmpNext3.clearEntityModifiers();
    }
}
