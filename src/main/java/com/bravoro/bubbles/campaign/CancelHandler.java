/*
 * Removes this handler's panel from the ranking screen's bubbles when touched, ignoring the UUID;
 * rankingScreen comes from PlayerPanel.show().
 */
package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class CancelHandler implements TouchListener {
    final PlayerPanel panel;

    CancelHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        panel.rankingScreen.removeBubble(panel);
    }
}
