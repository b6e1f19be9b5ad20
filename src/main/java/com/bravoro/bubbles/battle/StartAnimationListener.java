package com.bravoro.bubbles.battle;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class StartAnimationListener
    implements ActionListener
{
    final BattleScreen battle;

    StartAnimationListener(BattleScreen battle) {
        this.battle = battle;
    }
    @Override
    public void onEvent(int type, ActionCallback<?> source) {
        // When countdown3 ends, countdown2 animates and passes xAnimationCallback as its callback.
        battle.animateSprite(0f, battle.countdown2Sprite, battle.xAnimationCallback);
    }
}
