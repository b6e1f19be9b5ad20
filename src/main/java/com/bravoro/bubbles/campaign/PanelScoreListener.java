package com.bravoro.bubbles.campaign;

import animation.core.ActionCallback;
import animation.core.ActionListener;

class PanelScoreListener implements ActionListener {
    final PlayerPanel panel;

    PanelScoreListener(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAction(int action, ActionCallback<?> callback) {
        // A combo of 1 scores 100, and each further step adds 50, so a combo of 3 scores 200.
        panel.addScore(100 + 50 * (CampaignUtils.comboCount - 1));
    }
}
