package com.bravoro.bubbles.battle;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class DelayedRetryListener
    implements ActionListener
{
    final GameScreen screen;
    private final int attempt;

    DelayedRetryListener(GameScreen screen, int attempt) {
        this.screen = screen;
        this.attempt = attempt;
    }

    @Override
    public void onEvent(int type, ActionCallback<?> source) {
        // The score grows by 2000 per attempt: attempt 0 adds 1000, attempt 1 adds 3000, attempt 2
        // adds 5000.
        screen.scores.addScore((1 + attempt * 2) * 1000);
    }
}
