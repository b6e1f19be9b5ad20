package com.bravoro.bubbles;

/**
 * Reset used when the row has one player. It broadcasts before clearing selected, since the
 * broadcast reads it.
 */
class ListenerResetCallback implements a.b.m {
    final BubbleRow row;
    ListenerResetCallback(BubbleRow o) {
        this.row = o;
    }

    @Override
    public void a(int type, a.b.a_2<?> action) {
        row.broadcastSelect(row.selected);

        row.listener.onSelectionFinished();

        row.active = false;
        row.selected = null;
    }
}
