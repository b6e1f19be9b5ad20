/*
 * Touch handler for the restart button: sends the restart command to the battle screen with a
 * RestartConfirm that performs the restart once confirmed.
 */
package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A standard game restart command.
 */
class RestartCallback implements TouchListener {
    
    final GameScreen player;
    
    RestartCallback(GameScreen player) {
        this.player = player;
    }

    @Override
    public void onTouch(UUID uid) {
        player.battle.handleCommand(player, "restart", new RestartConfirm(this));
    }
}
