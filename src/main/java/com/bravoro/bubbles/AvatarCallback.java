/*
 * Copies a player's received avatar bytes onto the player, then queues an AvatarLoader on the
 * render thread to turn the bytes into the player's texture.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.ByteArrayCall;

import java.util.Arrays;

/**
 * A callback that receives a player's avatar data.
 *
 */
class AvatarCallback extends ByteArrayCall {
    
    final Player player;

    AvatarCallback(Player player, int paramA, int paramB, int paramC) {
        super(paramA, paramB, paramC);
        this.player = player;
    }

    @Override
    protected void handle(int code, byte[] result) {
        player.avatarBytes = Arrays.copyOf(result, result.length);
        // Texture creation needs the GL thread, so the loader is posted with postRunnable instead
        // of running here.
        Gdx.app.postRunnable(new AvatarLoader(this, result));
    }
}
