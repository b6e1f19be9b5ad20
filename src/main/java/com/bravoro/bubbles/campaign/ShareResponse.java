/*
 * Request object for shared content; whatever reason code comes back, handle logs it and calls the
 * panel's onTimeout, so success and failure both end the share hint.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import bravoro.sbrc.ContentType;
import bravoro.sbrc.TextRequest;

class ShareResponse extends TextRequest {
    final ShareHandler handler;

    ShareResponse(ShareHandler handler, ContentType type, String payload) {
        super(type, payload);

        this.handler = handler;
    }

    @Override
    protected void handle(int reason, Void response) {
        Gdx.app.error("CPlayer", "response: " + reason);
        handler.panel.onTimeout();
    }
}
