package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A callback used when the player wishes to confirm.
 *
 */
class YesCallback implements TouchListener {
    
    /**
     * The player that owns the callback.
     */
    final GameScreen player;
    
    /**
     * Constructor.
     * 
     * @param player the player that owns the callback.
     */
    YesCallback(GameScreen player) {
        this.player = player;
    }

    @Override
    public void onTouch(UUID sender) {
        // Confirming sends this player's update to the battle screen. The sender UUID is ignored.
        player.battle.sendPlayerUpdate(player);
    }
}
