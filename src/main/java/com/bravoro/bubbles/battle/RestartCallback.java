package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

/**
 * A standard game restart command.
 */
class RestartCallback implements TouchListener {
    
    final GameScreen screen;
    
    RestartCallback(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(UUID uid) {
        // Restart goes through handleCommand, with RestartConfirm as the action to run once
        // confirmed.
        screen.config.handleCommand(screen, "restart", new RestartConfirm(this));
    }
}
