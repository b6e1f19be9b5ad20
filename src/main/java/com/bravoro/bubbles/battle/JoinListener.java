package com.bravoro.bubbles.battle;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class JoinListener
    implements ActionListener
{
    final BattleScreen battle;

    JoinListener(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public void onEvent(int type, ActionCallback<?> source) {
        // startBattle does nothing once started, so a repeated event has no effect.
        battle.startBattle();
    }
}
