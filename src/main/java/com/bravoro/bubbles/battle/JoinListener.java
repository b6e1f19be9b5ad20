/*
 * Tween callback that ends the join countdown: firing it calls startBattle, which does nothing
 * once the battle has started.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class JoinListener
    implements TweenCallback
{
    final BattleScreen battle;

    JoinListener(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        battle.startBattle();
    }
}
