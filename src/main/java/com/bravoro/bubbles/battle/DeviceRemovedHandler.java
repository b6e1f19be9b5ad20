package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class DeviceRemovedHandler
    implements TouchListener
{
    /**
     * Any touch reports this player as removed; the device id is ignored.
     */
    final GameScreen player;

    DeviceRemovedHandler(GameScreen player)
    {
        this.player = player;
    }

    @Override
    public void onTouch(UUID deviceId)
    {
        player.battle.onPlayerRemoved(player);
    }
}
