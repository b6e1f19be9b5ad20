package com.bravoro.bubbles.campaign;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class ShotFinishedListener implements ActionListener {
  final CampaignScreen game;

  ShotFinishedListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void onEvent(int type, ActionCallback<?> actionCallback) {
    // The event type is ignored; any event starts the next round.
    game.startRound();
  }
}
