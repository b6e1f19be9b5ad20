/*
 * Adds arrow-key aiming to player 1's launcher, plus Enter or centre to mark ready or shoot. Touch
 * aiming sets the angle from the pointer's direction relative to the launcher centre, in a
 * 1920x1080 layout. Releasing a touch during play also aims and fires.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;

class LauncherTouchAdapter extends InputAdapter {
    
    final Launcher launcher;
    
    LauncherTouchAdapter( Launcher launcher ) {
        this.launcher = launcher;
    }

    /**
     * Returns true only for the keys handled here, so other keys reach later processors.
     */
    @Override
    public boolean keyDown( int keycode ) {
        Gdx.app.error( "CLauncher", "keyDown: " + keycode );
        boolean used = true;
        switch ( keycode ) {
        case Keys.UP:
        // Up and left both turn the aim upward by 5 degrees.
        case Keys.LEFT:
            launcher.angle += 5;
            launcher.clampAngle();
            break;

        case Keys.DOWN:
        case Keys.RIGHT:
            launcher.angle -= 5;
            launcher.clampAngle();
            break;

        case Keys.CENTER:
        case Keys.ENTER:
            // test for button state
            if ( launcher.game.getState() == GameState.kPrepre && !launcher.panel.isMarkedReady() ) {
                launcher.panel.markReady();
            }

            if ( launcher.game.getState() == GameState.kStart )
            {
                launcher.shoot();
            }
            break;

        default:
            used = false;
            break;
        }

        return used;
    }
    
    @Override
    public boolean touchDragged( int x, int y, int pointer ) {
        /* dragged, update the direction of the ball */
        // screen coordinates to the 1920x1080 layout, y pointing up
        float dx = x * 1920 / Gdx.graphics.getWidth() - this.launcher.center.x;

        // Screen y grows downward, so it is flipped; for example, y 0 on a 720 px tall screen maps
        // to 1080.
        float dy = 1080 - y * 1080 / Gdx.graphics.getHeight() - this.launcher.center.y;

        // radiansToDegrees is 180 / pi, converting radians to degrees. Horizontal right is 0.
        this.launcher.angle = (float) Math.atan2( dy, dx ) * MathUtils.radiansToDegrees;

        this.launcher.clampAngle();
        
        return false;
    }

    @Override
    public boolean touchUp( int x, int y, int pointer, int button ) {
        // Only during play does releasing a touch aim at the touch point and fire.
        if ( launcher.game.getState() == GameState.kStart )
        {
            float dx = x * 1920 / Gdx.graphics.getWidth() - this.launcher.center.x;
    
            float dy = 1080 - y * 1080 / Gdx.graphics.getHeight() - this.launcher.center.y;
    
            this.launcher.angle = (float) Math.atan2( dy, dx ) * MathUtils.radiansToDegrees;
    
            this.launcher.clampAngle();
            
            this.launcher.shoot();
        }
        return false;
    }
}
