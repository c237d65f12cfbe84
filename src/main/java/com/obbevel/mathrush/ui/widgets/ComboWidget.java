/*
 * Draws a combo meter of five segment sprites over a base sprite and keeps it in step with the
 * combo count held by GameDataManager. update is the entry point for each answer. A correct answer
 * raises the count and fills a segment, and a quick follow-up also plays a sound. A slow one adds
 * only part of a segment, and a wrong one clears everything. While progressing is switched on,
 * onManagedUpdate drains the current segment each frame and lowers the count when it empties, so
 * the visible segments and the stored count move together. getState and setState express the meter
 * as one number from 0 to 5.
 */
package com.obbevel.mathrush.ui.widgets;

import android.util.Log;

import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;

public class ComboWidget extends Entity {

    private static final String TAG = ComboWidget.class.getSimpleName();

    private BaseGameActivity mActivity;

    private Sprite mCurrentSegment;
    private Sprite mBase;

    private Sprite mCombo1;
    private Sprite mCombo2;
    private Sprite mCombo3;
    private Sprite mCombo4;
    private Sprite mCombo5;

    /**
     * Seconds a full segment takes to drain in onManagedUpdate, and also the longest gap between
     * answers that update still treats as quick.
     */
    private float COMBO_TIME_LIMIT = 1.0f;
    /**
     * Both timers are static, so every ComboWidget instance advances and resets the same values.
     */
    private static float mLastComboTime = 0.0f;
    private static float mLastAnswerTime = 0.0f;
    /**
     * Written by startProgressing and stopProgressing; volatile, so a change made on another
     * thread is seen by the update thread.
     */
    private volatile boolean mNeedToChange;

    public ComboWidget(float pX, float pY, BaseGameActivity activity) {
        super(pX, pY);
        this.mActivity = activity;
        init();
        attach();
    }

    private void init()
    {
        mBase = new Sprite(0, 0,
                ResourceManager.getInstance().getComboBaseRegion(),
                mActivity.getVertexBufferObjectManager());

        // Segments run left to right from the base's left side: combo1 is offset by half its own
        // width, and each later one is shifted one previous-segment width further right.
        float x = -mBase.getWidth() * 0.5f + (ResourceManager.getInstance().getCombo1Region().getWidth() * 0.5f);
        mCombo1 = new Sprite(x, 0,
                ResourceManager.getInstance().getCombo1Region(),
                mActivity.getVertexBufferObjectManager());
        // Scaling about the local origin keeps one side fixed, so setScaleX shrinks or grows the
        // segment toward that side instead of toward its middle.
        mCombo1.setScaleCenter(0, 0);
        // Segments start hidden; addSegment, addSegmentPart and setState are what reveal them.
        mCombo1.setVisible(false);
        x += mCombo1.getWidth();

        mCombo2 = new Sprite(x, 0,
                ResourceManager.getInstance().getCombo2Region(),
                mActivity.getVertexBufferObjectManager());
        mCombo2.setScaleCenter(0, 0);
        mCombo2.setVisible(false);
        x += mCombo2.getWidth();

        mCombo3 = new Sprite(x, 0,
                ResourceManager.getInstance().getCombo3Region(),
                mActivity.getVertexBufferObjectManager());
        mCombo3.setScaleCenter(0, 0);
        mCombo3.setVisible(false);
        x += mCombo3.getWidth();

        mCombo4 = new Sprite(x, 0,
                ResourceManager.getInstance().getCombo4Region(),
                mActivity.getVertexBufferObjectManager());
        mCombo4.setScaleCenter(0, 0);
        mCombo4.setVisible(false);
        x += mCombo4.getWidth();

        mCombo5 = new Sprite(x, 0,
                ResourceManager.getInstance().getCombo5Region(),
                mActivity.getVertexBufferObjectManager());
        mCombo5.setScaleCenter(0, 0);
        mCombo5.setVisible(false);
    }

    private void attach()
    {
        // The base is attached first so the segments, attached after it, are drawn on top.
        attachChild(mBase);
        attachChild(mCombo1);
        attachChild(mCombo2);
        attachChild(mCombo3);
        attachChild(mCombo4);
        attachChild(mCombo5);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        // Nothing drains and neither timer advances until startProgressing has been called.
        if (mNeedToChange) {
            mLastComboTime += pSecondsElapsed;
            mLastAnswerTime += pSecondsElapsed;
            if (mCurrentSegment != null) {
                // An emptied segment costs one combo point, and the sprite for the new, lower
                // count becomes current: combo 3 dropping to 2 makes mCombo2 current, and at combo
                // 0 it is null, so draining stops.
                if (mCurrentSegment.getScaleX() <= 0.0f) {
                    GameDataManager.getInstance().decreaseCombo();
                    mCurrentSegment.setVisible(false);
                    mCurrentSegment.setScaleX(1.0f);
                    mCurrentSegment = getActualComboSprite();
                    if (mCurrentSegment != null) {
                        mCurrentSegment.setScaleCenter(0, 0);
                    }
                    mLastComboTime = 0.0f;
                }
                else {
                    // Shrinks by elapsed / limit each frame, so a full segment empties in
                    // COMBO_TIME_LIMIT seconds: at 60 fps with a 1 s limit, each frame removes
                    // about 0.0167.
                    mCurrentSegment.setScaleX(mCurrentSegment.getScaleX() - pSecondsElapsed / COMBO_TIME_LIMIT);
                }
            }
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    /**
     * Unlike animateSegment, this passes no listener, so the scale centre is not set back to the
     * origin afterwards.
     */
    public void animatePartSegment(final float factor) {
        AnimationManager.getInstance().animateSegmentBulb(mCurrentSegment, null, factor,
                0.0f, 0.0f, 1.2f * factor);
    }
    
    public void animateSegment(float baseFactor) {
        AnimationManager.getInstance().animateSegmentBulb(mCurrentSegment, new AnimationManager.AnimationListener() {
            
            @Override
            public void onStartAnimation() {
            }
            
            @Override
            public void onEndAnimation() {
                // Puts the scale centre back at the origin once the animation ends, so later
                // draining and partial fills again work from the same fixed side.
                if (mCurrentSegment != null) {
                    mCurrentSegment.setScaleCenter(0, 0);
                }
            }
        }, baseFactor, 0.5f, 0.5f, 1.2f);
    }

    /**
     * Returns false only for a quick follow-up that extends a running combo; a first correct
     * answer, a slow one and a wrong one all return true. A gap exactly equal to COMBO_TIME_LIMIT
     * counts as quick, so addSegmentPart runs only for longer gaps.
     */
    public boolean update(boolean isCorrect) {
        boolean result = true;
        if (isCorrect) {
            if (GameDataManager.getInstance().getCombo() == 0) {
                GameDataManager.getInstance().increaseCombo();
                Log.i(TAG, "combo: " + GameDataManager.getInstance().getCombo());
                addSegment();
            } else if (mLastAnswerTime <= COMBO_TIME_LIMIT) {
                GameDataManager.getInstance().increaseCombo();
                Log.i(TAG, "combo: " + GameDataManager.getInstance().getCombo());
                SoundAndMusicManager.getInstance(mActivity).playGotCombo();
                addSegment();
                result = false;
            } else if (mLastAnswerTime >= COMBO_TIME_LIMIT) {
                addSegmentPart();
            }
            // Every correct answer restarts both timers, so the next gap is measured from this
            // answer.
            mLastComboTime = 0.0f;
            mLastAnswerTime = 0.0f;
        } else {
            GameDataManager.getInstance().resetCombo();
            resetWidget();
        }
        return result;
    }

    /**
     * Maps the stored combo count 1 to 5 to its segment; a count of 0 or above 5 gives null.
     */
    private Sprite getActualComboSprite() {
        Sprite sprite;
        switch (GameDataManager.getInstance().getCombo()) {
            case 1:
                sprite = mCombo1;
                break;
            case 2:
                sprite = mCombo2;
                break;
            case 3:
                sprite = mCombo3;
                break;
            case 4:
                sprite = mCombo4;
                break;
            case 5:
                sprite = mCombo5;
                break;
            default:
                sprite = null;
        }
        return sprite;
    }

    // A slow answer refills the current segment by the fractional part of limit / answer time.
    private void addSegmentPart() {
        if (mCurrentSegment != null) {
            // This is reached only when the gap exceeds the limit, so the ratio lies between 0 and
            // 1 and its integer part is 0: a 1.6 s gap gives 1 / 1.6 = 0.625.
            float segmentPart = COMBO_TIME_LIMIT / mLastAnswerTime;
            int intSegmentPart = (int) segmentPart;
            segmentPart -= intSegmentPart;

            segmentPart += mCurrentSegment.getScaleX();
            // The fifth segment has no next one to move on to, so it is only filled.
            if (segmentPart > 1 && mCurrentSegment == mCombo5) {
                segmentPart = 1;
            }
            // Overflow spills into the next segment: a current scale of 0.5 plus 0.625 is 1.125,
            // so this segment is filled, the count rises and the next segment is shown at 0.125.
            if (segmentPart > 1) {
                mCurrentSegment.setScaleX(1);
                GameDataManager.getInstance().increaseCombo();
                mCurrentSegment = getActualComboSprite();
                segmentPart -= 1;
                mCurrentSegment.setScaleX(segmentPart);
                mCurrentSegment.setVisible(true);
            } else {
                mCurrentSegment.setScaleX(segmentPart);
                mCurrentSegment.setVisible(true);
            }
        }
    }

    /**
     * Marks the previous current segment full, then makes the segment for the count current, shows
     * it and plays its animation; callers raise the count before calling, as update does.
     */
    public void addSegment() {
        if (mCurrentSegment != null) {
            mCurrentSegment.setScaleX(1.0f);
        }
        mCurrentSegment = getActualComboSprite();
        if (mCurrentSegment != null) {
            mCurrentSegment.setVisible(true);
        }
        animateSegment(0);
    }

    public void resetWidget() {
        mCombo1.setVisible(false);
        mCombo1.setScaleX(1.0f);

        mCombo2.setVisible(false);
        mCombo2.setScaleX(1.0f);

        mCombo3.setVisible(false);
        mCombo3.setScaleX(1.0f);

        mCombo4.setVisible(false);
        mCombo4.setScaleX(1.0f);

        mCombo5.setVisible(false);
        mCombo5.setScaleX(1.0f);

        // Only the combo timer is cleared here; mLastAnswerTime is left as it is.
        mCurrentSegment = null;
        mLastComboTime = 0.0f;
    }

    /**
     * Adds the full segments to the current segment's fill: combo 3 with mCombo3 at 0.4 gives 2 +
     * 0.4 = 2.4, and a count of 0 or above 5 gives 0.
     */
    public float getState() {
        float value = 0.0f;
        switch (GameDataManager.getInstance().getCombo()) {
            case 1:
                value = mCurrentSegment.getScaleX();
                break;
            case 2:
                value = 1 + mCurrentSegment.getScaleX();
                break;
            case 3:
                value = 2 + mCurrentSegment.getScaleX();
                break;
            case 4:
                value = 3 + mCurrentSegment.getScaleX();
                break;
            case 5:
                value = 4 + mCurrentSegment.getScaleX();
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * Inverse of getState for the sprites only. A value in (n−1, n] shows segments 1 to n−1 full,
     * sets segment n to value−(n−1) and hides the rest, so 2.4 fills two segments and sets mCombo3
     * to 0.4. Values of 0 or less, or above 5, change nothing, and neither mCurrentSegment nor the
     * stored count is touched.
     */
    public void setState(float value) {
        if (0 < value && value <= 1) {
            mCombo1.setScaleX(value);
            mCombo1.setVisible(true);

            mCombo2.setScaleX(1);
            mCombo2.setVisible(false);

            mCombo3.setScaleX(1);
            mCombo3.setVisible(false);

            mCombo4.setScaleX(1);
            mCombo4.setVisible(false);

            mCombo5.setScaleX(1);
            mCombo5.setVisible(false);
        } else if (1 < value && value <= 2) {
            mCombo1.setScaleX(1);
            mCombo1.setVisible(true);

            mCombo2.setScaleX(value - 1);
            mCombo2.setVisible(true);

            mCombo3.setScaleX(1);
            mCombo3.setVisible(false);

            mCombo4.setScaleX(1);
            mCombo4.setVisible(false);

            mCombo5.setScaleX(1);
            mCombo5.setVisible(false);
        } else if (2 < value && value <= 3) {
            mCombo1.setScaleX(1);
            mCombo1.setVisible(true);

            mCombo2.setScaleX(1);
            mCombo2.setVisible(true);

            mCombo3.setScaleX(value - 2);
            mCombo3.setVisible(true);

            mCombo4.setScaleX(1);
            mCombo4.setVisible(false);

            mCombo5.setScaleX(1);
            mCombo5.setVisible(false);
        } else if (3 < value && value <= 4) {
            mCombo1.setScaleX(1);
            mCombo1.setVisible(true);

            mCombo2.setScaleX(1);
            mCombo2.setVisible(true);

            mCombo3.setScaleX(1);
            mCombo3.setVisible(true);

            mCombo4.setScaleX(value - 3);
            mCombo4.setVisible(true);

            mCombo5.setScaleX(1);
            mCombo5.setVisible(false);
        } else if (4 < value && value <= 5) {
            mCombo1.setScaleX(1);
            mCombo1.setVisible(true);

            mCombo2.setScaleX(1);
            mCombo2.setVisible(true);

            mCombo3.setScaleX(1);
            mCombo3.setVisible(true);

            mCombo4.setScaleX(1);
            mCombo4.setVisible(true);

            mCombo5.setScaleX(value - 4);
            mCombo5.setVisible(true);
        }
    }

    /**
     * Freezes draining and both timers without changing any segment.
     */
    public void stopProgressing() {
        mNeedToChange = false;
    }

    public void startProgressing() {
        mNeedToChange = true;
    }
}
