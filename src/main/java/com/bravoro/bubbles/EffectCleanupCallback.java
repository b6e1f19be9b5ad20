package com.bravoro.bubbles;

/**
 * Removes the sprite from activeSprites before freeing it, so drawAll never draws a pooled sprite.
 * A null callback throws.
 */
class EffectCleanupCallback implements a.b.m {
    private final EffectSprite sprite;
    private final a.b.m callback;

    EffectCleanupCallback(EffectSprite s, a.b.m callback1) {
        this.sprite = s;
        this.callback = callback1;
    }

    @Override
    public void a(int i, a.b.a_2<?> source) {
        EffectSprite.activeSprites.removeValue(sprite, true);
        EffectSprite.pool.free(sprite);
        callback.a(i, source);
    }
}
