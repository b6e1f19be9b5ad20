/*
 * Third link of the join countdown: when fired, it animates the countdown-1 sprite and passes on
 * joinCallback, the JoinListener that calls startBattle.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ShowCountdown1Listener
    implements TweenCallback
{
    final BattleScreen battle;

    ShowCountdown1Listener(BattleScreen battle) {
        this.battle = battle;
    }
    @Override
    public void onEvent(int type, BaseTween<?> source) {
        battle.animateSprite(0f, battle.countdown1Sprite, battle.joinCallback);
    }
}
