/*
 * Does the same steps as FinalResetCallback. startSequence attaches it when playerCount is 1, so
 * the chosen player's own slot ends the round.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ListenerResetCallback implements TweenCallback {
    final BubbleRow row;
    ListenerResetCallback(BubbleRow o) {
        this.row = o;
    }

    @Override
    public void onEvent(int type, BaseTween<?> action) {
        row.broadcastSelect(row.selected);

        row.listener.onSelectionFinished();

        row.active = false;
        row.selected = null;
    }
}
