package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.utils.Array;
import bravoro.sbrc.events.TapEvent;

/**
 * Hands a tap to the first panel whose id equals the sender's name. If no panel matches, the
 * event is dropped.
 */
class ResultDispatchTask implements Runnable {
    final MessageRouter handler;
    private final Array entries;
    private final String targetName;
    private final TapEvent message;
    
    ResultDispatchTask(final MessageRouter handler, final Array entries, final String targetName, final TapEvent event) {
        super();
        this.handler = handler;
        this.entries = entries;
        this.targetName = targetName;
        this.message = event;
    }
    
    @Override
    public void run() {
        for (final PlayerPanel e : (Array<PlayerPanel>) this.entries) {
            if (e.id.contentEquals(this.targetName)) {
                e.forwardEvent(this.message);
                break;
            }
        }
    }
}
