/*
 * Moves the home-screen selection on a remote swipe: from campaign, a mirrored angle of 120 to 240
 * picks battle; from battle, 60 or less or 300 or more picks campaign.
 */
package com.bravoro.bubbles;

import bravoro.sbrc.events.SwipeEvent;

class SwipeRunnable implements Runnable {
    final TouchHandler handler;
    private final SwipeEvent swipe;

    SwipeRunnable(TouchHandler handler, SwipeEvent swipe) {
        this.handler = handler;
        this.swipe = swipe;
    }

    @Override
    public void run() {
        final float angle = (360.f - swipe.angle);
        if (handler.screen.selectedMode == 2 && angle >= 120.f && angle <= 240.f) {
            handler.screen.selectBattle();
        }
        if (handler.screen.selectedMode == 1 && (angle <= 60.f || angle >= 300.f)) {
            handler.screen.selectCampaign();
        }
    }
}
