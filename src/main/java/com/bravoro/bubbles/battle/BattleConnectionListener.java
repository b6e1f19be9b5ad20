package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.DisconnectReason;
import bravoro.sbrc.Identity;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.StateHolder;

class BattleConnectionListener
    extends SessionListener
{
    final BattleScreen screen;

    BattleConnectionListener(BattleScreen battle)
    {
        this.screen = battle;
    }

    @Override
    public void onIdentity(final Identity source)
    {
        // A device that reconnects and already owns a player has its launcher's away state
        // cleared. Unknown devices are ignored.
        super.onIdentity(source);

        String deviceId = source.deviceId.toString();
        Gdx.app.error("BattleMode", "onConnect: " + deviceId);

        if (screen.playersByDevice.containsKey(deviceId)) {
            screen.playersByDevice.get(deviceId).getLauncher().clearAway();
        }
    }

    @Override
    public void onDisconnect(final Identity source, DisconnectReason reason)
    {
        // A device that owns a player is marked away on disconnect. Its player is kept in the
        // map.
        super.onDisconnect(source, reason);

        String deviceId = source.deviceId.toString();
        Gdx.app.error("BattleMode", "onDisconnect: " + deviceId);

        if (screen.playersByDevice.containsKey(deviceId)) {
            screen.playersByDevice.get(deviceId).getLauncher().setAway();
        }
    }

    // handled on the render thread
    @Override
    public void onEvent(final StateHolder stateHolder)
    {
        // postRunnable runs the task before a later render call, so messages never land in the
        // middle of a physics step.
        Gdx.app.postRunnable(new BattleMessageTask(this, stateHolder));
    }
}
