package com.bravoro.bubbles.battle;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class XAnimationListener
    implements ActionListener
{
    final BattleScreen battle;

    XAnimationListener(BattleScreen battle) {
        this.battle = battle;
    }
    @Override
    public void onEvent(int type, ActionCallback<?> source) {
        // The last countdown step; joinCallback, which calls startBattle, is this sprite's
        // callback.
        battle.animateSprite(0f, battle.countdown1Sprite, battle.joinCallback);
    }
}
