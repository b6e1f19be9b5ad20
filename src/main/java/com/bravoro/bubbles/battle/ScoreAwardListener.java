/*
 * Tween callback that adds 100 points to the owning player's launcher each time it fires;
 * GameScreen hands it to the effect sprites spawned by placeAt.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ScoreAwardListener implements TweenCallback {
    
    final GameScreen player;
    
    ScoreAwardListener(GameScreen player) {
        this.player = player;
    }

    @Override
    public void onEvent(int id, BaseTween<?> callback) {
        player.launcher.addScore(100);
    }

}
