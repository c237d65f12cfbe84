// Stands in for AndEngine GLES2-AnchorCenter's HorizontalAlign.
package org.andengine.util.adt.align;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
