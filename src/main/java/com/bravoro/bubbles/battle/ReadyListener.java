/*
 * Tween callback that marks its launcher active by setting the active flag to true when the tween
 * fires.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ReadyListener implements TweenCallback {
    
    final Launcher launcher;
    
    ReadyListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onEvent(int id, BaseTween<?> callback) {
        launcher.active = true;
    }
}
