package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.g2d.Sprite;

import anim.action.ActionCallback;
import anim.action.ActionListener;

class SpriteAddListener implements ActionListener {
    
    final TutorialScene scene;
    private final Sprite sprite;
    
    SpriteAddListener(TutorialScene scene, Sprite sprite) {
        this.scene = scene;
        this.sprite = sprite;
    }

    @Override
    public void onComplete(int id, ActionCallback<?> task) {
        // Adds the sprite and marks the scene finished, which the tap handlers check.
        scene.shadowSprites.add(sprite);
        scene.finished = true;
    }

}
