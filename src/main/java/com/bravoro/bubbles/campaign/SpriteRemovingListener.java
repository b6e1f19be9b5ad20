package com.bravoro.bubbles.campaign;

import anim.tween.ActionCallback;
import anim.tween.ActionListener;
import com.badlogic.gdx.graphics.g2d.Sprite;

class SpriteRemovingListener implements ActionListener {
  final CampaignScreen game;
  private final Sprite sprite;
  private final ActionListener next;

  SpriteRemovingListener(CampaignScreen game, Sprite sprite, ActionListener next) {
    this.game = game;
    this.sprite = sprite;
    this.next = next;
  }

  @Override
  public void onEvent(int type, ActionCallback<?> actionCallback) {
    // Removes by identity first, so next only runs once the sprite is gone from the list.
    game.sprites.removeValue(sprite, true);
    next.onEvent(type, actionCallback);
  }

}
