package com.bravoro.bubbles;

/**
 * Ends the row like the other resets but never calls the listener.
 */
class SilentResetCallback implements a.b.m {

    final BubbleRow row;

    SilentResetCallback(BubbleRow o) {
        this.row = o;
    }

    @Override
    public void a(int type, a.b.a_2<?> action) {
        row.broadcastSelect(row.selected);
        row.active = false;
        row.selected = null;
    }
}
