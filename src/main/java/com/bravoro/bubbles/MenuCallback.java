/*
 * When the tap tween ends, posts the focused item's touch with its receipt to run on the render
 * thread before the next frame.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;

import java.util.UUID;

class MenuCallback implements TweenCallback {
    final Menu menu;
    private final UUID receipt;

    MenuCallback(Menu menu, UUID receipt) {
        this.menu = menu;
        this.receipt = receipt;
    }

    @Override
    public void onEvent(int i, BaseTween<?> action) {
        Gdx.app.error("Menu", "thread" + Thread.currentThread());
        Gdx.app.error("Menu", "callback");

        Gdx.app.postRunnable(new CompletionRunnable(this, receipt));
    }
}
