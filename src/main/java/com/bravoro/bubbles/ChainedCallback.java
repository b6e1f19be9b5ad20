/*
 * Forwards the tween event to the wrapped callback only when one was given, so animateSlot can
 * attach a callback to every slot's timeline even when that slot needs none.
 */
package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ChainedCallback implements TweenCallback {
    final BubbleRow row;
    private final TweenCallback callback;

    ChainedCallback(BubbleRow row, TweenCallback callback) {
        this.row = row;
        this.callback = callback;
    }

    @Override
    public void onEvent(int type, BaseTween<?> action) {
        if (callback != null)
            callback.onEvent(type, action);
    }
}
