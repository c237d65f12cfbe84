// Stands in for AndEngine GLES2-AnchorCenter's FillResolutionPolicy: the render view fills its layout and spans the camera.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
