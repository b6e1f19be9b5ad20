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
        // Ignores index and callback. Shows readySprite, then hands off to hitListener.
        host.showSpriteThen(0, host.readySprite, host.hitListener);
    }
}
