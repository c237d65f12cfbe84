// Stands in for AndEngine GLES2-AnchorCenter's FontManager: no font texture exists here.
package org.andengine.opengl.font;

public class FontManager {
}
