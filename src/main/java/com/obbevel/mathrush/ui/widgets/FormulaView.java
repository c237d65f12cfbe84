/*
 * Shows one Formula as text fitted to the view's width, with a hidden right/wrong indicator placed
 * to its right; the whole view is scaled and faded by a factor given at construction.
 * animateFormulaMoving slides, scales and fades the view together, starting from its current scale
 * and text alpha. Once the player answers, showIndicator compares the yes/no choice with the
 * formula's truth and reveals the matching tile, and isCorrect reads that tile back.
 */
package com.obbevel.mathrush.ui.widgets;

import android.content.Context;
import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.Formula;
import com.obbevel.mathrush.managers.ResourceManager;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.BaseModifier;

public class FormulaView extends Entity
{
    private static final String TAG = FormulaView.class.getName();
    /**
     * Tile indices into the indicator region, used both to show the result and to read it back.
     */
    private static final int RIGHT_STATE = 0;
    private static final int WRONG_STATE = 1; 
    private static final float INDICATOR_SIZE = 57;
    private static final float FORMULA_MOVING_TIME_DURATION = 0.075f;
    private Text mText;
    private TiledSprite mIndicator;

    private Formula mFormula;
    private float mFactor;

    public FormulaView(float pX, float pY, float pWidth, float pHeight,
            float factor, Formula formula, float distanceToIndicator,
            Context context, VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pWidth, pHeight);
        mFactor = factor;
        mFormula = formula;
        mIndicator = new TiledSprite(distanceToIndicator, 0,
                ResourceManager.getInstance().getIndicatorRegion(),
                pVertexBufferObjectManager);
        final float x = getWidth() * 0.5f;
        final float y = getHeight() * 0.5f;
        mText = new Text(x, y, ResourceManager.getInstance().getFont(
                "font/defaultFont.otf",
                context.getResources().getDimensionPixelSize(R.dimen.formula)),
                mFormula.toString(), pVertexBufferObjectManager);
        // Fits the text to the view width: text 400 wide in a 300-wide view is scaled by 0.75.
        mText.setScale(getWidth() / mText.getWidth());
        mText.setColor(context.getResources().getColor(R.color.black));
        attachChild(mText);
        mIndicator = new TiledSprite(0, 0,
                INDICATOR_SIZE,
                INDICATOR_SIZE,
                ResourceManager.getInstance().getIndicatorRegion(),
                pVertexBufferObjectManager);
        // Starts on the wrong tile and hidden, so isCorrect reports false until showIndicator
        // runs.
        mIndicator.setCurrentTileIndex(WRONG_STATE);
        attachChild(mIndicator);
        // Adds half the scaled text width, the gap and half the indicator width to the text's x:
        // 150 + 150 + 20 + 28.5 = 348.5 for 300-wide text, a gap of 20 and the 57-wide indicator.
        float positionX = mText.getX() + mText.getWidthScaled() * 0.5f
                + distanceToIndicator + mIndicator.getWidthScaled() * 0.5f;
        mIndicator.setPosition(positionX, y);
        mIndicator.setVisible(false);

        // Alpha follows the factor and is fully opaque when factor equals GameWidget.FACTOR.
        setAlpha(factor / GameWidget.FACTOR);
        // Scale follows the factor as well, so a lower factor gives a smaller as well as fainter
        // view.
        setScale(factor);
    }

    public float getFactor()
    {
        return mFactor;
    }

    /**
     * Move, scale and fade run in parallel for FORMULA_MOVING_TIME_DURATION seconds; the modifier
     * is returned so the caller keeps a handle on it.
     */
    public BaseModifier animateFormulaMoving(float startPositionY, float endPositionY,
            float finalScale, float finalAlpha)
    {
        MoveYModifier mover = new MoveYModifier(FORMULA_MOVING_TIME_DURATION, startPositionY,
                endPositionY);
        ScaleModifier scaler = new ScaleModifier(FORMULA_MOVING_TIME_DURATION, getScaleX(),
                finalScale);
        // Starts from the text's alpha because setAlpha here forwards to the children and leaves
        // this entity's own alpha unchanged.
        AlphaModifier alpha = new AlphaModifier(FORMULA_MOVING_TIME_DURATION, getTextAlpha(),
                finalAlpha);
        ParallelEntityModifier pem = new ParallelEntityModifier(mover, scaler, alpha);
        registerEntityModifier(pem);
        return pem;
    }

    /**
     * Sends alpha to the text and indicator instead of this entity; the alpha modifier above also
     * goes through this method.
     */
    @Override
    public void setAlpha(float pAlpha)
    {
        mText.setAlpha(pAlpha);
        mIndicator.setAlpha(pAlpha);
    }

    public float getTextAlpha()
    {
        return mText.getAlpha();
    }

    public void showIndicator(boolean isYesButtonPressed)
    {
        Log.v("FORMULA_ANSWER", mFormula.toString() + " " + mFormula.isCorrect() + " " + (isYesButtonPressed ? "yes" : "no"));
        // Right when the button matches the formula's truth: yes on a true formula, or no on a
        // false one.
        if (isYesButtonPressed == mFormula.isCorrect())
        {
            Log.i(TAG, "isYesButtonPressed: " + isYesButtonPressed);
            Log.i(TAG, "mFormula.isCorrect(): " + mFormula.isCorrect());
            mIndicator.setCurrentTileIndex(RIGHT_STATE);
        }
        else
        {
            Log.i(TAG, "isYesButtonPressed: " + isYesButtonPressed);
            Log.i(TAG, "mFormula.isCorrect(): " + mFormula.isCorrect());
            mIndicator.setCurrentTileIndex(WRONG_STATE);
        }
        mIndicator.setVisible(true);
    }

    /**
     * Reflects the player's answer as shown by the indicator, not whether the formula itself is
     * true.
     */
    public boolean isCorrect()
    {
        return mIndicator.getCurrentTileIndex() == RIGHT_STATE;
    }

    public int getNumber()
    {
        return mFormula.getNumber();
    }

    public Formula getFormula()
    {
        return mFormula;
    }
}
