/*
 * Draws a string with a drop shadow using two AndEngine Text objects: the ShadowText itself
 * renders the string in the shadow font, and a child Text renders it in the main font. All the
 * constructors chain into the ten-argument one. That constructor places the shadow at the
 * requested point minus the shift, then builds and attaches the child. The text, color and alpha
 * setters update the child before the shadow. The child's position is recomputed from the shadow's
 * current size and the stored shift on every setPosition and every frame update.
 */
package com.obbevel.mathrush.util;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ShadowText extends Text {

    /**
     * Default offset of the main text from the shadow on each axis; with -1 and 1 the shadow is
     * placed at pX + 1, pY - 1.
     */
    public static final float DEFAULT_SHADOW_SHIFT_X = -1f;
    public static final float DEFAULT_SHADOW_SHIFT_Y = 1f;

    private static final String TAG = ShadowText.class.getSimpleName();
    /**
     * Child text in the main font; null until initMainText runs after the superclass constructor,
     * which is why most overrides check it.
     */
    private Text mMainText;
    /**
     * Offset kept from construction and reused each time the child is repositioned.
     */
    private float mShiftX;
    private float mShiftY;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ShadowText(final float pX, final float pY, final IFont pMainFont, final IFont pShadowFont,
            final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Capacity equals the initial text length, so a later setText with a longer string does
        // not fit in either text's buffer.
        this(pX, pY, pMainFont, pShadowFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final IFont pMainFont, final IFont pShadowFont,
            final CharSequence pText, final int pMaxCharacterCount,
            final VertexBufferObjectManager pVertexBufferObjectManager) {

        this(pX, pY, DEFAULT_SHADOW_SHIFT_X, DEFAULT_SHADOW_SHIFT_Y, pMainFont, pShadowFont, pText, pMaxCharacterCount,
                pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final IFont pMainFont, final IFont pShadowFont,
            final CharSequence pText, final int pMaxCharacterCount, final TextOptions pTextOptions,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, DEFAULT_SHADOW_SHIFT_X, DEFAULT_SHADOW_SHIFT_Y, pMainFont, pShadowFont, pText,
                pMaxCharacterCount, pTextOptions, pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final IFont pMainFont, final IFont pShadowFont,
            final CharSequence pText, final TextOptions pTextOptions,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, DEFAULT_SHADOW_SHIFT_X, DEFAULT_SHADOW_SHIFT_Y, pMainFont, pShadowFont, pText, pTextOptions,
                pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final float pShiftX, final float pShiftY,
            final IFont pMainFont, final IFont pShadowFont, final CharSequence pText,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pShiftX, pShiftY, pMainFont, pShadowFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final float pShiftX, final float pShiftY,
            final IFont pMainFont, final IFont pShadowFont, final CharSequence pText, final TextOptions pTextOptions,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pShiftX, pShiftY, pMainFont, pShadowFont, pText, pText.length(), pTextOptions,
                pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final float pShiftX, final float pShiftY,
            final IFont pMainFont, final IFont pShadowFont, final CharSequence pText, final int pMaxCharacterCount,
            final VertexBufferObjectManager pVertexBufferObjectManager) {

        // Supplies default TextOptions when none are given.
        this(pX, pY, pShiftX, pShiftY, pMainFont, pShadowFont, pText, pMaxCharacterCount, new TextOptions(),
                pVertexBufferObjectManager);
    }

    public ShadowText(final float pX, final float pY, final float pShiftX, final float pShiftY,
            final IFont pMainFont, final IFont pShadowFont, final CharSequence pText, final int pMaxCharacterCount,
            final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        // The shadow itself is placed at the requested point minus the shift, e.g. pX 100, pY 50
        // with the default shift gives (101, 49).
        super(pX - pShiftX, pY - pShiftY, pShadowFont, pText, pMaxCharacterCount, pTextOptions,
                pVertexBufferObjectManager);
        mShiftX = pShiftX;
        mShiftY = pShiftY;
        // The child gets the same text, capacity and options as the shadow, so both can always
        // hold the same strings.
        initMainText(pX, pY, pShiftX, pShiftY, pMainFont, pText, pMaxCharacterCount, pTextOptions,
                pVertexBufferObjectManager);
    }

    public ShadowText(final int x, final int y, final Font font, final Font fontShadow, final String string,
            final int maxLength, final TextOptions textOptions, final VertexBufferObjectManager vertexBufferObjectManager) {
        // The int coordinates widen to float and Font and String fit the IFont and CharSequence
        // parameters, so this chains to the full constructor with the default shift.
        this(x, y, DEFAULT_SHADOW_SHIFT_X, DEFAULT_SHADOW_SHIFT_Y, font, fontShadow, string, maxLength, textOptions,
                vertexBufferObjectManager);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void initMainText(float pX, float pY, float pShiftX, float pShiftY, IFont pFont,
            CharSequence pCharSequence, int maxLength, TextOptions pTextOptions,
            VertexBufferObjectManager vertexManager) {
        mMainText = new Text(0, 0, pFont, pCharSequence,
                maxLength, pTextOptions, vertexManager);

        setMainTextPosition(pX, pY, pShiftX, pShiftY);

        // Attached as a child, so it belongs to the shadow's subtree and moves with it.
        attachChild(mMainText);
    }

    public void setMainTextColor(int col) {
        // Changes only the child, leaving the shadow's color as it is.
        mMainText.setColor(col);
    }

    /**
     * pX and pY do not affect the result: the child sits at half the shadow's width and height
     * plus the shift, in the shadow's local space. Example: a 40 by 20 shadow with the default
     * shift puts the child at (19, 11).
     */
    private void setMainTextPosition(float pX, float pY, float pShiftX, float pShiftY) {
        float x = pShiftX + getWidth() * 0.5f;
        float y = pShiftY + getHeight() * 0.5f;
        mMainText.setPosition(x, y);
    }

    @Override
    public void setAlpha(float pAlpha) {
        mMainText.setAlpha(pAlpha);
        super.setAlpha(pAlpha);
    }

    @Override
    public void setText(CharSequence pText) throws OutOfCharactersException {
        if (mMainText != null) {
            mMainText.setText(pText);
        }
        // The child is updated first, and each text can throw OutOfCharactersException when the
        // string exceeds the capacity given at construction; if the child throws, the shadow keeps
        // its old string.
        super.setText(pText);
    }

    @Override
    public void setPosition(float pX, float pY) {
        if (mMainText != null) {
            setMainTextPosition(pX, pY, mShiftX, mShiftY);
        }
        super.setPosition(pX, pY);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mMainText != null) {
            // Recomputed every frame, so the child stays centred on the shadow after the shadow's
            // size changes, for example after setText.
            setMainTextPosition(getX(), getY(), mShiftX, mShiftY);
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    @Override
    public void setColor(int pARGBPackedInt) {
        if (mMainText != null) {
            mMainText.setColor(pARGBPackedInt);
        }
        // Re-applies the shadow's own current color, so only the child changes here; the shadow
        // color changes only through setShadowColor.
        super.setColor(getColor());
    }

    public void setShadowColor(int col) {
        // Calls the superclass directly so the override does not pass the color on to the child.
        super.setColor(col);
    }
}
