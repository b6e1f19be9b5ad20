/*
 * Ends a multi-player round. It broadcasts the chosen player to everyone while selected is still
 * set, then calls the listener, which must be non-null. It then marks the row inactive and clears
 * selected so start can run again.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class FinalResetCallback implements TweenCallback {
    final BubbleRow row;

    FinalResetCallback(BubbleRow o) {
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
