/*
 * Places Text children side by side, each centred vertically, and recomputes their positions on
 * every frame update. The width is the sum of the children's unscaled widths, and the height grows
 * to the tallest text passed to addText. onManagedUpdate casts every child to Text.
 */
package com.obbevel.mathrush.ui.widgets;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.FontUtils;

public class CenteredText extends Entity {

    private static final String TAG = CenteredText.class.getName();

    /**
     * The w and h arguments are ignored, so the entity starts with the default size.
     */
    public CenteredText(float pX, float pY, float w, float h) {
        super(pX, pY);
    }

    public CenteredText(float pX, float pY) {
        this(pX, pY, 0, 0);
    }

    public void addText(Text text) {
        attachChild(text);
        // The height only grows, so removing or shrinking a text never lowers it.
        float needHeight = Math.max(getHeight(), text.getHeight());
        setHeight(needHeight);
        updateWidth();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        updateWidth();
        float currentX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            IEntity e = getChildByIndex(i);
            
            float xBorderPlus = e.getWidth();
            Text text = (Text) e;
            String txt = text.getText().toString();
            // A text ending in "1" pushes the next child right by the width difference between "7"
            // and "1" in its font. updateWidth does not include that extra space.
            if (txt.endsWith("1")) {
                xBorderPlus += FontUtils.measureText(text.getFont(), "7")-FontUtils.measureText(text.getFont(), "1");
            }
            // Each child is centred in its slot. Widths 30 and 20 give centres of 15 and 30 + 10 =
            // 40.
            e.setPosition(currentX + e.getWidth() / 2, getHeight() / 2);
            currentX += xBorderPlus;
        }
    }

    private void updateWidth() {
        float needWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            IEntity e = getChildByIndex(i);
            needWidth += e.getWidth();
        }
        if (needWidth != getWidth()) {
            setWidth(needWidth);
        }
    }
    
    /**
     * This is a public way to run the width update without waiting for the next frame.
     */
    public void forceUpdateWidth() {
    	updateWidth();
    }
}
