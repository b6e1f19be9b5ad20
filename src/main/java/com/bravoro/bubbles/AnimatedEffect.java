/*
 * Plays a one-shot sprite animation for a bubble or an explosion at a fixed position, drawn as a
 * square whose side is twice the radius. Callers call draw every frame, which advances the
 * effect's own clock, and check isFinished to know when to drop it.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class AnimatedEffect {
    private final float radius;
    public Animation<TextureRegion> animation;
    public Vector2 position;
    private float elapsed;

    public AnimatedEffect(int color, float size, Vector2 pos) {
        radius = size;
        // A negative color selects the center-ball explode animation at 0.05 s per frame; any
        // other value uses that color's ball animation.
        if (color < 0) {
            animation = Assets.createAnimation("centerball_explode", 0.05f, Animation.PlayMode.NORMAL);
        } else {
            animation = Assets.getBallAnimation(color);
        }
        position = pos;
        elapsed = 0.0f;
    }

    public AnimatedEffect(Bubble ball) {
        radius = 0.36f;
        animation = Assets.getBallAnimation(ball.colorIndex);
        Vector2 tp = HexGrid.toPixel(ball.col, ball.row);
        // The pixel centre of the cell is moved back by the radius because draw takes the
        // lower-left corner; with radius 0.36 the 0.72 square stays centred on the cell.
        position = new Vector2(tp.x - radius, tp.y - radius);
        elapsed = 0.0f;
    }

    public AnimatedEffect(Bubble ball, Vector2 pos) {
        radius = 0.36f;
        animation = Assets.getBallAnimation(ball.colorIndex);
        position = pos;
        elapsed = 0.0f;
    }

    public void draw(SpriteBatch batch, float dt) {
        elapsed += dt;
        // Looping is off, so once elapsed passes the duration the last frame stays on screen.
        TextureRegion frame = animation.getKeyFrame(elapsed, false);
        batch.draw(frame, position.x, position.y, radius * 2, radius * 2);
    }

    public boolean isFinished(float dt) {
        // Looks one step ahead: with a duration of 1.0, elapsed 0.95 and dt 0.1 this returns true
        // before draw ever passes the end.
        return elapsed + dt > animation.getAnimationDuration();
    }
}
