/*
 * When an effect timeline completes, removes its sprite from the active list so drawAll stops
 * drawing it, returns the sprite to the pool, then passes the event on.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class EffectCleanupCallback implements TweenCallback {
    private final EffectSprite sprite;
    private final TweenCallback callback;

    EffectCleanupCallback(EffectSprite s, TweenCallback callback) {
        this.sprite = s;
        this.callback = callback;
    }

    @Override
    public void onEvent(int i, BaseTween<?> source) {
        EffectSprite.activeSprites.removeValue(sprite, true);
        EffectSprite.pool.free(sprite);
        // Called without a null check, so callers of spawn must pass a non-null callback.
        callback.onEvent(i, source);
    }
}
