// Stands in for AndEngine GLES2-AnchorCenter's OutOfCharactersException.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {

	public OutOfCharactersException(final String pMessage) {
		super(pMessage);
	}
}
