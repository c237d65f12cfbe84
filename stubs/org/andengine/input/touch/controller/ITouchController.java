// Stands in for AndEngine GLES2-AnchorCenter's ITouchController: with one set, the engine follows every pointer.
package org.andengine.input.touch.controller;

public interface ITouchController {
}
