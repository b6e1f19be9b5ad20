package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A callback used when the player wishes to confirm.
 *
 */
class YesCallback implements TouchListener {
    
    /**
     * The screen that owns the callback.
     */
    final GameScreen screen;
    
    /**
     * Constructor.
     * 
     * @param screen the screen that owns the callback.
     */
    YesCallback(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(UUID sender) {
        // Confirming sends this player's update to the battle screen. The sender UUID is ignored.
        screen.config.sendPlayerUpdate(screen);
    }
}
