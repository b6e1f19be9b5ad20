/*
 * Tween callback that adds its sprite to the scene's shadow sprites and sets the scene's finished
 * flag, which RoundEndHandler and TouchResultHandler check before acting.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class SpriteAddListener implements TweenCallback {
    
    final TutorialScene scene;
    private final Sprite sprite;
    
    SpriteAddListener(TutorialScene scene, Sprite sprite) {
        this.scene = scene;
        this.sprite = sprite;
    }

    @Override
    public void onEvent(int id, BaseTween<?> task) {
        scene.shadowSprites.add(sprite);
        scene.finished = true;
    }

}
