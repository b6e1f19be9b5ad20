package com.bravoro.bubbles.campaign;

import animation.core.ActionCallback;
import animation.core.ActionListener;

class RoundEndListener implements ActionListener {
    final CampaignScreen host;

    RoundEndListener(CampaignScreen host) {
        this.host = host;
    }

    @Override
    public void onAction(int index, ActionCallback<?> callback) {
        // Ignores index and callback. Shows readySprite, then hands off to hitListener.
        host.showSpriteThen(0, host.readySprite, host.hitListener);
    }
}
