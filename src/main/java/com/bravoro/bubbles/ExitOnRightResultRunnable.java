/*
 * Runs on the render thread after a remote session event and quits the application when the event
 * is an edge swipe that both starts and ends on the right edge; any other event type or edge pair
 * is ignored.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.StateHolder;
import bravoro.sbrc.events.Edge;
import bravoro.sbrc.events.EdgeSwipeEvent;

class ExitOnRightResultRunnable implements Runnable {
    final RcGuideCallback listener;
    private final StateHolder event;

    ExitOnRightResultRunnable(RcGuideCallback listener, StateHolder event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        if (event instanceof EdgeSwipeEvent) {
            EdgeSwipeEvent swipe = (EdgeSwipeEvent) event;
            if (swipe.startEdge == Edge.kRight && swipe.endEdge == Edge.kRight) {
                Gdx.app.exit();
            }
        }
    }
}
