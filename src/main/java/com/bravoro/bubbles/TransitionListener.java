/*
 * Tween callback for the skip press that posts the screen switch to run after the current frame,
 * outside tweens.update, since the switch disposes the screen and kills its tweens.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;

class TransitionListener implements TweenCallback {
    final RcGuideScreen screen;

    TransitionListener(RcGuideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        Gdx.app.postRunnable(new SwitchScreenRunnable(this));
    }
}
