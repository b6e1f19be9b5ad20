package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Pooled effect sprites with static shared state. All of them run on the single static tweens
 * object.
 */
public class EffectSprite extends Sprite {
    static final Array<EffectSprite> activeSprites = new Array<EffectSprite>();
    static final Pool<EffectSprite> pool = Pools.get(EffectSprite.class);
    private static final a.b.o tweens = new a.b.o();

    /**
     * Instances are obtained from pool in spawn.
     */
    private EffectSprite() {
    }

    public static void stopTweens() {
        tweens.a();
    }

    public static void drawAll(SpriteBatch batch, float deltaTime) {
        // drawAll must run every frame. It is the only place deltaTime reaches tweens.
        tweens.a(deltaTime);
        for (Sprite s : activeSprites) {
            s.draw(batch);
        }
    }

    public static void spawn(TextureRegion region, Vector2 origin, Vector2 end, float scale, a.b.m callback) {
        // A reused sprite keeps its old Sprite state apart from the region and bounds set here.
        final EffectSprite sprite = pool.obtain();
        sprite.setRegion(region);
        HexGrid.centerSpriteScaled(sprite, origin, scale);
        activeSprites.add(sprite);
        a.b.d.n().
                d(0.1f).
                a(a.b.i.a(sprite, 5).d(0.0f)).
                o().
                a(a.b.i.a(sprite, 5, 0.2f).d(1.0f).a(a.b.a.i.c)).
                a(a.b.i.a(sprite, 3, 0.2f).a(0.8f, 0.8f).a(a.b.a.a_2.c)).
                p().
                o().
                a(a.b.i.a(sprite, 2, 0.7f).a(end.x, end.y).a(a.b.a.i.a)).
                a(a.b.i.a(sprite, 3, 0.7f).a(0.7f, 0.7f).a(a.b.a.i.a)).
                p().
                a(a.b.i.a(sprite, 5, 0.1f).d(0.0f).a(a.b.a.i.c)).
                a(new EffectCleanupCallback(sprite, callback)).
                a(tweens);
    }

    public static void spawnDefault(Vector2 origin, Vector2 end, float scale, a.b.m callback) {
        spawn(Assets.scoreRegion, origin, end, scale, callback);
    }
}
