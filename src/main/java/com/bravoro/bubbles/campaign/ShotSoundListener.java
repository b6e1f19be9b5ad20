/*
 * Tween callback that plays the start sound from Assets on every event it gets, whatever its type.
 */
package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ShotSoundListener implements TweenCallback {
  final CampaignScreen game;

  ShotSoundListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void onEvent(int type, BaseTween<?> actionCallback) {
    com.bravoro.bubbles.Assets.startSound.play();
  }
}
