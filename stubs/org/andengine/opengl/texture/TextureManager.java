// Stands in for AndEngine GLES2-AnchorCenter's TextureManager: no texture is uploaded here.
package org.andengine.opengl.texture;

public class TextureManager {
}
