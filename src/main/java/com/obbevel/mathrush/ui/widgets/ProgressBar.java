/*
 * Draws a horizontal bar from a frame sprite: the left quarter holds a level label, and the right
 * three quarters holds a progress fill plus a percent label. A Builder gathers the textures, fonts
 * and activity, and build() refuses to create the bar if any of them is null. The constructor
 * derives the area widths from the frame texture width, sizes the fill through updateBar and
 * attaches the children. setProgress and setLevel change the text afterwards, and setProgress also
 * resizes the fill.
 */
package com.obbevel.mathrush.ui.widgets;

import com.obbevel.mathrush.util.ShadowText;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class ProgressBar extends Entity {
    /**
     * Share of the frame width reserved for the level label.
     */
    private static final float LEVEL_AREA_PERCENT = 0.25f;

    private final BaseGameActivity fBaseGameActivity;

    private final Sprite fFrameSprite;
    private final Sprite fProgressSprite;

    private final ShadowText fLevelText;
    private final ShadowText fProgressPercentText;

    /**
     * Width of the part the fill can occupy: 0.75 of the frame width.
     */
    private final float fPercentAreaWidth;
    /**
     * X of the border between the level area and the percent area, measured from the frame centre.
     * For a frame 400 wide this is 400 - 300 - 200 = -100.
     */
    private final float fLevelProgressBorderX;

    private int mProgress;

    public static class Builder {
        private ITextureRegion mFrameTextureRegion;
        private ITextureRegion mProgressTextureRegion;
        private BaseGameActivity mActivity;

        private float mX;
        private float mY;

        private Font mLevelFont;
        private Font mLevelShadowFont;
        private Font mPercentFont;
        private Font mPercentShadowFont;

        /**
         * Defaults to 0, so a bar built without setProgress starts with an empty fill. The level
         * text is not checked by build() and may stay null.
         */
        private int mProgress;

        private String mLevel;

        public Builder setX(final float pX) {
            mX = pX;
            return this;
        }

        public Builder setY(final float pY) {
            mY = pY;
            return this;
        }

        public Builder setLevelFont(final Font pLevelFont) {
            mLevelFont = pLevelFont;
            return this;
        }

        public Builder setPercentFont(final Font pPercentFont) {
            mPercentFont = pPercentFont;
            return this;
        }

        public Builder setProgress(final int pProgress) {
            mProgress = pProgress;
            return this;
        }

        public Builder setLevel(final String pLevel) {
            mLevel = pLevel;
            return this;
        }

        public Builder setFrameTextureRegion(final ITextureRegion pFrameTextureRegion) {
            mFrameTextureRegion = pFrameTextureRegion;
            return this;
        }

        public Builder setProgressTextureRegion(final ITextureRegion pProgressTextureRegion) {
            mProgressTextureRegion = pProgressTextureRegion;
            return this;
        }

        public Builder setActivity(final BaseGameActivity pActivity) {
            mActivity = pActivity;
            return this;
        }

        public Builder setLevelShadowFont(final Font pLevelShadowFont) {
            mLevelShadowFont = pLevelShadowFont;
            return this;
        }

        public Builder setPercentShadowFont(final Font pPercentShadowFont) {
            mPercentShadowFont = pPercentShadowFont;
            return this;
        }

        public ProgressBar build() {
            if (this.mLevelFont == null
                    || this.mPercentFont == null
                    || this.mLevelShadowFont == null
                    || this.mPercentShadowFont == null
                    || this.mFrameTextureRegion == null
                    || this.mProgressTextureRegion == null
                    || this.mActivity == null) {
                throw new IllegalArgumentException("Empty values");
            }
            return new ProgressBar(this);
        }
    }

    private ProgressBar(final Builder pBuilder) {
        super(pBuilder.mX, pBuilder.mY);
        fBaseGameActivity = pBuilder.mActivity;
        mProgress = pBuilder.mProgress;

        fFrameSprite = new Sprite(0.0f, 0.0f, pBuilder.mFrameTextureRegion, fBaseGameActivity.getVertexBufferObjectManager());
        final float parentWidth = fFrameSprite.getTextureRegion().getWidth();

        // Example: with a 400-wide frame, the percent area is 300 and the level area is 100.
        fPercentAreaWidth = parentWidth - (parentWidth * LEVEL_AREA_PERCENT);
        fLevelProgressBorderX = (parentWidth - fPercentAreaWidth - parentWidth * 0.5f);

        fProgressSprite = new Sprite(0.0f, 0.0f, pBuilder.mProgressTextureRegion, fBaseGameActivity.getVertexBufferObjectManager());

        fLevelText = new ShadowText(
                fLevelProgressBorderX - (parentWidth - fPercentAreaWidth) * 0.5f,
                0.0f,
                pBuilder.mLevelFont,
                pBuilder.mLevelShadowFont,
                pBuilder.mLevel,
                3,
                fBaseGameActivity.getVertexBufferObjectManager()
        );
        fProgressPercentText = new ShadowText(
                fLevelProgressBorderX + fPercentAreaWidth * 0.5f,
                0.0f,
                pBuilder.mPercentFont,
                pBuilder.mPercentShadowFont,
                pBuilder.mProgress + "%",
                4,
                fBaseGameActivity.getVertexBufferObjectManager()
        );

        // The fill has to be sized before the first draw; the Sprite was created at full texture
        // size.
        updateBar();
        attach();
    }

    public void setProgress(final int pProgress) {
        mProgress = pProgress;
        fProgressPercentText.setText(pProgress + "%");
        updateBar();
    }

    public void setLevel(final String pLevel) {
        fLevelText.setText(pLevel);
    }

    private void updateBar() {
        /* We have 100 parts. So this bar should be equal to the rate of these splits. */
        final float progressWidth = (mProgress / 100.0f) * fPercentAreaWidth;
        // The sprite is positioned by its centre, so adding half the fill width keeps its left
        // edge on the border. For progress 40 that gives -100 + 60 = -40, so the fill spans -100
        // to 20.
        final float progressX = fLevelProgressBorderX + 0.5f * progressWidth;

        fProgressSprite.setPosition(progressX, 0.0f);
        // Horizontal scale turns the texture width into the fill width, so progress 0 gives scale
        // 0. Vertical scale stretches the fill to the frame's height.
        fProgressSprite.setScale(progressWidth / fProgressSprite.getTextureRegion().getWidth(), fFrameSprite.getTextureRegion().getHeight() / fProgressSprite.getTextureRegion().getHeight());
    }

    private void attach() {
        // The frame is attached first so the fill and both labels are drawn over it.
        attachChild(fFrameSprite);
        attachChild(fProgressSprite);
        attachChild(fLevelText);
        attachChild(fProgressPercentText);
    }

}
