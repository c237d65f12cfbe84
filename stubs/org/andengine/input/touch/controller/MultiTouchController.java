// Stands in for AndEngine GLES2-AnchorCenter's MultiTouchController.
package org.andengine.input.touch.controller;

public class MultiTouchController implements ITouchController {
}
