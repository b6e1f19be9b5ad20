package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class YesHandler implements TouchListener {
    final PlayerPanel panel;

    YesHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        // Yes adds a bubble for this panel through the ranking screen.
        panel.rankingScreen.addBubble(panel);
    }
}
