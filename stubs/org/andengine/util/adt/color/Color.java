// Stands in for AndEngine GLES2-AnchorCenter's Color.
package org.andengine.util.adt.color;

public class Color {

	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color BLUE = new Color(0, 0, 1);
	public static final Color GREEN = new Color(0, 1, 0);

	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	/**
	 * Unlike AndEngine's Color, no alpha is kept.
	 */
	public Color(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}
}
