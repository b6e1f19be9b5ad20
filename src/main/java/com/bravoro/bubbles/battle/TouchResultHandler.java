/*
 * Handles gesture results during a tutorial step. Once phaseTime reaches 4, each seat's first
 * ended pan locks that seat's launcher, drops a shadow sprite at the given position and lowers
 * readyCount. When the count reaches zero, a stamp is added. A null state adds a stamp directly.
 * Once the scene is finished, a null state ends the step, as does a tap when readyCount is at most
 * zero: the scene's tweens are killed and the finish starts.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import bravoro.sbrc.StateHolder;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.TapEvent;

/**
 * A class that describes actions to be taken when the user has finished touching the screen.  
 */
class TouchResultHandler implements ResultCallback {
    
    private final Vector2 position;
    final TutorialScene scene;
    private final Sprite sprite;
    private final Sprite altSprite;
    private final TextureRegion region;
    
    TouchResultHandler(TutorialScene scene, TextureRegion region, Vector2 position, Sprite sprite, Sprite altSprite) {
        this.scene = scene;
        this.region = region;
        this.position = position;
        this.sprite = sprite;
        this.altSprite = altSprite;
    }

    @Override
    public void onResult(StateHolder state, GameScreen sender) {
        // Every event before phaseTime 4 is dropped, null states included.
        if (scene.phaseTime < 4) {
            return;
        }
        
        if (state instanceof PanEvent) {
            PanEvent evt = (PanEvent) state;
            if (evt.state == GestureState.kEnd) {
                // reportedSeats is a bitmask with one bit per seat, so each seat is counted once. For
                // example, seat 3 sets bit 8.
                int bit = 1 << sender.getSeat();
                // A second pan end from the same seat finds its bit already set and changes
                // nothing.
                if ((scene.reportedSeats & bit) == 0) {
                    --scene.readyCount;
                    scene.reportedSeats |= bit;
                    Launcher launcher = sender.getLauncher();
                    launcher.lock();
                    scene.shadowSprites.add(launcher.createSpriteAt(region, position));
                    
                    // Add stamp
                    if (scene.readyCount == 0) {
                        // Only the seat whose report brings readyCount to zero adds the stamp.
                        scene.addStamp(sprite, altSprite, 1);
                    }
                }
            }
        }
        
        // A null state adds the stamp whatever readyCount is, even if some seats never reported.
        if (state == null) {
            scene.addStamp(sprite, altSprite, 1);
        }
        
        if (scene.finished) {
            // With finished set, a null state always ends the step, but a tap does nothing while
            // seats are still missing; readyCount 1, for example, ignores the tap.
            if (state == null || (scene.readyCount <= 0 && state instanceof TapEvent)) {
                // Pending tweens are killed first so none of them fire once the finish has
                // started.
                scene.tweenManager.killAll();
                scene.startFinish();
            }
        }
    }
}
