package com.bravoro.bubbles.battle;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class DeviceRemovedHandler
    implements TouchListener
{
    /**
     * Any touch reports this screen's player as removed; the device id is ignored.
     */
    final GameScreen screen;

    DeviceRemovedHandler(GameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onTouch(UUID deviceId)
    {
        screen.config.onPlayerRemoved(screen);
    }
}
