/*
 * Tween callback that plays the start sound and, on Android only, sends a "play" analytics event.
 * The event carries roundPlayerCount, expectedPlayers and level under the keys RPC, JPC and
 * hardness, each read when the callback fires and converted to a decimal string. Example: two
 * players on level 1 send JPC "2" and hardness "1".
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.Assets;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class PlayEventListener
    implements TweenCallback
{
    final BattleScreen battle;

    PlayEventListener(BattleScreen battle) {
        this.battle = battle;
    }
    @Override
    public void onEvent(int type, BaseTween<?> source) {
        Assets.startSound.play();
        if (Gdx.app.getType() == ApplicationType.Android) {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("RPC", Integer.toString(battle.roundPlayerCount));
            values.put("JPC", Integer.toString(battle.expectedPlayers));
            values.put("hardness", Integer.toString(battle.level));
            MobclickAgent.onEvent(battle.game.getContext(), "play", values);
        }
    }
}
