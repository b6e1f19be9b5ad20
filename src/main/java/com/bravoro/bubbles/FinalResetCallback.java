package com.bravoro.bubbles;

/**
 * Same steps as ListenerResetCallback, attached to the last other player's slot.
 */
class FinalResetCallback implements a.b.m {
    final BubbleRow row;

    FinalResetCallback(BubbleRow o) {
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
