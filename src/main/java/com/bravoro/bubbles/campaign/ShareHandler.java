/*
 * Share flow: the panel's menu is paused and its countdown started, so the share hint shows. A
 * level-rank JSON payload is then built, a "share" analytics event is logged with the touch UUID,
 * and a request is sent whose ShareResponse ends the hint.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.ShareContent;
import com.bravoro.bubbles.TouchListener;
import com.umeng.analytics.MobclickAgent;
import bravoro.sbrc.ContentType;

import java.util.UUID;

class ShareHandler implements TouchListener {
    final PlayerPanel panel;

    ShareHandler(PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTouch(UUID uuid) {
        Gdx.app.error("test", "on share");
        // The pause comes before the request so the menu can't be used while the hint is up;
        // onTimeout resumes it.
        panel.menu.pause();
        panel.startCountdown();
        String payload = ShareContent.buildLevelRankShareJson(panel.host.getLevel());
        MobclickAgent.onEvent(panel.context.getContext(), "share", uuid.toString());
        panel.context.sbrc.request(uuid, new ShareResponse(this, ContentType.kHtmlImage, payload));
    }
}
