/*
 * Shows the level-up screen after a game, filling its texts and progress bar from GameDataManager
 * and listing any newly earned bonuses. The constructor builds every child in init, fills it
 * through updateData, then attaches it. show refreshes the data and slides the logo, the text
 * container and the done button in one after another. hide slides them out in the same order. Both
 * set the shared AnimationManager in-process flag and clear it only when the done button, the last
 * item, finishes moving. The done button and the back key both open the EndGame dialog.
 */
package com.obbevel.mathrush.ui.dialogs;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.data.DialogType;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.DialogManager;
import com.obbevel.mathrush.managers.GameDataManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.managers.SoundAndMusicManager;
import com.obbevel.mathrush.ui.MainActivity;
import com.obbevel.mathrush.ui.widgets.AnimatedButtonSprite;
import com.obbevel.mathrush.ui.widgets.CenteredText;
import com.obbevel.mathrush.ui.widgets.SimpleProgressBar;
import com.obbevel.mathrush.util.ShadowText;

import java.util.Set;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;

public class LevelUpDialog extends Dialog {

	private Entity mContainer;
	private ShadowText mLevelText;
	private static final float YOUR_XP_Y = 350;
	private static final float XP_Y = 301;
	private static final float PROGRESS_Y = 271;
	private static final float PROGRESS_WIDTH = 332;
	private static final float PROGRESS_HEIGHT = 24;
	private SimpleProgressBar mProgressBar;
	private static final float MIDDLE_X = 300;
	private static final float LOGO_SCALE_FACTOR = 0.7f;
	private static final float DONE_BUTTON_SCALE = 0.878f;
	private static final float DONE_BUTTON_Y = 104;
	private static final float LOGO_X = 500;
	private static final float LOGO_Y = (400 + MainActivity.sCameraHeight * 0.5f) - 62;
	private Sprite mLogo;
	private ButtonSprite mDoneButton;
	private ShadowText mCurrentLevelText;
	private ShadowText mNextLevelText;
	private ShadowText mNewBonusText;
	private ShadowText mBonusAmountNameText;

	private final float NEW_BONUS_TEXT_Y = 542;
	private final float NEW_BONUS_AMOUNT_TEXT_Y = 487;

	private static final long SECOND = 1;

	private static final float ANIMATION_TIME = 2f;

	private static final int ANIMATION_COUNT = 200;
	private AnimationManager.ANIMATION_TYPE mHideAnimationType;

	/**
	 * Base y of 400 minus half the camera height; with a camera height of 800 this is 0.
	 */
	private float SCREEN_BOTTOM = 400 - MainActivity.sCameraHeight * 0.5f;

	/**
	 * inClass constructor
	 * 
	 * @param pX
	 *            - x position
	 * @param pY
	 *            - y position
	 * @param width
	 *            - width area of popup
	 * @param height
	 *            - height area of popup
	 * @param pScene
	 *            - scene for address to the buttons
	 * @param activity
	 *            - used to get context
	 */
	public LevelUpDialog(float pX, float pY, float width, float height,
			Scene pScene, BaseGameActivity activity) {
		// init must run before attach, because attach adds the children that init creates.
		super(pX, pY, width, height, pScene, activity);
		init();
		attach();
	}

	/**
	 * Init all components
	 */
	private void init() {
		// Starts one dialog width to the right of LOGO_X; show slides it back to LOGO_X. With a
		// camera height of 800, LOGO_Y is 400 + 400 - 62 = 738.
		mLogo = new ButtonSprite(LOGO_X + this.getWidth(), LOGO_Y,
				ResourceManager.getInstance().getLogoSmallRegion(),
				mActivity.getVertexBufferObjectManager());
		mLogo.setScale(LOGO_SCALE_FACTOR);
		// The container starts one dialog width to the right, off its resting x of 0, so show can
		// slide it in.
		mContainer = new Entity(this.getWidth(), 0);
		// The only changing piece of the centred sentence; updateData fills it with the level
		// string for display.
		mLevelText = getBigText("", R.color.account_end_blue);
		CenteredText ct = new CenteredText(MIDDLE_X, YOUR_XP_Y);
		ct.addText(getBigText(R.string.end_game_your_xp_is, R.color.base));
		ct.addText(mLevelText);
		ct.addText(getBigText(R.string.end_game_level_is_now, R.color.base));
		ct.addText(getBigText(".", R.color.base));
		mContainer.attachChild(ct);

		ShadowText tempText = getMediumText(R.string.levelup_progress_xp,
				R.color.base);
		tempText.setPosition(MIDDLE_X, XP_Y);
		mContainer.attachChild(tempText);

		mProgressBar = new SimpleProgressBar(MIDDLE_X, PROGRESS_Y,
				PROGRESS_WIDTH, PROGRESS_HEIGHT, mActivity.getResources()
						.getColor(R.color.progress_base_up), mActivity
						.getResources().getColor(R.color.progress_base_down),
				mActivity.getResources().getColor(R.color.progress_progr_up),
				mActivity.getResources().getColor(R.color.progress_progr_down),
				mActivity.getVertexBufferObjectManager());
		mContainer.attachChild(mProgressBar);

		mCurrentLevelText = getMediumText("", R.color.base);
		// The current and next level labels sit at the bar's left and right ends, 35 units lower
		// than the bar's y.
		mCurrentLevelText.setPosition(mProgressBar.getX()
				- mProgressBar.getWidth() * 0.5f, mProgressBar.getY() - 35);
		mNextLevelText = getMediumText("", R.color.base);
		mNextLevelText.setPosition(mProgressBar.getX()
				+ mProgressBar.getWidth() * 0.5f, mProgressBar.getY() - 35);
		mContainer.attachChild(mCurrentLevelText);
		mContainer.attachChild(mNextLevelText);

		mNewBonusText = new ShadowText(MIDDLE_X, NEW_BONUS_AMOUNT_TEXT_Y,
				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.game_text_x_large_size)),
				ResourceManager.getInstance().getFont("font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.game_text_x_large_size)),
				mActivity.getString(R.string.new_bonus), mActivity
						.getVertexBufferObjectManager());
		mNewBonusText.setMainTextColor(mActivity.getResources().getColor(
				R.color.base));
		mNewBonusText.setShadowColor(mActivity.getResources().getColor(
				R.color.shadow));
		mNewBonusText.setPosition(MIDDLE_X, NEW_BONUS_TEXT_Y);

		// Holds one line per new bonus, built in updateData; the text is created with room for 250
		// characters, without auto-wrap, and centred within a width of 600.
		mBonusAmountNameText = new ShadowText(MIDDLE_X, NEW_BONUS_AMOUNT_TEXT_Y,
				ResourceManager.getInstance().getFont("font/boldFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.game_text_x_large_size)),
				ResourceManager.getInstance().getFont("font/boldFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.game_text_x_large_size)),
				"",
				250,
				new TextOptions(AutoWrap.NONE, 600, HorizontalAlign.CENTER),
				mActivity.getVertexBufferObjectManager());
		mBonusAmountNameText.setMainTextColor(mActivity.getResources().getColor(
				R.color.base));
		mBonusAmountNameText.setShadowColor(mActivity.getResources().getColor(
				R.color.shadow));

		mContainer.attachChild(mNewBonusText);
		mContainer.attachChild(mBonusAmountNameText);

		// Like the logo, it is placed one dialog width to the right and slid back to MIDDLE_X by
		// show.
		mDoneButton = new AnimatedButtonSprite(MIDDLE_X + this.getWidth(),
				DONE_BUTTON_Y, ResourceManager.getInstance()
						.getEndGameDoneRegion(), mActivity
						.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						SoundAndMusicManager.getInstance(mActivity)
								.playButtonPressed();
						// Leaving through the done button goes to the EndGame dialog with argument
						// 1, entering from the right, the same as the back key.
						DialogManager
								.getInstance()
								.showDialog(DialogType.EndGame,
										1,
										AnimationManager.ANIMATION_TYPE.FromRight);

					}
				});
		mDoneButton.setScale(DONE_BUTTON_SCALE);

		updateData();

	}

	private void attach() {
		this.attachChild(mContainer);
		this.attachChild(mLogo);
		this.attachChild(mDoneButton);
	}

	@Override
	public void show(AnimationManager.ANIMATION_TYPE animationType) {
		super.show(animationType);
		// Marks an animation as running until the done button's entry listener clears it.
		AnimationManager.getInstance().setAnimationInProcess(true);

		// Refreshes the texts and bar each time the dialog is shown, not only when it is built.
		updateData();

		float delay = 0;
		// logo
		AnimationManager.getInstance().animateEntityEnter(mLogo, LOGO_X, null,
				delay, animationType);
		// Each item starts one default delay after the previous one: logo at 0, container at one
		// delay, button at two.
		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		// container
		AnimationManager.getInstance().animateEntityEnter(mContainer, 0, null,
				delay, animationType);
		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		// done button
		AnimationManager.getInstance().animateEntityEnter(mDoneButton,
				MIDDLE_X, mDefaultLastShowAnimationListener, delay,
				animationType);
	}

	/**
	 * Attached only to the last entry animation, so the done button becomes touchable only after
	 * every item has arrived.
	 */
	private AnimationManager.AnimationListener mDefaultLastShowAnimationListener = new AnimationManager.AnimationListener() {

		@Override
		public void onStartAnimation() {

		}

		@Override
		public void onEndAnimation() {
			registerTouchAreas();
			AnimationManager.getInstance().setAnimationInProcess(false);
		}
	};

	private AnimationManager.AnimationListener mDefaultLastLeaveAnimationListener = new AnimationManager.AnimationListener() {

		@Override
		public void onStartAnimation() {

		}

		@Override
		public void onEndAnimation() {
			// Uses the type saved in hide, because this listener runs later, when the last leave
			// animation ends.
			LevelUpDialog.super.hide(mHideAnimationType);
			AnimationManager.getInstance().setAnimationInProcess(false);
		}
	};

	@Override
	public void hide(AnimationManager.ANIMATION_TYPE animationType) {
		// Saved for mDefaultLastLeaveAnimationListener, which finishes the base hide after the
		// animations.
		mHideAnimationType = animationType;
		AnimationManager.getInstance().setAnimationInProcess(true);
		float delay = 0;

		// logo
		AnimationManager.getInstance().animateEntityLeave(mLogo, null, delay,
				animationType);
		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		// container
		AnimationManager.getInstance().animateEntityLeave(mContainer, null,
				delay, animationType);
		delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
		// done button
		AnimationManager.getInstance().animateEntityLeave(mDoneButton,
				mDefaultLastLeaveAnimationListener, delay, animationType);

	}

	/**
	 * Refreshes the bonus list, the level labels and the progress bar from GameDataManager. When
	 * the received score is non-zero, it also starts a timer that animates the level labels and
	 * the bar.
	 */
	private void updateData() {
		// With no new bonuses, both bonus texts are hidden and the list text keeps whatever it
		// held before.
		if (GameDataManager.getInstance().getAmountOfNewBonuses() != 0) {
			mBonusAmountNameText.setVisible(true);
			mNewBonusText.setVisible(true);
			if (GameDataManager.getInstance().getAmountOfNewBonuses() > 1) {
				// Raises the heading by half its height for each bonus, so it clears the extra
				// lines below it; with 3 bonuses and a height of 40 its y becomes 542 + 60 = 602.
				mNewBonusText
						.setY(NEW_BONUS_TEXT_Y
								+ GameDataManager.getInstance()
										.getAmountOfNewBonuses()
								* (mNewBonusText.getHeight() * 0.5f));

			} else {
				mNewBonusText.setY(NEW_BONUS_TEXT_Y);
			}
			String tempText = "";
			Set<String> names = GameDataManager.getInstance()
					.getNewBonusNames();
			int k = 0;
			// Formats one line per bonus from its name, its amount and a second name chosen by
			// whether the amount is above 1. Counter k adds a newline after every line except the
			// last, so 3 names give 2 line breaks.
			for (String name : names) {
				boolean many = GameDataManager.getInstance().getNewBonusAmount(
						name) > 1;
				tempText += String
						.format(mActivity.getResources().getString(
								R.string.bonus_amount_name),
								name,
								GameDataManager.getInstance()
										.getNewBonusAmount(name),
								GameDataManager.getInstance()
										.getSecondBonusName(mActivity, name,
												many));
				if (k != names.size() - 1)
					tempText += '\n';
				k++;
			}
			// Clears the new bonus names once they are shown, so a later call builds the list from
			// whatever names are then stored.
			GameDataManager.getInstance().resetNewBonusNames();
			mBonusAmountNameText.setText(tempText);
		} else {
			mBonusAmountNameText.setVisible(false);
			mNewBonusText.setVisible(false);
		}

		String currentLevelText = GameDataManager.getInstance()
				.getCurrentLevelIndexForViewWithoutScore(
						GameDataManager.getInstance().getRecievedScore());
		mCurrentLevelText.setText(currentLevelText);
		// The level string must be either MAX_LEVEL_STRING or a whole number, because parseInt
		// throws on any other text.
		if (currentLevelText.equals(GameDataManager.MAX_LEVEL_STRING)) {
			mNextLevelText.setText("MAX");
		} else {
			mNextLevelText.setText((Integer.parseInt(currentLevelText) + 1)
					+ "");
		}
		mProgressBar.setProgress(GameDataManager.getInstance()
				.getPercentToNextLevelWithoutScore(
						GameDataManager.getInstance().getRecievedScore()));

		// Each tick takes 1/200 of the received score off the running value, every 0.01 s, so the
		// countdown lasts about 2 s. With a score of 1000 the step is 5: the first tick uses 995
		// and the 200th uses about 0.
		if (GameDataManager.getInstance().getRecievedScore() != 0) {
			// counts the received score down step by step to animate the progress
			mScene.registerUpdateHandler(new TimerHandler(0.01f, true,
					new ITimerCallback() {
						private String currentLevel = GameDataManager
								.getInstance()
								.getCurrentLevelIndexForViewWithoutScore(
										GameDataManager.getInstance()
												.getRecievedScore());
						// Counts down from 200 by whole steps, so the double reaches exactly 0 and
						// the handler unregisters itself after the 200th tick.
						private double times = ANIMATION_COUNT;
						private double currentScore = GameDataManager
								.getInstance().getRecievedScore();
						private double delta = GameDataManager
								.getInstance().getRecievedScore() / times;

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							currentScore -= delta;
							// Truncation toward zero turns a small rounding leftover near the end,
							// such as -0.0001, into 0.
							int intScore = (int) currentScore;
							String tempLevelString = GameDataManager
									.getInstance()
									.getCurrentLevelIndexForViewWithoutScore(
											intScore);
							// The labels are rewritten only when the level string changes, while
							// the bar is updated on every tick.
							if (!tempLevelString.equals(currentLevel)) {
								currentLevel = tempLevelString;
								mCurrentLevelText.setText(currentLevel);
								if (currentLevel.equals(GameDataManager.MAX_LEVEL_STRING)) {
									mNextLevelText.setText("MAX");
								} else {
									mNextLevelText
											.setText((Integer
													.parseInt(currentLevel) + 1)
													+ "");
								}
							}
							mProgressBar
									.setProgress(GameDataManager
											.getInstance()
											.getPercentToNextLevelWithoutScore(
													intScore));

							times--;
							if (times == 0)
								mScene.unregisterUpdateHandler(pTimerHandler);
						}
					}));
		}

		// Fills the level inside the centred sentence with the level string from
		// getCurrentLevelIndexForView, which takes no score argument, unlike the animated labels.
		mLevelText.setText(GameDataManager.getInstance()
				.getCurrentLevelIndexForView());

	}

	@Override
	public void registerTouchAreas() {
		// The done button is the only touch area this dialog registers.
		mScene.registerTouchArea(mDoneButton);

	}

	@Override
	public void unregisterTouchAreas() {
		mScene.unregisterTouchArea(mDoneButton);

	}

	private ShadowText getBigText(int stringID, int colorID) {
		// Resolves the string resource and delegates to the String overload.
		return getBigText(mActivity.getString(stringID), colorID);
	}

	/**
	 * Builds a ShadowText at 0,0 using the same account_big font for both the text and its shadow,
	 * with room for 50 characters. The main colour comes from colorID and the shadow colour is
	 * always R.color.shadow.
	 */
	private ShadowText getBigText(String string, int colorID) {
		int color = mActivity.getResources().getColor(colorID);
		ShadowText text = new ShadowText(0, 0, ResourceManager.getInstance()
				.getFont(
						"font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.account_big)), ResourceManager
				.getInstance().getFont(
						"font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.account_big)), string, 50, mActivity
				.getVertexBufferObjectManager());

		text.setMainTextColor(color);
		text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		return text;
	}

	private ShadowText getMediumText(int strId, int colorId) {
		return getMediumText(mActivity.getString(strId), colorId);
	}

	/**
	 * Same as getBigText, but with the account_medium font size.
	 */
	private ShadowText getMediumText(String string, int colorID) {
		int color = mActivity.getResources().getColor(colorID);
		ShadowText text = new ShadowText(0, 0, ResourceManager.getInstance()
				.getFont(
						"font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.account_medium)), ResourceManager
				.getInstance().getFont(
						"font/defaultFont.otf",
						mActivity.getResources().getDimensionPixelSize(
								R.dimen.account_medium)), string, 50, mActivity
				.getVertexBufferObjectManager());

		text.setMainTextColor(color);
		text.setShadowColor(mActivity.getResources().getColor(R.color.shadow));
		return text;
	}

	@Override
	public void onBackKeyPressed() {
		// The back key leaves exactly as the done button does, but without the button sound.
		DialogManager.getInstance().showDialog(DialogType.EndGame,
				1, AnimationManager.ANIMATION_TYPE.FromRight);
	}

}
