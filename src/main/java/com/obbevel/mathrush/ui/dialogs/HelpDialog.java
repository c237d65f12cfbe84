/*
 * Builds a help panel of four icon-and-tip rows plus a BackPanel, and slides them in and out with
 * the AnimationManager singleton. The constructor runs init(), which creates every sprite and text
 * at x = -mWidth on fixed row heights, then attach(), which adds them all as children of this
 * dialog. show() calls the Dialog show first and then animates each entity toward its target x,
 * while hide() animates them away and calls the Dialog hide only when the last leave animation
 * ends. Both paths raise AnimationManager's in-process flag, and the listener on the final icon-4
 * animation lowers it; on show that listener also registers the back panel's touch areas.
 */
package com.obbevel.mathrush.ui.dialogs;

import com.obbevel.mathrush.R;
import com.obbevel.mathrush.managers.AnimationManager;
import com.obbevel.mathrush.managers.ResourceManager;
import com.obbevel.mathrush.ui.widgets.BackPanel;
import com.obbevel.mathrush.util.ShadowText;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.TextOptions;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.adt.align.HorizontalAlign;

public class HelpDialog extends Dialog
{

    /**
     * Icon size in unscaled units; with ICONS_SCALE of 0.8 the drawn height becomes 24 * 0.8 =
     * 19.2, which the centering step in init() relies on.
     */
    private static final float TIP_ICON_WIDTH        = 24;
    private static final float TIP_ICON_HEIGHT       = 24;
    /**
     * Row y positions, spaced 130 apart from the top tip (622) to the bottom tip (232); each icon
     * and its tip text are created on the same row value.
     */
    private static final float TIP1_Y                = 622;
    private static final float TIP2_Y                = 492;
    private static final float TIP3_Y                = 362;
    private static final float TIP4_Y                = 232;
    /**
     * Target x values passed to animateEntityEnter in show(); the entities are created at -mWidth
     * and reach these positions only through that animation.
     */
    private static final float ICONS_X               = 65;
    private static final float TIPS_X                = 338;
    /**
     * Wrap width for the tip texts, used with AutoWrap.WORDS so a long tip breaks between words
     * once it reaches 460 units.
     */
    private static final float TIPS_WIDTH            = 460;
    private static final float ICONS_SCALE           = 0.8f;

    private static final String TAG                 = HelpDialog.class.getName();
    private BackPanel           mBackPanel;
    private Sprite              mIcon1Sprite, mIcon2Sprite, mIcon3Sprite,
                                mIcon4Sprite;
    private ShadowText        mTip1Text, mTip2Text, mTip3Text, mTip4Text;
    /**
     * Saved by hide() because the leave listener runs later and must pass the same type on to the
     * Dialog hide.
     */
    private AnimationManager.ANIMATION_TYPE mHideAnimationType;

    /**
     * init() must run after super(...) because it reads the inherited mWidth, mActivity and
     * mScene, and attach() must run after init() because it adds the objects init() creates.
     */
    public HelpDialog(float pX, float pY, float pWidth, float pHeight,
            Scene scene, BaseGameActivity pActivity)
    {
        super(pX, pY, pWidth, pHeight, scene, pActivity);
        init();
        attach();
    }

    private void init()
    {
        // Each icon starts at x = -mWidth on its row, taking its texture region from the
        // ResourceManager singleton.
        mIcon1Sprite = new Sprite(-mWidth, TIP1_Y, TIP_ICON_WIDTH,
                TIP_ICON_HEIGHT, ResourceManager.getInstance()
                        .getHelpIcon1Region(), mActivity
                        .getVertexBufferObjectManager());
        mIcon2Sprite = new Sprite(-mWidth, TIP2_Y, TIP_ICON_WIDTH,
                TIP_ICON_HEIGHT, ResourceManager.getInstance()
                        .getHelpIcon2Region(), mActivity
                        .getVertexBufferObjectManager());
        mIcon3Sprite = new Sprite(-mWidth, TIP3_Y, TIP_ICON_WIDTH,
                TIP_ICON_HEIGHT, ResourceManager.getInstance()
                        .getHelpIcon3Region(), mActivity
                        .getVertexBufferObjectManager());
        mIcon4Sprite = new Sprite(-mWidth, TIP4_Y, TIP_ICON_WIDTH,
                TIP_ICON_HEIGHT, ResourceManager.getInstance()
                        .getHelpIcon4Region(), mActivity
                        .getVertexBufferObjectManager());

        // The same font file at the R.dimen.tip pixel size is requested for both font arguments;
        // the text is left aligned and word-wrapped to TIPS_WIDTH, and its main and shadow colors
        // are set right after construction.
        mTip1Text = new ShadowText(-mWidth, TIP1_Y, -1, 1,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.tip)),
                        ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.tip)), mActivity.getString(R.string.help_tip1), new TextOptions(AutoWrap.WORDS, TIPS_WIDTH, HorizontalAlign.LEFT,
                                0),
                mActivity.getVertexBufferObjectManager());
        mTip1Text
                .setMainTextColor(mActivity.getResources().getColor(R.color.base));
        mTip1Text.setShadowColor(mActivity.getResources()
                .getColor(R.color.shadow));

        // Built the same way as tip 1, differing only in row y and string resource.
        mTip2Text = new ShadowText(-mWidth, TIP2_Y, -1, 1,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.tip)),
                        ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.tip)), mActivity.getString(R.string.help_tip2), new TextOptions(AutoWrap.WORDS, TIPS_WIDTH, HorizontalAlign.LEFT,
                                0),
                mActivity.getVertexBufferObjectManager());
        mTip2Text
                .setMainTextColor(mActivity.getResources().getColor(R.color.base));
        mTip2Text.setShadowColor(mActivity.getResources()
                .getColor(R.color.shadow));

        mTip3Text = new ShadowText(-mWidth, TIP3_Y, -1, 1,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.tip)),
                        ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.tip)), mActivity.getString(R.string.help_tip3), new TextOptions(AutoWrap.WORDS, TIPS_WIDTH, HorizontalAlign.LEFT,
                                0),
                mActivity.getVertexBufferObjectManager());
        mTip3Text
                .setMainTextColor(mActivity.getResources().getColor(R.color.base));
        mTip3Text.setShadowColor(mActivity.getResources()
                .getColor(R.color.shadow));

        mTip4Text = new ShadowText(-mWidth, TIP4_Y, -1, 1,
                ResourceManager.getInstance().getFont("font/defaultFont.otf",
                        mActivity.getResources().getDimensionPixelSize(R.dimen.tip)),
                        ResourceManager.getInstance().getFont("font/defaultFont.otf",
                mActivity.getResources().getDimensionPixelSize(R.dimen.tip)), mActivity.getString(R.string.help_tip4), new TextOptions(AutoWrap.WORDS, TIPS_WIDTH, HorizontalAlign.LEFT,
                                0),
                mActivity.getVertexBufferObjectManager());
        mTip4Text
                .setMainTextColor(mActivity.getResources().getColor(R.color.base));
        mTip4Text.setShadowColor(mActivity.getResources()
                .getColor(R.color.shadow));

        // Scaling must come before the centering below, since getHeightScaled reflects the 0.8
        // scale while the text heights it is combined with are unscaled.
        mIcon1Sprite.setScale(ICONS_SCALE);
        mIcon2Sprite.setScale(ICONS_SCALE);
        mIcon3Sprite.setScale(ICONS_SCALE);
        mIcon4Sprite.setScale(ICONS_SCALE);
        
        // Vertically center each tip text on its icon
        mTip1Text.setPosition(mTip1Text.getX(), mTip1Text.getY() - mTip1Text.getHeight() / 2 + mIcon1Sprite.getHeightScaled() / 2);
        // For example, a tip text 60 units high on row 492 moves to 492 - 30 + 9.6 = 471.6, where
        // 9.6 is half the icon's scaled height of 19.2; the x stays at -mWidth.
        mTip2Text.setPosition(mTip2Text.getX(), mTip2Text.getY() - mTip2Text.getHeight() / 2 + mIcon2Sprite.getHeightScaled() / 2);
        mTip3Text.setPosition(mTip3Text.getX(), mTip3Text.getY() - mTip3Text.getHeight() / 2 + mIcon3Sprite.getHeightScaled() / 2);
        mTip4Text.setPosition(mTip4Text.getX(), mTip4Text.getY() - mTip4Text.getHeight() / 2 + mIcon4Sprite.getHeightScaled() / 2);
        
        // The back panel receives the scene; its touch areas are the only ones this dialog
        // registers or unregisters.
        mBackPanel = new BackPanel(mActivity, mScene);
    }

    /**
     * The back panel is attached first, then the icons, then the texts; in AndEngine later
     * children draw over earlier ones unless z-index sorting is used.
     */
    private void attach()
    {
        attachChild(mBackPanel);
        attachChild(mIcon1Sprite);
        attachChild(mIcon2Sprite);
        attachChild(mIcon3Sprite);
        attachChild(mIcon4Sprite);
        attachChild(mTip1Text);
        attachChild(mTip2Text);
        attachChild(mTip3Text);
        attachChild(mTip4Text);
    }

    @Override
    public void show(AnimationManager.ANIMATION_TYPE animation_type)
    {
        // The Dialog show runs before any animation starts, whereas hide() defers the Dialog hide
        // until its animations finish.
        super.show(animation_type);

        // Raised for the whole enter sequence; only the icon-4 listener lowers it again.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;
        // The back panel enters toward x 0 at delay 0, and every row then shares a single delay of
        // DEFAULT_DELAY_FOR_ANIMATION, so all rows start moving together after the panel.
        AnimationManager.getInstance().animateEntityEnter(mBackPanel, 0, null, 
                delay, animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityEnter(mIcon1Sprite, ICONS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mTip1Text, TIPS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mIcon2Sprite, ICONS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mTip2Text, TIPS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mIcon3Sprite, ICONS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mTip3Text, TIPS_X, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityEnter(mTip4Text, TIPS_X, null, delay, animation_type);
        // Only this last call carries a listener, so touch registration and the flag reset wait
        // for this icon-4 animation to end, not for the other entities.
        AnimationManager.getInstance().animateEntityEnter(mIcon4Sprite, ICONS_X, mDefaultLastShowAnimationListener, delay, animation_type);
    }

    @Override
    public void hide(AnimationManager.ANIMATION_TYPE animation_type)
    {
        mHideAnimationType = animation_type;
        // The flag is raised before any leave animation starts and stays up until the icon-4 leave
        // listener clears it.
        AnimationManager.getInstance().setAnimationInProcess(true);
        float delay = 0;
        // Leave calls take no target x; the staging matches show(), with the panel at delay 0 and
        // all rows at one shared delay.
        AnimationManager.getInstance().animateEntityLeave(mBackPanel, null, 
                delay, animation_type);
        delay += AnimationManager.DEFAULT_DELAY_FOR_ANIMATION;
        AnimationManager.getInstance().animateEntityLeave(mIcon1Sprite, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mTip1Text, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mIcon2Sprite, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mTip2Text, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mIcon3Sprite, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mTip3Text, null, delay, animation_type);
        AnimationManager.getInstance().animateEntityLeave(mTip4Text, null, delay, animation_type);
        // The deferred Dialog hide and the flag reset both hang off this final call's listener.
        AnimationManager.getInstance().animateEntityLeave(mIcon4Sprite, mDefaultLastLeaveAnimationListener, delay, animation_type);
    }

    @Override
    public void registerTouchAreas()
    {
        // The icons and texts take no touches, so delegating to the back panel covers the whole
        // dialog.
        mBackPanel.registerTouchAreas();
    }
    
    @Override
    public void unregisterTouchAreas()
    {
        mBackPanel.unregisterTouchAreas();
    }

    /**
     * Instance field initializers run right after super(...) returns, so both listeners already
     * exist when init() and attach() run in the constructor.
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
                                                                                         // Touches are accepted only once the listened enter
                                                                                         // animation has finished, so input cannot reach the
                                                                                         // back panel while it is still sliding in.
                                                                                         HelpDialog.this.registerTouchAreas();
                                                                                         AnimationManager.getInstance()
                                                                                                 .setAnimationInProcess(false);
                                                                                     }
                                                                                 };

    /**
     * Paired with hide(): it reads mHideAnimationType, which hide() sets before starting any leave
     * animation.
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
                                                                                          // HelpDialog.super reaches the Dialog hide directly;
                                                                                          // calling this class's own hide() here would start
                                                                                          // the leave animations again instead of finishing
                                                                                          // the hide.
                                                                                          HelpDialog.super.hide(mHideAnimationType);
                                                                                          AnimationManager.getInstance()
                                                                                                  .setAnimationInProcess(false);
                                                                                      }
                                                                                  };
}
