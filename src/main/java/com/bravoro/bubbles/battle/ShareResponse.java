/*
 * Share request sent to one player's device. When the reply arrives, whose result carries no
 * value, it logs the request id and hides the share hint that ShareCallback showed.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.ContentType;
import bravoro.sbrc.TextRequest;

class ShareResponse extends TextRequest {
    
    final ShareCallback callback;

    ShareResponse(ShareCallback callback, ContentType contentType, String content) {
        super(contentType, content);
        this.callback = callback;
    }

    @Override
    protected void handle(int requestId, Void result) {
        Gdx.app.error("BPlayer", "response: " + requestId);
        callback.player.launcher.hideShareHint();
    }

}
