package com.bravoro.bubbles.campaign;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class HeaderRemovingListener implements ActionListener {
  final CampaignScreen game;
  HeaderRemovingListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void onEvent(int type, ActionCallback<?> actionCallback) {
    // Both header sprites are dropped by identity before the step listener gets the event.
    game.sprites.removeValue(game.fanfareSprite, true);
    game.sprites.removeValue(game.centerSprite, true);
    game.stepListener.onEvent(type, actionCallback);
  }
}
