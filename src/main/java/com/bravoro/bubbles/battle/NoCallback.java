package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A callback used when the player wishes to cancel an action.
 *
 */
class NoCallback implements TouchListener {
    
    /**
     * The screen that owns the callback.
     */
    final GameScreen screen;
    
    /**
     * Constructor.
     * 
     * @param screen the screen using the callback.
     */
    NoCallback(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(UUID sender) {
        // Declining reports this player as removed to the battle screen. The sender UUID is
        // ignored.
        screen.config.onPlayerRemoved(screen);
    }
}
