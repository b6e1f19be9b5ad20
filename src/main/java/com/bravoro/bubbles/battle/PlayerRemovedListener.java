package com.bravoro.bubbles.battle;

/**
 * Drops both intro sprites from the animated list, then passes type and source to playCallback
 * unchanged.
 */
class PlayerRemovedListener implements a.b.m {

    final BattleScreen battle;

    PlayerRemovedListener(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public void a(int type, a.b.a_2<?> source) {
        battle.animatedSprites.removeValue(battle.introSprite, true);
        battle.animatedSprites.removeValue(battle.introOverlaySprite, true);

        battle.playCallback.a(type, source);
    }
}
