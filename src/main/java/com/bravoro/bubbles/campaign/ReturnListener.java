package com.bravoro.bubbles.campaign;

import animation.core.ActionCallback;
import animation.core.ActionListener;

class ReturnListener implements ActionListener {
    final CampaignScreen host;

    ReturnListener(CampaignScreen host) {
        this.host = host;
    }

    @Override
    public void onAction(int index, ActionCallback<?> callback) {
        // Ignores index and callback. Shows goSprite, then hands off to failListener.
        host.showSpriteThen(0, host.goSprite, host.failListener);
    }
}
