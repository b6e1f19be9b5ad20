/*
 * Runs once a quit confirmation finishes: stops the scoreboard music, then sends the battle back
 * to the menu through the owning HomeCallback's player.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.CompletionListener;

class QuitConfirm implements CompletionListener {
    
    final HomeCallback callback;
    
    QuitConfirm(HomeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectionFinished() {
        Gdx.app.error("test", "on quit");
        Assets.scoreboardMusic.stop();
        callback.player.battle.exitToMenu();
    }
}
