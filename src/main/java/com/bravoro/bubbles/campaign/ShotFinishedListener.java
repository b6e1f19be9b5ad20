/*
 * Tween callback that calls startRound on the screen for every event it gets, whatever its type.
 */
package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ShotFinishedListener implements TweenCallback {
  final CampaignScreen game;

  ShotFinishedListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void onEvent(int type, BaseTween<?> actionCallback) {
    game.startRound();
  }
}
