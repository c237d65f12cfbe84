/*
 * Draws a two-tone bar from rectangles. An upper and a lower half-height rectangle form the
 * full-width base, and an identical pair forms the progress layer above it. setProgress narrows
 * the progress layer horizontally and shifts it so its left edge stays on the base's left edge.
 * Until setProgress is called, the progress layer covers the whole base.
 */
package com.obbevel.mathrush.ui.widgets;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SimpleProgressBar extends Entity {

    private float mW;

    private Entity mBaseEntity = new Entity(0, 0);
    private Entity mProgressEntity = new Entity(0, 0);

    public SimpleProgressBar(float x, float y, float w, float h, int baseUpColor, int baseDownColor,
                             int progressUpColor, int progressDownColor, VertexBufferObjectManager vbom) {
        super(x, y);
        mW = w;
        // Sets the Entity width field too, so the bar reports w as its width.
        mWidth = w;

        // Each half is h/2 tall and centred at ±h/4, so together they cover -h/2 to h/2 around the
        // bar's y.
        Rectangle base_up = new Rectangle(0, 0.25f * h, w, h * 0.5f, vbom);
        Rectangle base_down = new Rectangle(0, -0.25f * h, w, h * 0.5f, vbom);
        base_up.setColor(baseUpColor);
        base_down.setColor(baseDownColor);

        Rectangle progress_up = new Rectangle(0, 0.25f * h, w, h * 0.5f, vbom);
        Rectangle progress_down = new Rectangle(0, -0.25f * h, w, h * 0.5f, vbom);
        progress_up.setColor(progressUpColor);
        progress_down.setColor(progressDownColor);


        mBaseEntity.attachChild(base_up);
        mBaseEntity.attachChild(base_down);

        mProgressEntity.attachChild(progress_up);
        mProgressEntity.attachChild(progress_down);

        attachChild(mBaseEntity);
        attachChild(mProgressEntity);
    }

    /**
     * Progress is a percentage; 100 gives full width.
     */
    public void setProgress(float progress) {
        float scale = progress / 100;
        mProgressEntity.setScale(scale, 1);
        // Scaling is about the group's own origin, so the group's centre is moved to -w/2 +
        // w·scale/2. For w = 200 and progress 30, x is -70 and the fill spans -100 to -40.
        mProgressEntity.setPosition(-mW * 0.5f + mW * scale * 0.5f, mProgressEntity.getY());
    }

}
