/*
 * Maps typed characters to aiming and firing for each player number. Two keys turn the aim 5
 * degrees each way and a third calls shoot; players 1 and 2 turn upward on their left key, while
 * players 3 and 4 turn the other way. After any character, clampAngle applies the limits and
 * updates the sprites.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.InputAdapter;

class LauncherKeyTypedAdapter extends InputAdapter {
    
    final Launcher launcher;
    
    LauncherKeyTypedAdapter( Launcher launcher ) {
        this.launcher = launcher;
    }
    
    /**
     * Returns false, so the character still reaches processors added after this one.
     */
    @Override
    public boolean keyTyped( char character ) {
        
        // A player number outside 1..4 changes nothing, but clampAngle still runs below.
        switch ( launcher.playerNumber ) {
        case 1:
            if ( character == 'a' ) {
                // Each branch bounds only the side it moves toward; clampAngle at the end enforces
                // both limits and rotates the sprites.
                launcher.angle += 5;
                launcher.angle = Math.min(
                        launcher.angle, launcher.maxAngle );
            }
            else if ( character == 'd' ) {
                launcher.angle -= 5;
                launcher.angle = Math.max(
                        launcher.angle, launcher.minAngle );
            }
            else if ( character == 's' ) {
                launcher.shoot();
            }
            break;

        case 2:
            if ( character == 'j' ) {
                launcher.angle += 5;
                launcher.angle = Math.min(
                        launcher.angle, launcher.maxAngle );
            }
            else if ( character == 'l' ) {
                launcher.angle -= 5;
                launcher.angle = Math.max(
                        launcher.angle, launcher.minAngle );
            }
            else if ( character == 'k' ) {
                launcher.shoot();
            }
            break;

        case 3:
            if ( character == 'u' ) {
                launcher.angle -= 5;
                launcher.angle = Math.max(
                        launcher.angle, launcher.minAngle );
            }
            else if ( character == 'o' ) {
                launcher.angle += 5;
                launcher.angle = Math.min(
                        launcher.angle, launcher.maxAngle );
            }
            else if ( character == 'i' ) {
                launcher.shoot();
            }
            break;

        case 4:
            if ( character == 'w' ) {
                launcher.angle -= 5;
                launcher.angle = Math.max(
                        launcher.angle, launcher.minAngle );
            }
            else if ( character == 'r' ) {
                launcher.angle += 5;
                launcher.angle = Math.min(
                        launcher.angle, launcher.maxAngle );
            }
            else if ( character == 'e' ) {
                launcher.shoot();
            }
            break;
        }
        
        launcher.clampAngle();

        return false;
    }
}
