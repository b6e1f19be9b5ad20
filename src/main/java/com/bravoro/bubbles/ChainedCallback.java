package com.bravoro.bubbles;

/**
 * Lets animateSlot take a null callback. It forwards only when one was given.
 */
class ChainedCallback implements a.b.m {
    final BubbleRow row;
    private final a.b.m callback;

    ChainedCallback(BubbleRow row, a.b.m callback1) {
        this.row = row;
        this.callback = callback1;
    }

    @Override
    public void a(int type, a.b.a_2<?> action) {
        if (callback != null)
            callback.a(type, action);
    }
}
