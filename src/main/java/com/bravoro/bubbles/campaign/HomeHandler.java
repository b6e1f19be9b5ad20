package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.TouchListener;

import java.util.UUID;

class HomeHandler implements TouchListener {
    final PlayerPanel panel;

    HomeHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        // QuitAction runs once the ranking screen reports the "home" hit complete.
        panel.rankingScreen.onBubbleHit(panel, "home", new QuitAction(this));
    }
}
