package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.ShareContent;
import com.bravoro.bubbles.TouchListener;
import com.umeng.analytics.MobclickAgent;

import bravoro.sbrc.ContentType;

import java.util.UUID;

/**
 * A callback that sends the share content to the touching player's device.
 *
 */
class ShareCallback implements TouchListener {
    
    final GameScreen player;
    
    /**
     * Constructor.
     * 
     * @param player the player that owns the callback.
     */
    ShareCallback(GameScreen player) {
        this.player = player;
    }

    @Override
    public void onTouch(UUID sender) {
        Gdx.app.error("test", "on share");
        // The menu is paused and the share hint stays shown until the ShareResponse reply hides it.
        player.buttonGroup.pause();
        player.launcher.showShareHint();
        String content = ShareContent.buildShareJson();
        // The analytics event carries the sender's UUID. The share itself is sent only to that
        // device.
        MobclickAgent.onEvent(player.context.getContext(), "share", sender.toString());
        player.context.sbrc.request(sender, new ShareResponse(this, ContentType.kHtmlImage, content));
    }
}
