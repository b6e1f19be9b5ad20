package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Queued last in shoot's action sequence. Its callback launches the ball.
 */
class ShootCallback implements TweenCallback {
    final Launcher launcher;
    
    ShootCallback( Launcher launcher ) {
        this.launcher = launcher;
    }

    @Override
    public void onEvent( int actionType, BaseTween<?> action ) {
        Gdx.app.error( "CLauncher", Thread.currentThread().toString() );
        launcher.launchBall();
    }
    
}
