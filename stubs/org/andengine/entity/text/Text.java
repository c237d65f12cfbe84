// Stands in for AndEngine GLES2-AnchorCenter's Text: holds at most the characters it was made for, sized by measuring its lines with the font.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {

	private final IFont mFont;
	private final int mCharactersMaximum;
	private final TextOptions mTextOptions;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText,
			final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText,
			final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText,
			final int pCharactersMaximum, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public IFont getFont() {
		return mFont;
	}

	public CharSequence getText() {
		return mText;
	}

	/**
	 * Line breaks do not count as characters. The width is that of the widest line, or the wrap width when wrapping
	 * words; the height is that of all lines.
	 */
	public void setText(final CharSequence pText) throws OutOfCharactersException {
		final String[] paragraphs = pText.toString().split("\n", -1);
		if (pText.length() - (paragraphs.length - 1) > mCharactersMaximum) {
			throw new OutOfCharactersException("Text '" + pText + "' exceeds " + mCharactersMaximum + " characters");
		}
		mText = pText;
		int lineCount = 0;
		float maximumLineWidth = 0;
		for (final String paragraph : paragraphs) {
			if (mTextOptions.mAutoWrap == AutoWrap.WORDS) {
				lineCount += countWrappedLines(paragraph);
			} else {
				lineCount++;
				maximumLineWidth = Math.max(maximumLineWidth, FontUtils.measureText(mFont, paragraph));
			}
		}
		mWidth = mTextOptions.mAutoWrap == AutoWrap.WORDS ? mTextOptions.mAutoWrapWidth : maximumLineWidth;
		mHeight = lineCount * mFont.getLineHeight() + (lineCount - 1) * mTextOptions.mLeading;
	}

	/** Words go on a line while it stays within the wrap width; a longer word gets a line of its own. */
	private int countWrappedLines(final String pParagraph) {
		int lineCount = 1;
		String line = "";
		for (final String word : pParagraph.split(" ")) {
			final String longerLine = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && FontUtils.measureText(mFont, longerLine) > mTextOptions.mAutoWrapWidth) {
				lineCount++;
				line = word;
			} else {
				line = longerLine;
			}
		}
		return lineCount;
	}
}
