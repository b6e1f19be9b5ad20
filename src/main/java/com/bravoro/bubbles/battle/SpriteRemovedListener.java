package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Removes one sprite from the animated list, then forwards the same type and source to next, so
 * listeners chain.
 */
class SpriteRemovedListener implements a.b.m {

    final BattleScreen battle;
    private final Sprite sprite;
    private final a.b.m next;

    SpriteRemovedListener(BattleScreen battle, Sprite sprite, a.b.m next) {
        this.battle = battle;
        this.sprite = sprite;
        this.next = next;
    }

    @Override
    public void a(int type, a.b.a_2<?> source) {
        battle.animatedSprites.removeValue(sprite, true);
        next.a(type, source);
    }
}
