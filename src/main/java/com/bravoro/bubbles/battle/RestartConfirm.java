/*
 * Completion listener that restarts the battle when the restart confirmation finishes, reaching
 * the battle through the callback's player.
 */
package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.CompletionListener;

class RestartConfirm implements CompletionListener {
    
    final RestartCallback callback;
    
    RestartConfirm(RestartCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectionFinished() {
        callback.player.battle.restart();
    }
}
