/*
 * Timer task that, when run, calls unlock on every launcher in the scene's launchers collection.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.utils.Timer;

class LauncherUpdateTask extends Timer.Task {
    
    final TutorialScene scene;
    
    LauncherUpdateTask(TutorialScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        for (Launcher launcher : scene.launchers) {
            launcher.unlock();
        }
    }
}
