// Stands in for AndEngine GLES2-AnchorCenter's ITimerCallback.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {

	void onTimePassed(TimerHandler pTimerHandler);
}
