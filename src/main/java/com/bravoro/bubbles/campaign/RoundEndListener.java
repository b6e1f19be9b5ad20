package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class RoundEndListener implements TweenCallback {
    final CampaignScreen host;

    RoundEndListener(CampaignScreen host) {
        this.host = host;
    }

    @Override
    public void onEvent(int index, BaseTween<?> callback) {
        // Ignores index and callback. Shows countdown1Sprite, then hands off to startRoundListener.
        host.showSpriteThen(0, host.countdown1Sprite, host.startRoundListener);
    }
}
