package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class DelayedRetryListener
    implements TweenCallback
{
    final GameScreen player;
    private final int step;

    DelayedRetryListener(GameScreen player, int step) {
        this.player = player;
        this.step = step;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // The score grows by 2000 per step: step 0 adds 1000, step 1 adds 3000, step 2
        // adds 5000.
        player.launcher.addScore((1 + step * 2) * 1000);
    }
}
