package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ScoreAwardListener implements TweenCallback {
    
    final GameScreen screen;
    
    ScoreAwardListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(int id, BaseTween<?> callback) {
        // Each completed effect awards a fixed 100 points. The id and callback are ignored.
        screen.launcher.addScore(100);
    }

}
