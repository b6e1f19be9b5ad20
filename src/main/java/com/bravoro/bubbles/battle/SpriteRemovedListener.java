/*
 * Tween callback that removes one given sprite from the battle's animated sprites and then
 * forwards the event to the next callback, so removals can be chained.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class SpriteRemovedListener implements TweenCallback {

    final BattleScreen battle;
    private final Sprite sprite;
    private final TweenCallback next;

    SpriteRemovedListener(BattleScreen battle, Sprite sprite, TweenCallback next) {
        this.battle = battle;
        this.sprite = sprite;
        this.next = next;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // Removal comes first, so the next callback already sees the list without this sprite.
        battle.animatedSprites.removeValue(sprite, true);
        next.onEvent(type, source);
    }
}
