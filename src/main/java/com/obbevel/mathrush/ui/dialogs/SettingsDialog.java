/*
 * Builds a settings panel on a scene with sound and music sliders, a question-count slider with
 * three snap stops, a vibration toggle, and an icon for each row. Widgets are built once and
 * placed one dialog width right of their layout X. show() reloads the stored sound, music and
 * vibration values, then animates each widget to its layout X, the panel first and the rest after
 * one fixed delay. Touch areas are registered only when the last enter animation ends, and hide()
 * runs leave animations whose last listener calls the base hide. Slider and toggle callbacks write
 * each change straight to SettingManager or GameDataManager.
 */
package com.obbevel.mathrush.ui.dialogs;

import android.util.Log;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.AnimationManager.ANIMATION_TYPE;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SettingManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.widgets.BackPanel;
import com.obbevel.mathrush.ui.widgets.SlayderController;
import com.obbevel.mathrush.ui.widgets.SlayderController.OnSlayderValueChanged;
import com.obbevel.mathrush.util.ShadowText;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.BaseGameActivity;

public class SettingsDialog extends Dialog
{
	/**
	 * Used only for the verbose log of music slider values.
	 */
	private static final String TAG = SettingsDialog.class.getName();

	/**
	 * X constants are final resting positions passed to animateEntityEnter, while init() adds
	 * getWidth() to each so widgets start one dialog width further right.
	 */
	private static final float SOUND_SLYDER_X = 340f;
	private static final float SOUND_SLYDER_Y = 603f;
	private static final float MUSIC_SLYDER_X = 340f;
	private static final float MUSIC_SLYDER_Y = 520f;
	private static final float QUEST_NUM_SLYDER_X = 291f;
	private static final float QUEST_NUM_SLYDER_Y = 347f;	
	private static final float VIBRO_TOGGLE_X = 238f;
	private static final float VIBRO_TOGGLE_Y = 436f;
	private static final float SOUND_ICON_Y = 602f;
	private static final float MUSIC_ICON_Y = 520f;
	private static final float VIBRO_ICON_Y = 437f;
	private static final float QUEST_COUNT_ICON_Y = 350f;
	private static final float ICON_X = 155f;
	private static final float ICON_SCALE = 0.87f;
	private static final float MUSIC_SLYDER_W = 258f;
	private static final float MUSIC_SLYDER_H = 12f;
	private static final float SOUND_SLYDER_W = 258f;
	private static final float SOUND_SLYDER_H = 12f;
	private static final float QUEST_NUM_SLYDER_W = 156f;
	private static final float QUEST_NUM_SLYDER_H = 12f;
	/**
	 * One knob size is shared by all three sliders.
	 */
	private static final float KNOB_W = 22f;
	private static final float KNOB_H = 27f;
	private static final float VIBRO_TOGGLE_W = 104f;
	private static final float VIBRO_TOGGLE_H = 64f;
	/**
	 * The three count labels share one Y and sit at their own X along the question slider row.
	 */
	private static final float QUEST_NUM_Y = 324f;
	private static final float QUEST_NUM_10_X = 215f;
	private static final float QUEST_NUM_20_X = 274f;
	private static final float QUEST_NUM_50_X = 367f;
		
	private BackPanel mBackPanel;
	
	private SlayderController mSoundSlyder;
	
	private SlayderController mMusicSlyder;
	
	private SlayderController mQuestNumSlyder;
	
	private TiledSprite mVibroToggle;
	
	private Sprite mSoundIcon;
	
	private Sprite mMusicIcon;
	
	private Sprite mVibroIcon;
	
	private Sprite mQuestNumIcon;	

	private ShadowText mTenQuestionText;
	
	private ShadowText mTwentyQuestionText;
	
	private ShadowText mFiftyQuestionText;
	
	/**
	 * Saved by hide() so the leave listener can pass the same type to the base hide once the
	 * animations finish.
	 */
	private ANIMATION_TYPE mHideAnimationType;
	
	/**
	 * Attached only to the last entity animated in show(), the fifty label, which starts with the
	 * same delay as every widget but the panel.
	 */
	private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener()
	{		
		@Override
		public void onStartAnimation()
		{
			
		}
		
		@Override
		public void onEndAnimation()
		{		
			// Touch areas are registered here rather than in show(), so the controls take no
			// touches while they are still sliding in.
			registerTouchAreas();
			AnimationManager.getInstance().setAnimationInProcess(false);		
		}
	};
	
	/**
	 * Attached only to the last leave animation, so the base-class hide runs after the widgets
	 * have animated out.
	 */
	private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener()
	{		
		@Override
		public void onStartAnimation()
		{
			
		}
		
		@Override
		public void onEndAnimation()
		{
			// The qualified super call is needed inside the anonymous class, because a plain
			// hide() would reach this class's override and start the leave animations again.
			SettingsDialog.super.hide(mHideAnimationType);
			AnimationManager.getInstance().setAnimationInProcess(false);		
		}
	};
	
	/**
	 * The constructor builds and attaches the widgets once, and later shows only refresh their
	 * values through setWidgetsStates().
	 */
	public SettingsDialog(float pX, float pY, float pWidth, float pHeight, Scene pScene, BaseGameActivity pActivity)
	{
		super(pX, pY, pWidth, pHeight, pScene, pActivity);
		init();
		attach();
	}
	
	private void init()
	{
		mBackPanel = new BackPanel(mActivity, mScene);
		
		mSoundSlyder = new SlayderController(SOUND_SLYDER_X + getWidth(), SOUND_SLYDER_Y,
				SOUND_SLYDER_W, SOUND_SLYDER_H, KNOB_W, KNOB_H,
				ResourceManager.getInstance().getSettingsMusicSoundSliderRegion(),
				ResourceManager.getInstance().getSettingsSliderKnobRegion(), 
				mActivity.getVertexBufferObjectManager(), new OnSlayderValueChanged()
		{				
			@Override
			public void onPreSelect(int pValue)
			{			
			}
			
			@Override
			public void onSelect(int pValue)
			{
				// The slider's int value is stored unchanged, and setWidgetsStates() feeds
				// getSoundLevel back into setSlyderPosition, so both must use the same scale.
				SettingManager.getInstance().setSoundLevel(
						mActivity.getApplicationContext(), pValue);
			}
		});		
		
		mMusicSlyder = new SlayderController(MUSIC_SLYDER_X + getWidth(), MUSIC_SLYDER_Y,
				MUSIC_SLYDER_W, MUSIC_SLYDER_H, KNOB_W, KNOB_H,
				ResourceManager.getInstance().getSettingsMusicSoundSliderRegion(),
				ResourceManager.getInstance().getSettingsSliderKnobRegion(), 
				mActivity.getVertexBufferObjectManager(), new OnSlayderValueChanged()
		{				
			@Override
			public void onPreSelect(int pValue)
			{			
			}
			
			@Override
			public void onSelect(int pValue)
			{	
				Log.v(TAG, pValue + "");
				// The same round trip as the sound slider, through setMusicLevel and
				// getMusicLevel.
				SettingManager.getInstance().setMusicLevel(
						mActivity.getApplicationContext(), pValue);
			}
		});
		
		// Slider snap positions 0, 38 and 100 stand for 10, 20 and 50 questions
		mQuestNumSlyder = new SlayderController(QUEST_NUM_SLYDER_X + getWidth(), QUEST_NUM_SLYDER_Y,
				QUEST_NUM_SLYDER_W, QUEST_NUM_SLYDER_H, KNOB_W, KNOB_H,
				ResourceManager.getInstance().getSettingsQuestCountSliderRegion(),
				ResourceManager.getInstance().getSettingsSliderKnobRegion(), 
				mActivity.getVertexBufferObjectManager(), new OnSlayderValueChanged()
		{				
			@Override
			public void onPreSelect(int pValue)
			{
			}
			
			@Override
			public void onSelect(int pValue)
			{
				// Any value other than the three stops leaves the stored amount unchanged. For
				// example, 38 stores 20 formulas.
				switch (pValue)
				{
			       case 0:
			    	   GameDataManager.getInstance().setFormulasAmountForQuantMode(10);
			            break;
			       case 38:
			    	   GameDataManager.getInstance().setFormulasAmountForQuantMode(20);
			            break;
			       case 100:
			    	   GameDataManager.getInstance().setFormulasAmountForQuantMode(50);
			            break;
				}
			}
		}, 0, 38, 100);
		

		// This is the reverse of the onSelect mapping, so a stored 20 becomes position 38. An
		// amount other than 10, 20 or 50 passes through unchanged as a raw position. It runs only
		// here in init(), not in setWidgetsStates().
		int quantity = GameDataManager.getInstance().getFormulasAmountForQuantMode();
		if (quantity == 10)
		{
			quantity = 0;
		}
		else
		{
			if (quantity == 20)
			{
				quantity = 38;
			}
			else
			{
				if (quantity == 50)
				{
					quantity = 100;
				}
			}
		}
		mQuestNumSlyder.setSlyderPosition(quantity);		
		
		mVibroToggle = new TiledSprite(VIBRO_TOGGLE_X + getWidth(), VIBRO_TOGGLE_Y,
				VIBRO_TOGGLE_W, VIBRO_TOGGLE_H, ResourceManager.getInstance()
				.getSettingsToggleRegion(),
				mActivity.getVertexBufferObjectManager())
		{
			// Holds the vibration state chosen by the most recent release, recomputed on every
			// ACTION_UP.
			boolean mState;
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
			{
				// The click sound plays on press, but the state only flips on release. Returning
				// true for every action consumes the event.
				switch (pSceneTouchEvent.getAction())
				{
					case TouchEvent.ACTION_DOWN:
						SoundAndMusicManager.getInstance(mActivity).playButtonPressed();
						break;
						
					case TouchEvent.ACTION_UP:
						
						// Toggle from the shown state, which setWidgetsStates may have changed
						mState = getCurrentTileIndex() == 0;
						setCurrentTileIndex(mState?1:0);
						SettingManager.getInstance().setVibro(
								mActivity.getApplicationContext(), mState);					
						break;
						
					default:
							break;
				}				
				return true;
			}			
		};
		
		mSoundIcon = new Sprite(ICON_X + getWidth(), SOUND_ICON_Y,
				ResourceManager.getInstance().getSettingsSoundIconRegion(),
				mActivity.getVertexBufferObjectManager());
		
		mMusicIcon = new Sprite(ICON_X + getWidth(), MUSIC_ICON_Y,
				ResourceManager.getInstance().getSettingsMusicIconRegion(),
				mActivity.getVertexBufferObjectManager());
		
		mVibroIcon = new Sprite(ICON_X + getWidth(), VIBRO_ICON_Y,
				ResourceManager.getInstance().getSettingsVibroIconRegion(),
				mActivity.getVertexBufferObjectManager());
		
		mQuestNumIcon = new Sprite(ICON_X + getWidth(), QUEST_COUNT_ICON_Y,
				ResourceManager.getInstance().getSettingsQuestNumIconRegion(),
				mActivity.getVertexBufferObjectManager());
		
		// All four icons are drawn at 87% of their region size.
		mSoundIcon.setScale(ICON_SCALE);
		mMusicIcon.setScale(ICON_SCALE);
		mVibroIcon.setScale(ICON_SCALE);
		mQuestNumIcon.setScale(ICON_SCALE);
		
		// Each label asks ResourceManager for the same font file and size for both of its font
		// arguments, then takes its colours from the base and shadow resources.
		mTenQuestionText = new ShadowText(QUEST_NUM_10_X + getWidth(), QUEST_NUM_Y, 
				-1, 1, ResourceManager.getInstance()
				.getFont("font/defaultFont.otf", mActivity.getResources()
						.getDimensionPixelSize(R.dimen.quest_num)),
				ResourceManager.getInstance()
				.getFont("font/defaultFont.otf", mActivity.getResources()
						.getDimensionPixelSize(R.dimen.quest_num)),
				"10", mActivity.getVertexBufferObjectManager());
		mTenQuestionText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mTenQuestionText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		
		mTwentyQuestionText = new ShadowText(QUEST_NUM_20_X + getWidth(), QUEST_NUM_Y, 
				-1, 1, ResourceManager.getInstance()
				.getFont("font/defaultFont.otf", mActivity.getResources()
						.getDimensionPixelSize(R.dimen.quest_num)),
				ResourceManager.getInstance()
				.getFont("font/defaultFont.otf", mActivity.getResources()
						.getDimensionPixelSize(R.dimen.quest_num)),
				"20", mActivity.getVertexBufferObjectManager());
		mTwentyQuestionText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mTwentyQuestionText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));		
		
		mFiftyQuestionText = new ShadowText(QUEST_NUM_50_X + getWidth(), QUEST_NUM_Y, 
				-1, 1, ResourceManager.getInstance()
				.getFont("font/defaultFont.otf", mActivity.getResources()
						.getDimensionPixelSize(R.dimen.quest_num)),
				ResourceManager.getInstance()
				.getFont("font/defaultFont.otf", mActivity.getResources()
						.getDimensionPixelSize(R.dimen.quest_num)),
				"50", mActivity.getVertexBufferObjectManager());
		mFiftyQuestionText.setMainTextColor(mActivity.getResources().getColor(R.color.base));
		mFiftyQuestionText.setShadowColor(mActivity.getResources().getColor(R.color.shadow));		
	}
	
	/**
	 * Children draw in attach order, so the back panel is attached first and lies beneath every
	 * other widget.
	 */
	private void attach()
	{
		attachChild(mBackPanel);
		attachChild(mSoundSlyder);
		attachChild(mMusicSlyder);
		attachChild(mQuestNumSlyder);
		attachChild(mVibroToggle);
		attachChild(mSoundIcon);
		attachChild(mMusicIcon);
		attachChild(mVibroIcon);
		attachChild(mQuestNumIcon);
		attachChild(mTenQuestionText);
		attachChild(mTwentyQuestionText);
		attachChild(mFiftyQuestionText);
	}
	
	@Override
	public void show(ANIMATION_TYPE type)
	{
		// Stored values are loaded before the base show, so the widgets appear already holding the
		// current settings.
		setWidgetsStates();
		
		super.show(type);		
		
		// The flag is raised here and cleared only by mDefaultLastShowAnimationListener when the
		// last enter animation ends.
		AnimationManager.getInstance().setAnimationInProcess(true);
		float delay = 0.0f;
		// The panel enters to X 0 with no delay, and every other widget waits one
		// DEFAULT_DELAY_FOR_ANIMATION and then enters together.
		AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0.0f, null, delay, type);
		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		AnimationManager.getInstance().animateEntityEnter(mSoundSlyder, SOUND_SLYDER_X, null, delay, type);
		AnimationManager.getInstance().animateEntityEnter(mSoundIcon, ICON_X, null, delay, type);			
		AnimationManager.getInstance().animateEntityEnter(mMusicSlyder, MUSIC_SLYDER_X, null, delay, type);
		AnimationManager.getInstance().animateEntityEnter(mMusicIcon, ICON_X, null, delay, type);			
		AnimationManager.getInstance().animateEntityEnter(mVibroToggle, VIBRO_TOGGLE_X, null, delay, type);
		AnimationManager.getInstance().animateEntityEnter(mVibroIcon, ICON_X, null, delay, type);			
		AnimationManager.getInstance().animateEntityEnter(mQuestNumSlyder, QUEST_NUM_SLYDER_X, null, delay, type);
		AnimationManager.getInstance().animateEntityEnter(mQuestNumIcon, ICON_X, null, delay, type);
		AnimationManager.getInstance().animateEntityEnter(mTenQuestionText, QUEST_NUM_10_X, null, delay, type);		
		AnimationManager.getInstance().animateEntityEnter(mTwentyQuestionText, QUEST_NUM_20_X, null, delay, type);
		AnimationManager.getInstance().animateEntityEnter(mFiftyQuestionText, 
				QUEST_NUM_50_X, mDefaultLastShowAnimationListener, delay, type);
	}
	
	/**
	 * Refreshes only sound, music and vibration from SettingManager. The question-count slider
	 * keeps the position set in init() or by the user.
	 */
	public void setWidgetsStates()
	{
		mSoundSlyder.setSlyderPosition(SettingManager.getInstance().getSoundLevel(mActivity.getApplicationContext()));
		mMusicSlyder.setSlyderPosition(SettingManager.getInstance().getMusicLevel(mActivity.getApplicationContext()));
		// A stored true shows tile 1, the same tile the toggle's release handler sets when it
		// stores true.
		mVibroToggle.setCurrentTileIndex(SettingManager.getInstance().getVibro(mActivity.getApplicationContext())?1:0);
	}

	@Override
	public void hide(ANIMATION_TYPE type)
	{
		// Read later by mDefaultLastLeaveAnimationListener, so it must be set before any leave
		// animation can finish.
		mHideAnimationType = type;
		AnimationManager.getInstance().setAnimationInProcess(true);
		float delay = 0.0f;
		// Leave animations take no target X, and they use the same delay pattern as show(): the
		// panel first, the rest one delay later.
		AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, delay, type);
		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		AnimationManager.getInstance().animateEntityLeave(mSoundSlyder, null, delay, type);
		AnimationManager.getInstance().animateEntityLeave(mSoundIcon, null, delay, type);			
		AnimationManager.getInstance().animateEntityLeave(mMusicSlyder, null, delay, type);
		AnimationManager.getInstance().animateEntityLeave(mMusicIcon, null, delay, type);			
		AnimationManager.getInstance().animateEntityLeave(mVibroToggle, null, delay, type);
		AnimationManager.getInstance().animateEntityLeave(mVibroIcon, null, delay, type);			
		AnimationManager.getInstance().animateEntityLeave(mQuestNumSlyder, null, delay, type);
		AnimationManager.getInstance().animateEntityLeave(mQuestNumIcon, null, delay, type);
		AnimationManager.getInstance().animateEntityLeave(mTenQuestionText, null, delay, type);		
		AnimationManager.getInstance().animateEntityLeave(mTwentyQuestionText, null, delay, type);
		// Only this final call carries the listener that finishes the hide and clears the
		// animation flag.
		AnimationManager.getInstance().animateEntityLeave(mFiftyQuestionText, 
				mDefaultLastLeaveAnimationListener, delay, type);
	}

	/**
	 * Registers the back panel's own areas plus the three sliders and the toggle. Icons and labels
	 * get no touch areas.
	 */
	@Override
	public void registerTouchAreas()
	{		
		mBackPanel.registerTouchAreas();
		mScene.registerTouchArea(mSoundSlyder);
		mScene.registerTouchArea(mMusicSlyder);
		mScene.registerTouchArea(mQuestNumSlyder);
		mScene.registerTouchArea(mVibroToggle);
	}

	@Override
	public void unregisterTouchAreas()
	{
		// Mirrors registerTouchAreas() over the same five entries, so the two lists must be kept
		// in step.
		mBackPanel.unregisterTouchAreas();
		mScene.unregisterTouchArea(mSoundSlyder);
		mScene.unregisterTouchArea(mMusicSlyder);
		mScene.unregisterTouchArea(mQuestNumSlyder);
		mScene.unregisterTouchArea(mVibroToggle);
	}
	
}
