/*
 * Turns keys and touches into control of one player's launcher. Arrow keys turn it in 5-degree
 * steps. Center or enter toggles the owner's pause before the battle starts, restarts a failed
 * game, or shoots. Touch drags aim the launcher at the finger, and a release fires once the battle
 * has started. Before the start, touches drive the launcher's blink and the owner's pause state.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;

class InputHandler extends InputAdapter {
    
    final Launcher launcher;
    
    InputHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean result = true;
        
        // Every key press is logged at error level before it is handled.
        Gdx.app.error("Launcher", "keyDown: " + keycode);
        
        switch (keycode) {
            // Left and up share one branch; both add 5 degrees, so a press at angle 30 gives 35
            // before applyRotation.
            case Input.Keys.DPAD_LEFT :
            case Input.Keys.DPAD_UP :
                launcher.angle += 5;
                launcher.applyRotation();
                break;
            case Input.Keys.DPAD_RIGHT :
            case Input.Keys.DPAD_DOWN :
                launcher.angle -= 5;
                launcher.applyRotation();
                break;
            case Input.Keys.DPAD_CENTER :
            case Input.Keys.ENTER :
                // Before the battle starts this key only pauses or resumes the owner; once
                // started, it restarts a failed game and otherwise fires.
                if (!launcher.game.isStarted()) {
                    if (!launcher.owner.isPaused()) {
                        launcher.owner.pause();
                    } else {
                        launcher.owner.resume();
                    }
                } else if (launcher.game.isFailed()) {
                    launcher.game.restart();
                } else {
                    launcher.shoot();
                }
                break;
            default :
                if (keycode == Input.Keys.ENTER) {
                    if (!launcher.game.isStarted()) {
                        launcher.game.startBattle();
                    } else if (launcher.game.isFailed()) {
                        launcher.game.restart();
                    } else {
                        launcher.shoot();
                    }
                } else {
                    // Keys without a mapping return false so later processors in the multiplexer
                    // can receive them.
                    result = false;
                }
                break;
        }
        
        return result;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!launcher.game.isStarted() && !launcher.owner.isPaused()) {
            launcher.startBlink();
        }
        // touchDown always returns false so the touch keeps propagating.
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Maps screen pixels to a 19.2 by 10.8 world, flipping y because screen y grows downward,
        // then subtracts the pivot; on a 1920x1080 screen a touch at (960, 540) gives (9.6, 5.4)
        // before the pivot is taken off.
        float x = screenX * 19.2F / Gdx.graphics.getWidth() - launcher.pivotPos.x;
        float y = 10.8F - screenY * 10.8F / Gdx.graphics.getHeight() - launcher.pivotPos.y;
        // atan2 gives the angle from the positive x axis in radians, converted to degrees; an
        // offset of (1, 1) gives 45.
        launcher.angle = (float) Math.atan2(y, x) * MathUtils.radiansToDegrees;
        launcher.applyRotation();
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // A release fires only after the start, using the same aim math as touchDragged so the
        // last finger position decides the shot.
        if (launcher.game.isStarted()) {
            float x = screenX * 19.2F / Gdx.graphics.getWidth() - launcher.pivotPos.x;
            float y = 10.8F - screenY * 10.8F / Gdx.graphics.getHeight() - launcher.pivotPos.y;
            launcher.angle = (float) Math.atan2(y, x) * MathUtils.radiansToDegrees;
            launcher.applyRotation();
            launcher.shoot();
        } else if (!launcher.owner.isPaused()) {
            launcher.reverseBlink();
        } else {
            launcher.owner.resume();
        }
        return false;
    }
}
