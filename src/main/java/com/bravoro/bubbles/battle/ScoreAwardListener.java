package com.bravoro.bubbles.battle;

import anim.action.ActionCallback;
import anim.action.ActionListener;

class ScoreAwardListener implements ActionListener {
    
    final GameScreen screen;
    
    ScoreAwardListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(int id, ActionCallback<?> callback) {
        // Each completed effect awards a fixed 100 points. The id and callback are ignored.
        screen.launcher.addScore(100);
    }

}
