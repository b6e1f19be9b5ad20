/*
 * Tween callback that, when fired, takes the go and cover sprites out of the battle's animated
 * sprite list and then passes the same event on to battle.playCallback.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class PlayerRemovedListener implements TweenCallback {

    final BattleScreen battle;

    PlayerRemovedListener(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        battle.animatedSprites.removeValue(battle.goSprite, true);
        battle.animatedSprites.removeValue(battle.coverSprite, true);

        // Delegation comes last, so playCallback runs with both sprites already removed.
        battle.playCallback.onEvent(type, source);
    }
}
