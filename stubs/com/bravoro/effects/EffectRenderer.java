package com.bravoro.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A stand-in for the campaign screen's effect renderer (outside code that is not part of this
 * project). Nothing in the game tells what it draws and it loads no known file, so this plain
 * stand-in only keeps the elapsed time it is given and draws nothing.
 */
public class EffectRenderer {
    private long elapsedMillis;

    public EffectRenderer() {
    }

    /** Advances the effects' clock by the milliseconds since the last update. */
    public void update(int elapsedMillis) {
        this.elapsedMillis += elapsedMillis;
    }

    /** Called between batch.begin() and end(); draws nothing. */
    public void draw(SpriteBatch batch) {
    }
}
