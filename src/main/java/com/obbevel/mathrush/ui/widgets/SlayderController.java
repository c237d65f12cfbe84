/*
 * Builds a horizontal slider as an AndEngine entity: a base sprite with a knob sprite drawn over
 * it, both placed around the entity's centre. The scene hands touches to contains and
 * onAreaTouched. The first down or move claims a pointer in a set shared by every slider, and
 * later events turn the touch X into a 0–100 percent. A release frees the pointer and reports the
 * result through OnSlayderValueChanged. With no positions the knob follows the finger freely; with
 * positions it snaps to the nearest listed percent, and setSlyderPosition moves it from code.
 */
package com.obbevel.mathrush.ui.widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

// feature: Можно перетягивать, также работает для второго пальца и возможно любого количества
public class SlayderController extends Entity implements ITouchArea {

	public static final String TAG = SlayderController.class.getSimpleName();
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Connect vertical knob positions
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public final int KNOB_Y_CENTER_POSITION = 1;
	public final int KNOB_Y_TOP_POSITION = 2;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Connect horizontal knob positions
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public final int KNOB_X_CENTER = 1;
	public final int KNOB_X_LEFT = 2;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Interface
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static interface OnSlayderValueChanged {
		/**
		 * Runs on release with the list value at the current index, or with the current percent in
		 * free mode.
		 */
		public void onSelect(final int pValue);

		/**
		 * Runs whenever the knob moves: during a drag, from setSlyderPosition, and from
		 * resetSlyder with the value 0.
		 */
		public void onPreSelect(final int pValue);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Const
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public static final int BORDER = 80;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private static Set<Integer> pointers = Collections
			.synchronizedSet(new HashSet<Integer>());
	/**
	 * A value of -1 means this slider holds no pointer. The static set pointers is shared by all
	 * instances, so a pointer claimed by one slider is ignored by the others until it is released.
	 */
	private int mPointerID = -1;
	/**
	 * Sizes are in local units. Both sprites are centred on the entity, so the base spans X from
	 * -mW/2 to +mW/2.
	 */
	float mH, mW;
	float mKnobH, mKnobW;
	float mKnobY, mDefaultKnobX;
	private boolean mIsSlyderTouch;
	/**
	 * In list mode this is an index into mPositions; in free mode it is the percent from 0 to 100.
	 */
	int mCurrentPosition = 0;
	private int knobYPosition = KNOB_Y_TOP_POSITION;
	private int defaultKnobXPosition = KNOB_X_LEFT;
	/**
	 * When true, a release puts the knob back at the default X.
	 */
	private boolean isAutoReturn = false;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private Sprite mKnobSprite;
	/**
	 * Sorted percent values that the knob snaps to. It stays null when the constructor gets no
	 * positions, which selects free mode.
	 */
	private ArrayList<Integer> mPositions;
	private OnSlayderValueChanged mOnslayderValueChanged;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public SlayderController(float pX, float pY, float w, float h,
			float btnW, float btnH,
			ITextureRegion controllerTextureRegion,
			ITextureRegion knobTextureRegion,
			VertexBufferObjectManager vbom, int pCurrentPosition,
			OnSlayderValueChanged onslayderValueChanged,
			Integer... positions) {
		super(pX, pY);
		mW = w;
		mH = h;
		mKnobW = btnW;
		mKnobH = btnH;

		// Field initializers have already run at this point, so knobYPosition and
		// defaultKnobXPosition hold their declared values.
		if (knobYPosition == KNOB_Y_CENTER_POSITION)
			mKnobY = 0.0f;
		else if (knobYPosition == KNOB_Y_TOP_POSITION)
			mKnobY = mKnobH * 0.5f - (mH * 0.5f);

		if (defaultKnobXPosition == KNOB_X_CENTER)
			mDefaultKnobX = 0.0f;
		else if (defaultKnobXPosition == KNOB_X_LEFT)
			mDefaultKnobX = mW * -0.5f;

		Sprite controllerSprite = new Sprite(0.0f, 0.0f, w, h,
				controllerTextureRegion, vbom);
		mKnobSprite = new Sprite(mDefaultKnobX, mKnobY,
				btnW, btnH, knobTextureRegion, vbom);

		// The list is sorted so the snapping loop can compare neighbours. pCurrentPosition is an
		// index into the sorted list, so an index outside it throws IndexOutOfBoundsException. The
		// listener is assigned only afterwards, so this call fires no onPreSelect.
		if (positions.length > 0) {
			mPositions = new ArrayList<Integer>(Arrays.asList(positions));
			Collections.sort(mPositions);
			setSlyderPosition(mPositions.get(pCurrentPosition));
		}

		attachChild(controllerSprite);
		attachChild(mKnobSprite);
		mOnslayderValueChanged = onslayderValueChanged;
	}


	/**
	 * Starts at index 0, the smallest position after sorting.
	 */
	public SlayderController(float pX, float pY, float w, float h,
			float btnW, float btnH,
			ITextureRegion controllerTextureRegion,
			ITextureRegion knobTextureRegion,
			VertexBufferObjectManager vbom,
			OnSlayderValueChanged onslayderValueChanged,
			Integer... positions) {
		this(pX, pY, w, h, btnW, btnH, controllerTextureRegion,
				knobTextureRegion, vbom, 0, onslayderValueChanged, positions);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	// checking the borders of the clickable area
	public boolean contains(float pX, float pY) {
		// Accepts touches up to BORDER (80) past each side and the upper edge, but only 40 past
		// the lower Y edge. While a drag is active, every point counts, so the knob keeps
		// following a finger that leaves the area.
		return ((mIsSlyderTouch || (pX >= (mX - mW * 0.5f - BORDER) && pX <= (mX
				+ mW * 0.5f + BORDER)))
				&& (mIsSlyderTouch || (pY >= (mY - mH * 0.5f - BORDER * 0.5f) && pY <= (mY
						+ mH * 0.5f + BORDER))));
	}

	@Override
	// work with the touch detection
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		// The event is handled only if it comes from this slider's own pointer, or if its pointer
		// is free and this slider is not already dragging. A second finger on another slider is
		// therefore handled independently.
		if ((!isPointerUsed(pointerID) || mPointerID == pointerID)
				&& (mPointerID == pointerID || !mIsSlyderTouch)) {
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
			case TouchEvent.ACTION_MOVE:
				// Only the first down or move claims the pointer. The break then falls through to
				// the position code, so the claiming event also moves the knob.
				if (!mIsSlyderTouch) {
					mPointerID = pointerID;
					SlayderController.pointers.add(mPointerID);
					mIsSlyderTouch = true;
				}
				break;
			// Release frees the pointer, optionally resets the knob, and reports the selection. It
			// returns before the position code, so the up event never moves the knob.
			case TouchEvent.ACTION_UP:
				mIsSlyderTouch = false;
				pointers.remove(mPointerID);
				mPointerID = -1;
				if (isAutoReturn)
					resetSlyder();
				if (mOnslayderValueChanged != null) {
					if (mPositions != null) {
						mOnslayderValueChanged
								.onSelect(mPositions.get(mCurrentPosition));
					} else {
						mOnslayderValueChanged.onSelect(mCurrentPosition);
					}
				}
				return true;
			}
			// clamp the touch to the slider width
			if (pTouchAreaLocalX > mW * 0.5f) {
				pTouchAreaLocalX = mW * 0.5f;
			} else if (pTouchAreaLocalX < (mW * -0.5f)) {
				pTouchAreaLocalX = (mW * -0.5f);
			}

			// Shifts X so the left edge is 0, then scales it to a percent. For example, mW=200 and
			// local X -50 give 50 / 200 * 100 = 25.
			float currentPos = pTouchAreaLocalX + mW * 0.5f;
			float percent = (currentPos / mW) * 100f;

			if (mPositions == null) {
				// In free mode the knob sits exactly under the finger, while the stored value is
				// the percent truncated to an int.
				if (percent != mCurrentPosition) {
					mCurrentPosition = (int) percent;
					mKnobSprite.setPosition(pTouchAreaLocalX, mKnobY);
					if (mOnslayderValueChanged != null)
						mOnslayderValueChanged.onPreSelect(mCurrentPosition);
				}
			} else if (mPositions.size() > 0) {
				boolean isPositionChanged = false;
				// At or beyond the first or last listed percent, the index jumps straight to that
				// end.
				if (percent <= mPositions.get(0) && mCurrentPosition != 0) {
					mCurrentPosition = 0;
					isPositionChanged = true;
				} else if (percent >= mPositions.get(mPositions.size() - 1)
						&& mCurrentPosition != mPositions.size() - 1) {
					mCurrentPosition = mPositions.size() - 1;
					isPositionChanged = true;
				} else {
					// snap to the nearest of the two neighbouring positions
					for (int i = 0; i < mPositions.size() - 1; i++) {
						if (mPositions.get(i) <= percent
								&& mPositions.get(i + 1) > percent) {
							int tmp = mPositions.get(i + 1) - mPositions.get(i);
							tmp /= 2;
							tmp += mPositions.get(i);
							if (percent <= tmp && i != mCurrentPosition) {
								mCurrentPosition = i;
								isPositionChanged = true;
								break;
							}
							if (percent > tmp && i + 1 != mCurrentPosition) {
								mCurrentPosition = i + 1;
								isPositionChanged = true;
								break;
							}
						}
					}
				}
				// The knob is redrawn only when the index changes, so onPreSelect fires once per
				// snap rather than on every move.
				if (isPositionChanged) {
					setSlyderPosition(mPositions.get(mCurrentPosition));
				}
			}

		}
		return true;
	}

	// setting the position of the slider
	public void setSlyderPosition(int percent) {
		// Converts a percent to local X. For example, 75 with mW=200 gives 150 - 100 = 50.
		float knobX = (percent / 100f) * mW - mW * 0.5f;
		mKnobSprite.setPosition(knobX, mKnobY);
		// In list mode indexOf returns -1 when percent is not one of the listed values.
		mCurrentPosition = mPositions != null ? mPositions.indexOf(percent) : percent;
		if (mOnslayderValueChanged != null)
			mOnslayderValueChanged.onPreSelect(percent);
	}

	// getting the slider position
	public int getSlyderPosition() {
		// Returns an index in list mode or a percent in free mode, unlike getPosition.
		return mCurrentPosition;
	}

	public void resetSlyder() {
		// mCurrentPosition is left unchanged, so a later onSelect still reports the previous
		// choice even though 0 went to onPreSelect.
		mKnobSprite.setPosition(mDefaultKnobX, mKnobY);
		if (mOnslayderValueChanged != null) {
			mOnslayderValueChanged.onPreSelect(0);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Static Methods
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// checks whether the pointer is already held by a slider
	private static boolean isPointerUsed(final int pPointerID) {
		return pointers.contains(pPointerID);
	}

	public static void clearPointers() {
		// Replacing the shared set forgets every claimed pointer for all sliders at once.
		pointers = Collections.synchronizedSet(new HashSet<Integer>());
	}

	public int getPosition() {
		// Needs list mode; in free mode mPositions is null and this throws NullPointerException.
		return mPositions.get(mCurrentPosition);
	}

	/**
	 * True from the first claimed down or move until the matching release.
	 */
	public boolean isSlyderTouch() {
		return mIsSlyderTouch;
	}
}
