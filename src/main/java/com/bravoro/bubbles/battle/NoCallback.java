package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A callback used when the player wishes to cancel an action.
 *
 */
class NoCallback implements TouchListener {
    
    /**
     * The player that owns the callback.
     */
    final GameScreen player;
    
    /**
     * Constructor.
     * 
     * @param player the player using the callback.
     */
    NoCallback(GameScreen player) {
        this.player = player;
    }

    @Override
    public void onTouch(UUID sender) {
        // Declining reports this player as removed to the battle screen. The sender UUID is
        // ignored.
        player.battle.onPlayerRemoved(player);
    }
}
