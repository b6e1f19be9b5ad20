package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import a.b.a_2;
import a.b.m;

/**
 * Queued last in shootBall2's action sequence. Its callback launches the ball.
 */
class ShootCallback implements m {
    final Launcher launcher;
    
    ShootCallback( Launcher launcher ) {
        this.launcher = launcher;
    }

    @Override
    public void a( int actionType, a_2<?> action ) {
        Gdx.app.error( "CLauncher", Thread.currentThread().toString() );
        launcher.launchBall();
    }
    
}
