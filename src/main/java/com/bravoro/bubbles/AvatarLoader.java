package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A runnable that loads avatar asynchronously.
 */
class AvatarLoader implements Runnable {
    
    final AvatarCallback callback;
    private final byte[] data;

    /**
     * Constructor.
     * 
     * @param callback the avatar call back.
     * @param data the image data. 
     */
    AvatarLoader(AvatarCallback callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        Pixmap pixmap = new Pixmap(data, 0, data.length);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        callback.player.avatar = new TextureRegion(texture);
    }
}
