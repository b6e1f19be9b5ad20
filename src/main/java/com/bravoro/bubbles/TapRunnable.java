package com.bravoro.bubbles;

import bravoro.sbrc.events.TapEvent;

class TapRunnable implements Runnable {
    final TouchHandler handler;
    private final TapEvent tap;

    TapRunnable(TouchHandler handler, TapEvent tap) {
        this.handler = handler;
        this.tap = tap;
    }

    @Override
    public void run() {
        // Same guard as the keyboard path in render. Setting exiting first stops a second tap from
        // starting another game, and the tap's device id becomes the mode.
        if (Assets.isLoaded() && handler.screen.ready && !handler.screen.exiting) {
            handler.screen.exiting = true;
            handler.screen.startGame(tap.id.toString());
        }
    }
}
