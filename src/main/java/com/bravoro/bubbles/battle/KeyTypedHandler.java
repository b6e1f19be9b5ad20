/*
 * Lets up to four players share one keyboard: each playerIndex from 1 to 4 has three keys that
 * turn the launcher 5 degrees or shoot. Every turn is clamped to minAngle and maxAngle. Typed keys
 * are ignored while the launcher is panicking, and false is always returned so other processors
 * also see every key.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.InputAdapter;

class KeyTypedHandler extends InputAdapter {
    
    final Launcher launcher;
    
    KeyTypedHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean keyTyped(char key) {
        if (!launcher.panicking) {
            // An index outside 1 to 4 matches no case, yet applyRotation still runs below.
            switch (launcher.playerIndex) {
                case 1 :
                    // With a maxAngle of 90, 'a' at angle 88 gives 93, which the clamp cuts back
                    // to 90.
                    if (key == 'a') {
                        launcher.angle += 5;
                        launcher.angle = Math.min(launcher.angle, launcher.maxAngle);
                    } else if (key == 'd') {
                        launcher.angle -= 5;
                        launcher.angle = Math.max(launcher.angle, launcher.minAngle);
                    } else if (key == 's') {
                        launcher.shoot();
                    }
                    break;
                case 2 :
                    if (key == 'j') {
                        launcher.angle += 5;
                        launcher.angle = Math.min(launcher.angle, launcher.maxAngle);
                    } else if (key == 'l') {
                        launcher.angle -= 5;
                        launcher.angle = Math.max(launcher.angle, launcher.minAngle);
                    } else if (key == 'k') {
                        launcher.shoot();
                    }
                    break;
                case 3 :
                    // Seats 3 and 4 lower the angle with their left key and raise it with their
                    // right key, the reverse of seats 1 and 2.
                    if (key == 'u') {
                        launcher.angle -= 5;
                        launcher.angle = Math.max(launcher.angle, launcher.minAngle);
                    } else if (key == 'o') {
                        launcher.angle += 5;
                        launcher.angle = Math.min(launcher.angle, launcher.maxAngle);
                    } else if (key == 'i') {
                        launcher.shoot();
                    }
                    break;
                case 4 :
                    if (key == 'w') {
                        launcher.angle -= 5;
                        launcher.angle = Math.max(launcher.angle, launcher.minAngle);
                    } else if (key == 'r') {
                        launcher.angle += 5;
                        launcher.angle = Math.min(launcher.angle, launcher.maxAngle);
                    } else if (key == 'e') {
                        launcher.shoot();
                    }
                    break;
            }
            // Runs after every typed key while not panicking, including shoot keys and unmapped
            // keys.
            launcher.applyRotation();
        }
        return false;
    } 
}
