/*
 * Manages short pooled sprite effects that fly from an origin to an end point. spawn places a
 * pooled sprite and starts a timeline on one shared tween manager. Because only drawAll advances
 * that manager, effects move only while drawAll is called each frame. At the end,
 * EffectCleanupCallback removes the sprite and returns it to the pool.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Sine;

public class EffectSprite extends Sprite {
    static final Array<EffectSprite> activeSprites = new Array<EffectSprite>();
    static final Pool<EffectSprite> pool = Pools.get(EffectSprite.class);
    /**
     * Because this manager belongs only to effects, stopTweens leaves other animations alone.
     */
    private static final TweenManager tweens = new TweenManager();

    private EffectSprite() {
    }

    public static void stopTweens() {
        // Kills every effect timeline; activeSprites is not changed here.
        tweens.killAll();
    }

    public static void drawAll(SpriteBatch batch, float deltaTime) {
        // Tweens update before drawing, so each sprite is drawn with this frame's values.
        tweens.update(deltaTime);
        for (Sprite s : activeSprites) {
            s.draw(batch);
        }
    }

    public static void spawn(TextureRegion region, Vector2 origin, Vector2 end, float scale, TweenCallback callback) {
        final EffectSprite sprite = pool.obtain();
        sprite.setRegion(region);
        HexGrid.centerSpriteScaled(sprite, origin, scale);
        // The sprite is listed right away, so for the first 0.1 s it is drawn with whatever alpha
        // it has until Tween.set drops it to 0.
        activeSprites.add(sprite);
        // The timing is a 0.1 s pause, a 0.2 s fade-in with an elastic scale to 0.8, a 0.7 s move
        // to end while shrinking to 0.7, then a 0.1 s fade-out, 1.1 s in all. end.x and end.y are
        // read now, so later changes to end have no effect.
        Timeline.createSequence().
                pushPause(0.1f).
                push(Tween.set(sprite, SpriteAccessor.ALPHA).target(0.0f)).
                beginParallel().
                push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.2f).target(1.0f).ease(Sine.INOUT)).
                push(Tween.to(sprite, SpriteAccessor.SCALE, 0.2f).target(0.8f, 0.8f).ease(Elastic.INOUT)).
                end().
                beginParallel().
                push(Tween.to(sprite, SpriteAccessor.CENTER, 0.7f).target(end.x, end.y).ease(Sine.IN)).
                push(Tween.to(sprite, SpriteAccessor.SCALE, 0.7f).target(0.7f, 0.7f).ease(Sine.IN)).
                end().
                push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.1f).target(0.0f).ease(Sine.INOUT)).
                setCallback(new EffectCleanupCallback(sprite, callback)).
                start(tweens);
    }

    public static void spawnDefault(Vector2 origin, Vector2 end, float scale, TweenCallback callback) {
        spawn(Assets.scoreRegion, origin, end, scale, callback);
    }
}
