package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class DelayedRetryListener
    implements TweenCallback
{
    final GameScreen player;
    private final int attempt;

    DelayedRetryListener(GameScreen player, int attempt) {
        this.player = player;
        this.attempt = attempt;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // The score grows by 2000 per attempt: attempt 0 adds 1000, attempt 1 adds 3000, attempt 2
        // adds 5000.
        player.launcher.addScore((1 + attempt * 2) * 1000);
    }
}
