package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A callback to exit to home screen.
 */
class HomeCallback implements TouchListener {
    
    final GameScreen screen;
    
    /**
     * Constructor.
     * 
     * @param screen the screen that owns the callback.
     */
    HomeCallback(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(UUID sender) {
        // Quitting goes through config's command handling, with QuitConfirm as the action to run
        // once confirmed.
        screen.config.handleCommand(screen, "home", new QuitConfirm(this));
    }
}
