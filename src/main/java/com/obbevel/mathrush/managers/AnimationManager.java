/*
 * Lazily created singleton that builds AndEngine entity modifiers for UI animations: horizontal
 * slide-in and slide-out moves, two-step scale bulbs, plain scales and an alpha fade. Each method
 * builds its modifier (mostly a delay followed by an eased MoveX, or two scale steps in sequence),
 * attaches a listener that forwards start and end to the caller's AnimationListener, and registers
 * it on the entity so the engine runs it over the next frames. Slide distances come from the
 * camera size, so setCameraSize must be called before any enter or leave animation. A separate
 * counter, changed only by callers, reports whether any element is still animating.
 */
package com.obbevel.mathrush.managers;

import android.util.Log;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class AnimationManager {

    private static final String TAG = AnimationManager.class.getSimpleName();
    /**
     * Read during static initialization to scale the durations below, so it must be declared
     * before them; changing it later does not alter those constants, which are computed once.
     */
    private static float sDurationFactor = 1;
    /**
     * With sDurationFactor 1: slide 0.25 s, bulb 0.075 s, quick bulb 0.0375 s, default delay 0.06 s, menu
     * delay 0.05 s, fade 1 s.
     */
    private static final float ENTITY_ENTER_DURATION_TIME = 0.250f * sDurationFactor;
    public static final float DEFAULT_BULB_TIME = 0.075f * sDurationFactor;
    public static final float QUICK_BULB_TIME = DEFAULT_BULB_TIME * 0.5f;
    public static final float DEFAULT_BULB_SCALE_FACTOR = 1.2f;
    public static final float DEFAULT_DELAY_FOR_ANIMATION = ENTITY_ENTER_DURATION_TIME * 0.24f;
    public static final float DELAY_FOR_MENU_BUTTONS_ANIMATION = ENTITY_ENTER_DURATION_TIME * 0.2f;
    private static final float ALPHA_OUT_DURATION = 1.000f * sDurationFactor;
    private static AnimationManager INSTANCE;
    /**
     * Incremented and decremented only through setAnimationInProcess; no animation method here
     * touches it, so it reflects only what callers report.
     */
    private int mElementsAnimationInProcessAmount;
    /**
     * Zero until setCameraSize runs, which makes every camera-based slide offset zero.
     */
    private float mCameraW;
    private float mCameraH;

    private AnimationManager() {
    }

    public static AnimationManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AnimationManager();
        }
        return INSTANCE;
    }

    public void setCameraSize(float width, float height) {
        mCameraW = width;
        mCameraH = height;
    }

    @Deprecated
    public void animateEntityEnter(Entity entity, AnimationListener animationListener, float timeForDelay) {

        // Starts one camera width to the right of the current x and slides back to it; e.g. x 100
        // with camera width 800 starts at 900.
        float fromX = entity.getX() + mCameraW;
        float toX = entity.getX();
        animateEntityMove(entity, fromX, toX, animationListener, timeForDelay);
    }

    public void animateEntityEnter(Entity entity, float toX, AnimationListener animationListener, float timeForDelay) {


        // Starts half the entity width beyond the camera width, so an entity placed by its centre
        // begins fully off the right edge; e.g. camera 800 and width 200 give fromX 900.
        float fromX = mCameraW + entity.getWidth() * 0.5f;
        animateEntityMove(entity, fromX, toX, animationListener, timeForDelay);

    }

    public void animateEntityEnter(Entity entity, float toX, AnimationListener animationListener, float timeForDelay, ANIMATION_TYPE type) {


        // For a null type neither branch runs and the move starts from x 0.
        float fromX = 0;
        // Mirror of the right side: camera 800 and width 200 give -800 - 100 = -900.
        if (type == ANIMATION_TYPE.FromLeft)
            fromX = -mCameraW - entity.getWidth() * 0.5f;
        else if (type == ANIMATION_TYPE.FromRight) {
            fromX = mCameraW + entity.getWidth() * 0.5f;

        }

        animateEntityMove(entity, fromX, toX, animationListener, timeForDelay);

    }

    /**
     * The delay runs first, then a 0.25 s move with cubic ease-out. The listener sits on the move,
     * so onStartAnimation fires after the delay, not when this method is called, and
     * onEndAnimation fires once the entity reaches toX. The method returns at once; the engine
     * sets x on each update.
     */
    public void animateEntityMove(Entity entity, float fromX, float toX, AnimationListener animationListener, float timeForDelay) {


        DelayModifier delayModifier = new DelayModifier(timeForDelay);
        MoveXModifier moveXModifier = new MoveXModifier(ENTITY_ENTER_DURATION_TIME, fromX, toX, EaseCubicOut.getInstance());
        moveXModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onEndAnimation();
                }
            }
        });
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(delayModifier, moveXModifier);
        // Added alongside any modifiers already on the entity, so two moves registered together
        // both set x on each update.
        entity.registerEntityModifier(sequenceEntityModifier);

    }

    /**
     * The type names the side the entity came in from, and it keeps travelling the same way:
     * FromLeft moves right by one camera width, FromRight moves left; e.g. x 400, camera 800,
     * FromLeft ends at 1200.
     */
    public void animateEntityLeave(Entity entity, AnimationListener animationListener, float timeForDelay, ANIMATION_TYPE type) {

        float fromX = entity.getX();
        // For a null type toX stays 0, so the entity slides to the left edge.
        float toX = 0;
        if (type == ANIMATION_TYPE.FromLeft)
            toX = entity.getX() + mCameraW;
        else if (type == ANIMATION_TYPE.FromRight) {
            toX = entity.getX() - mCameraW;

        }

        animateEntityLeave(entity, fromX, toX, animationListener, timeForDelay);
    }

    /**
     * Same delay-then-eased-move sequence as animateEntityMove, with both endpoints given by the
     * caller.
     */
    public void animateEntityLeave(Entity entity, float fromX, float toX, AnimationListener animationListener, float timeForDelay) {

        DelayModifier delayModifier = new DelayModifier(timeForDelay);
        MoveXModifier moveXModifier = new MoveXModifier(ENTITY_ENTER_DURATION_TIME, fromX, toX, EaseCubicOut.getInstance());
        moveXModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onEndAnimation();
                }
            }
        });
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(delayModifier, moveXModifier);
        entity.registerEntityModifier(sequenceEntityModifier);



    }

    public void animateEntityLeave(Entity entity, AnimationListener animationListener, float timeForDelay) {

        DelayModifier delayModifier = new DelayModifier(timeForDelay);
        float fromX = entity.getX();
        // Always exits to the left by one camera width from the current x; e.g. 300 ends at -500
        // with camera 800.
        float toX = entity.getX() - mCameraW;
        MoveXModifier moveXModifier = new MoveXModifier(ENTITY_ENTER_DURATION_TIME, fromX, toX, EaseCubicOut.getInstance());
        moveXModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onEndAnimation();
                }
            }
        });
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(delayModifier, moveXModifier);
        entity.registerEntityModifier(sequenceEntityModifier);


    }

    public void animateEntityLeaveForText(Entity entity, AnimationListener animationListener, float timeForDelay) {

        DelayModifier delayModifier = new DelayModifier(timeForDelay);
        float fromX = entity.getX();
        // Ends at minus half the width whatever the camera size, so an entity placed by its centre
        // just clears the left edge; e.g. width 300 ends at -150.
        float toX = -entity.getWidth() * 0.5f;
        MoveXModifier moveXModifier = new MoveXModifier(ENTITY_ENTER_DURATION_TIME, fromX, toX, EaseCubicOut.getInstance());
        moveXModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onEndAnimation();
                }
            }
        });
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(delayModifier, moveXModifier);
        entity.registerEntityModifier(sequenceEntityModifier);


    }

    /**
     * Grows the sprite by DEFAULT_BULB_SCALE_FACTOR and back in two steps of time seconds each;
     * e.g. scale 1 with the default time goes 1 → 1.2 in 0.075 s, then 1.2 → 1 in 0.075 s, 0.15 s
     * in all.
     */
    public void animateBulb(Sprite sprite, AnimationListener animationListener, float currentScaleFactor, float time) {


        // 0 counts as unset, so a sprite cannot be bulbed up from zero scale.
        if (currentScaleFactor == 0) {
            currentScaleFactor = 1;
        }

        if (time == 0) {
            time = DEFAULT_BULB_TIME;
        }

        ScaleModifier finalScaleModifier = new ScaleModifier(time, currentScaleFactor * DEFAULT_BULB_SCALE_FACTOR, currentScaleFactor);
        // Only the end of this second step reports onEndAnimation, and only the start of the first
        // step reports onStartAnimation, so the listener sees one start and one end for the whole
        // bulb.
        finalScaleModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {


            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onEndAnimation();
                }


            }
        });
        ScaleModifier firstScaleModifier = new ScaleModifier(time, currentScaleFactor, currentScaleFactor * DEFAULT_BULB_SCALE_FACTOR);
        firstScaleModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            }
        });
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(firstScaleModifier, finalScaleModifier);
        sprite.registerEntityModifier(sequenceEntityModifier);


    }


    public void animateAlphaOut(Entity entity, AnimationListener animationListener) {

        // Fades from fully opaque over ALPHA_OUT_DURATION whatever the current alpha. Unlike the
        // other methods, the listener is called without a null check, so it must be non-null.
        AlphaModifier alphaModifier = new AlphaModifier(ALPHA_OUT_DURATION, 1f, 0f);
        alphaModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                animationListener.onStartAnimation();
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                animationListener.onEndAnimation();

            }

        });
        entity.registerEntityModifier(alphaModifier);
    }

    public boolean isAnimationInProcess() {
        // True while callers have reported more starts than ends.
        return mElementsAnimationInProcessAmount > 0;
    }

    public void setAnimationInProcess(boolean isAnimationInProcess) {
        Log.d(TAG, isAnimationInProcess + "");

        // Each true must be paired with a later false. An extra false drives the count negative,
        // and isAnimationInProcess then stays false until the count climbs back above zero.
        mElementsAnimationInProcessAmount += isAnimationInProcess ? 1 : -1;
    }

    /**
     * Scales only along x around the given pivot, currentScaleFactor → scaleXFactor →
     * currentScaleFactor, while y is set to 1 throughout; e.g. 1 → 1.5 → 1 over two steps of
     * DEFAULT_BULB_TIME. The duration is fixed and cannot be chosen by the caller.
     */
    public void animateSegmentBulb(Sprite sprite, AnimationListener animationListener, float currentScaleFactor, float pivotX, float pivotY, float scaleXFactor) {


        // Same unset-means-1 rule as animateBulb; scaleXFactor gets no such default.
        if (currentScaleFactor == 0) {
            currentScaleFactor = 1;
        }

        // Built before the first step but placed second in the sequence; its finish is the one
        // that reports onEndAnimation.
        ScaleAtModifier finalScaleModifier = new ScaleAtModifier(DEFAULT_BULB_TIME, scaleXFactor, currentScaleFactor, 1, 1, pivotX, pivotY);
        finalScaleModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null)
                    animationListener.onEndAnimation();

            }
        });
        ScaleAtModifier firstScaleModifier = new ScaleAtModifier(DEFAULT_BULB_TIME, currentScaleFactor, scaleXFactor, 1, 1, pivotX, pivotY);
        firstScaleModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            }
        });
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(firstScaleModifier, finalScaleModifier);
        sprite.registerEntityModifier(sequenceEntityModifier);


    }

    /**
     * Uses the default bulb time of 0.075 s.
     */
    public BaseModifier animateScale(Sprite sprite, AnimationListener animationListener, float fromScale, float toScale) {

        return animateScale(sprite, animationListener, fromScale, toScale, DEFAULT_BULB_TIME);

    }

    public BaseModifier animateScale(Sprite sprite, AnimationListener animationListener, float fromScale, float toScale, float time) {

        // A zero duration is replaced by the default, so an instant scale cannot be requested
        // through this method.
        if (time == 0)
            time = DEFAULT_BULB_TIME;
        ScaleModifier scaleModifier = new ScaleModifier(time, fromScale, toScale);
        scaleModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onStartAnimation();
                }

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (animationListener != null) {
                    animationListener.onEndAnimation();
                }


            }
        });

        sprite.registerEntityModifier(scaleModifier);
        // Returns the same modifier instance the sprite is running, so the caller holds a handle
        // to it.
        return scaleModifier;

    }


    /**
     * Receives start and end events forwarded from the modifiers; for the two-step bulbs the start
     * comes from the first step and the end from the last.
     */
    public interface AnimationListener {
        void onEndAnimation();

        void onStartAnimation();
    }

    /**
     * Names the side an entity enters from; the leave methods move it on in the same direction of
     * travel.
     */
    public enum ANIMATION_TYPE {
        FromLeft,
        FromRight
    }
}
