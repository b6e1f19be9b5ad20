/*
 * Ends a round started by onBubbleCleared: it broadcasts the selection and resets the row without
 * calling the listener.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class SilentResetCallback implements TweenCallback {

    final BubbleRow row;

    SilentResetCallback(BubbleRow o) {
        this.row = o;
    }

    @Override
    public void onEvent(int type, BaseTween<?> action) {
        row.broadcastSelect(row.selected);
        row.active = false;
        row.selected = null;
    }
}
