package com.bravoro.bubbles.campaign;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;

class ShotSoundListener implements ActionListener {
  final CampaignScreen game;

  ShotSoundListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void onEvent(int type, ActionCallback<?> actionCallback) {
    // Plays the start sound on any event, whatever its type or callback.
    com.bravoro.bubbles.Assets.startSound.play();
  }
}
