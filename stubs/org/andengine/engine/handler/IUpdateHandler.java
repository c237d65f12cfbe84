// Stands in for AndEngine GLES2-AnchorCenter's IUpdateHandler.
package org.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);
}
