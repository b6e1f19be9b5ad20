/*
 * Touch listener for the restart item: reports a "restart" hit to the ranking screen, with a
 * RestartAction that carries the touch UUID.
 */
package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class RestartHandler implements TouchListener {
    final PlayerPanel panel;

    RestartHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        panel.rankingScreen.onBubbleHit(panel, "restart", new RestartAction(this, uuid));
    }
}
