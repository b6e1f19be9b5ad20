package com.bravoro.bubbles.battle;

import bravoro.sbrc.StateHolder;

/**
 * A callback used for handling events.
 */
interface ResultCallback {
    
    /**
     * Handle events.
     * 
     * @param state the event.
     * @param sender the object that generated the event.
     */
    void onResult(StateHolder state, GameScreen sender);

}
