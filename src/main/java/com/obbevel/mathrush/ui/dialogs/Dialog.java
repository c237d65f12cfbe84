/*
 * Base for the game's dialogs: an Entity that holds the scene and activity, starts hidden and not
 * updating, is switched on by show and off by hide, and logs both. show also reports the class
 * name as an analytics view. Touch hooks and resetDialog do nothing here.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.util.Log;

import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.util.AnalyticEvents;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

public class Dialog extends Entity {
	protected Scene mScene;
    protected BaseGameActivity mActivity;
    private static final String TAG = Dialog.class.getSimpleName();

    public Dialog(float pX, float pY, float pWidth, float pHeight, Scene pScene, BaseGameActivity pActivity) {
		
		super();
		
		mScene = pScene;
        mActivity = pActivity;

		setX(pX);
		setY(pY);
		setWidth(pWidth);
		setHeight(pHeight);
		
		// Stays hidden and skips updates until show, so its children neither draw nor animate.
		setVisible(false);
		setIgnoreUpdate(true);
	}

    public void show(AnimationManager.ANIMATION_TYPE pAnimationId) {

        setIgnoreUpdate(false);
        setVisible(true);

        AnalyticEvents.trackView(mActivity, this.toString());
        Log.d(TAG, "show "+this.toString());
    }

    public void hide(AnimationManager.ANIMATION_TYPE pAnimationId) {

        setIgnoreUpdate(true);
        setVisible(false);
        Log.d(TAG, "hide "+this.toString());

    }

	public void registerTouchAreas()
	{
		//do nothing;
	}
	
	public void unregisterTouchAreas()
	{
		// do nothing;
	}

    @Override
    public String toString() {
        // The simple class name, used as the analytics view name and in log lines.
        return getClass().getSimpleName();
    }

    public void resetDialog() {

    }

    /**
     * The back key plays the click sound and closes whichever dialog DialogManager treats as
     * current.
     */
    public void onBackKeyPressed() {
        SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
        DialogManager.getInstance().closeCurrentDialog();
    }

}
