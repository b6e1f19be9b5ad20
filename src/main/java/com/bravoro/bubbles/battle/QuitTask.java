package com.bravoro.bubbles.battle;

import com.badlogic.gdx.utils.Timer;
import com.bravoro.bubbles.Assets;

/**
 * A task that switches back to the default music and unlocks every launcher.
 */
class QuitTask extends Timer.Task {
    
    final TutorialScene scene;
    
    QuitTask(TutorialScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        BattleNotifier.battleMusic.stop();
        Assets.defaultMusic.play();
        for (Launcher launcher : scene.launchers) {
            launcher.unlock();
        }
    }
}
