// Stands in for AndEngine GLES2-AnchorCenter's IResolutionPolicy.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
