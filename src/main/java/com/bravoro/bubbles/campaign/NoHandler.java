/*
 * Touch listener for the no item: like CancelHandler, it removes the panel's bubble from the
 * ranking screen.
 */
package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class NoHandler implements TouchListener {
    final PlayerPanel panel;

    NoHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        panel.rankingScreen.removeBubble(panel);
    }
}
