package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class HeaderRemovingListener implements TweenCallback {
  final CampaignScreen game;
  HeaderRemovingListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void onEvent(int type, BaseTween<?> actionCallback) {
    // The fanfare and centre sprites are dropped by identity before the start-sound listener gets
    // the event.
    game.overlaySprites.removeValue(game.fanfareSprite, true);
    game.overlaySprites.removeValue(game.centerSprite, true);
    game.startSoundListener.onEvent(type, actionCallback);
  }
}
