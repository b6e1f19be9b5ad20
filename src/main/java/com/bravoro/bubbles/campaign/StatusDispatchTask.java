package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.utils.Array;
import bravoro.sbrc.events.SwipeEvent;

/**
 * Hands a swipe to the first panel whose id equals the sender's name. If no panel matches,
 * the event is dropped.
 */
class StatusDispatchTask implements Runnable
{
    final MessageRouter handler;
    private final Array entries;
    private final String targetName;
    private final SwipeEvent message;
    
    StatusDispatchTask(final MessageRouter handler, final Array entries, final String targetName, final SwipeEvent swipeEvent) {
        super();
        this.handler = handler;
        this.entries = entries;
        this.targetName = targetName;
        this.message = swipeEvent;
    }
    
    @Override
    public void run() {
        for (final PlayerPanel e : (Array<PlayerPanel>) this.entries) {
            if (e.id.contentEquals(this.targetName)) {
                e.forwardInput(this.message);
                break;
            }
        }
    }
}
