/*
 * Tween callback that logs the delivering thread under the Launcher tag, then calls launchBall on
 * its launcher when the tween fires.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class LaunchListener implements TweenCallback {
    final Launcher launcher;
    
    LaunchListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onEvent(int id, BaseTween<?> callback) {
        Gdx.app.error("Launcher", Thread.currentThread().toString());
        launcher.launchBall();
    }

}
