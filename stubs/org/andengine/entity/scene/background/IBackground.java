// Stands in for AndEngine GLES2-AnchorCenter's IBackground.
package org.andengine.entity.scene.background;

public interface IBackground {
}
