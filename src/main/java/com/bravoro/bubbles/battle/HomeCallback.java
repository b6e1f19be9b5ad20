package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A callback to exit to home screen.
 */
class HomeCallback implements TouchListener {
    
    final GameScreen player;
    
    /**
     * Constructor.
     * 
     * @param player the player that owns the callback.
     */
    HomeCallback(GameScreen player) {
        this.player = player;
    }

    @Override
    public void onTouch(UUID sender) {
        // Quitting goes through the battle screen's command handling, with QuitConfirm as the action to run
        // once confirmed.
        player.battle.handleCommand(player, "home", new QuitConfirm(this));
    }
}
