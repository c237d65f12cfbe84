// Stands in for AndEngine GLES2-AnchorCenter's VertexBufferObjectManager: no GL buffers exist here.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
