/*
 * Tween callback that removes its sprite from the screen's overlay list, matched by identity, then
 * passes the same event to next. Callbacks chain this way, and next must not be null.
 */
package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.graphics.g2d.Sprite;

class SpriteRemovingListener implements TweenCallback {
  final CampaignScreen game;
  private final Sprite sprite;
  private final TweenCallback next;

  SpriteRemovingListener(CampaignScreen game, Sprite sprite, TweenCallback next) {
    this.game = game;
    this.sprite = sprite;
    this.next = next;
  }

  @Override
  public void onEvent(int type, BaseTween<?> actionCallback) {
    game.overlaySprites.removeValue(sprite, true);
    next.onEvent(type, actionCallback);
  }

}
