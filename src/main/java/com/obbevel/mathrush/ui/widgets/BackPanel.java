/*
 * A header strip holding an animated back button on the left and a small logo on the right. The
 * back button plays the press sound and then closes whichever dialog DialogManager holds as
 * current. Only the back button gets a touch area, and the owning dialog decides when to register
 * and unregister it.
 */
package com.obbevel.mathrush.ui.widgets;

import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;

public class BackPanel extends Entity {

    private static final String TAG = BackPanel.class.getName();

    private static final float LOGO_SCALE_FACTOR = 0.7f;
    private static final float BACK_BUTTON_SCALE_FACTOR = 0.82f;

    private static final float PANEL_X = 0f;
    private static final float PANEL_Y_TOP = 0f;
    private static final float BACK_BUTTON_X = 80;
    private static final float BACK_BUTTON_Y = -62f;
    private static final float LOGO_X = 500;
    private static final float LOGO_Y = -62f;

    private final BaseGameActivity mActivity;
    private ButtonSprite mBackButton;
    private Sprite mLogo;

    private Scene mScene;

    public BackPanel(BaseGameActivity activity, Scene scene) {
        // The strip's y sits half a camera height above 400. For example, with a camera height of
        // 800 it is 400 + 400 - 0 = 800. The children's y of -62 puts them below that line.
        super(PANEL_X, 400 + MainActivity.sCameraHeight * 0.5f - PANEL_Y_TOP);
        mActivity = activity;
        mScene = scene;
        init();
        attach();
    }

    private void init() {

        // The button uses the constructor without a duration, so its press animation time stays 0.
        mBackButton = new AnimatedButtonSprite(BACK_BUTTON_X, BACK_BUTTON_Y, ResourceManager.getInstance().getBackButtonRegion(),
                mActivity.getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        // The sound plays before the dialog closes.
                        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
                        DialogManager.getInstance().closeCurrentDialog();
                    }
                });
        mBackButton.setScale(BACK_BUTTON_SCALE_FACTOR);

        // The logo is a ButtonSprite with no listener and is never registered as a touch area, so
        // it only displays an image.
        mLogo = new ButtonSprite(LOGO_X, LOGO_Y, ResourceManager.getInstance().getLogoSmallRegion(), mActivity.getVertexBufferObjectManager());
        mLogo.setScale(LOGO_SCALE_FACTOR);
    }

    private void attach() {
        attachChild(mBackButton);
        attachChild(mLogo);
    }
    
    /**
     * Both register and unregister use the scene passed to the constructor.
     */
    public void registerTouchAreas() {
        mScene.registerTouchArea(mBackButton);
    }

    public void unregisterTouchAreas() {
        mScene.unregisterTouchArea(mBackButton);
    }
}
