package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;

class TransitionListener implements a.b.m {
    final RcGuideScreen screen;

    TransitionListener(RcGuideScreen screen) {
        this.screen = screen;
    }

    /**
     * Any animation callback posts the screen switch, whatever its type.
     */
    @Override
    public void a(int type, a.b.a_2<?> source) {
        Gdx.app.postRunnable(new SwitchScreenRunnable(this));
    }
}
