// Stands in for AndEngine GLES2-AnchorCenter's AutoWrap.
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS
}
