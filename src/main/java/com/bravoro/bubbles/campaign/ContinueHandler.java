/*
 * Touch listener for the continue item: reports a "continue" hit to the ranking screen, along with
 * a ContinueAction that carries the touch UUID for completion.
 */
package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class ContinueHandler implements TouchListener {
    final PlayerPanel panel;

    ContinueHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        panel.rankingScreen.onBubbleHit(panel, "continue", new ContinueAction(this, uuid));
    }
}
