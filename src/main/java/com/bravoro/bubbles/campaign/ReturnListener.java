package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ReturnListener implements TweenCallback {
    final CampaignScreen host;

    ReturnListener(CampaignScreen host) {
        this.host = host;
    }

    @Override
    public void onEvent(int index, BaseTween<?> callback) {
        // Ignores index and callback. Shows countdown2Sprite, then hands off to
        // showCountdown1Listener.
        host.showSpriteThen(0, host.countdown2Sprite, host.showCountdown1Listener);
    }
}
