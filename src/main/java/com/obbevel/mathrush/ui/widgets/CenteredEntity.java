/*
 * Arranges its visible children in a row from left to right, each centred at half the entity's
 * height, with mBorder between neighbours. After every layout pass the entity's width is set to
 * the summed scaled widths of the visible children, with one border added per child. addEntity
 * sets the vertical position, attaches the child and runs the layout again.
 */
package com.obbevel.mathrush.ui.widgets;

import android.util.Log;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class CenteredEntity extends Entity {

    private static final String TAG = CenteredEntity.class.getSimpleName();
    private float mBorder;

    public CenteredEntity(float pX, float pY, float w, float h, float border) {
        super(pX, pY, w, h);
        mBorder = border;
    }

    public void addEntity(Entity entity) {
        entity.setY(getHeight() * 0.5f);
        attachChild(entity);
        updatePositions();
    }

    /**
     * The x is the child's centre. For example, with a 40-wide first child, a 60-wide second child
     * and a border of 10, the first gets 20 and the second gets 10 + 20 + 20 + 30 = 80.
     */
    private float getXForNextEntity(Entity last, Entity newEntity) {
        return last == null ? newEntity.getWidthScaled() * 0.5f : mBorder + last.getX() + last.getWidthScaled() * 0.5f + newEntity.getWidthScaled()
                * 0.5f;
    }

    public void updatePositions() {
        if (getChildCount() > 0) {
            Entity prevEntity = null;
            for (int index = 0; index < getChildCount(); index++) {
                Entity child = (Entity) getChildByIndex(index);
                // Hidden children keep their old x and do not count as the previous neighbour.
                if (child.isVisible()) {
                    child.setX(getXForNextEntity(prevEntity, child));
                    prevEntity = child;
                    // prevEntity is already child here, so "from" logs child's own X.
                    Log.i(TAG, index + ". x: " + child.getX() + ". w: " + child.getWidthScaled() + ". border: " + (child.getX() + child.getWidthScaled() * 0.5f)
                            + ". from #" + (prevEntity == null ? -1f : prevEntity.getX()));
                }

                // This runs once per child inside the loop. The resulting width is the same on
                // every pass.
                updateWidth();
            }
        }
    }

    private void updateWidth() {
        float needWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            IEntity e = getChildByIndex(i);
            if (e.isVisible()) {
                // Each visible child adds its width plus one border, trailing border included.
                // Widths 40 and 60 with a border of 10 give 120.
                needWidth += e.getWidthScaled() + mBorder;
            }
        }
        if (needWidth != getWidth()) {
            setWidth(needWidth);
        }
    }
}
