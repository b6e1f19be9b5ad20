package com.bravoro.bubbles.battle;

import bravoro.sbrc.StateHolder;
import bravoro.sbrc.events.TapEvent;

/**
 * Starts the launcher once the scene has finished and a tap arrives.
 */
class RoundEndHandler implements ResultCallback {
    
    final TutorialScene scene;
    
    RoundEndHandler(TutorialScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(StateHolder state, GameScreen sender) {
        // Starts the launcher only after the scene is finished, and only on a tap or a null state.
        if (scene.finished && (state == null || state instanceof TapEvent)) {
            scene.startLauncher();
        }
    }
}
