/*
 * Tween callback that gives the panel a score based on the combo count: 100 at a count of 1, plus
 * 50 for each further combo, so a count of 3 gives 200.
 */
package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class PanelScoreListener implements TweenCallback {
    final PlayerPanel panel;

    PanelScoreListener(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEvent(int action, BaseTween<?> callback) {
        panel.addScore(100 + 50 * (CampaignUtils.comboCount - 1));
    }
}
