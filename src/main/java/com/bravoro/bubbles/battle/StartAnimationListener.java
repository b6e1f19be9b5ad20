/*
 * Second link of the join countdown: a tween callback holding the battle screen, which advances
 * the sequence by one sprite through animateSprite, and animateSprite stores the new timeline as
 * currentAnimation.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class StartAnimationListener
    implements TweenCallback
{
    final BattleScreen battle;

    StartAnimationListener(BattleScreen battle) {
        this.battle = battle;
    }
    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // When countdown3 ends, countdown2 animates with showCountdown1Callback as its callback.
        battle.animateSprite(0f, battle.countdown2Sprite, battle.showCountdown1Callback);
    }
}
