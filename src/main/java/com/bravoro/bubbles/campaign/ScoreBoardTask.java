/*
 * Passes a swipe to onUpdate of the Launcher mapped to the device id; the listener posts it only
 * while the scoreboard shows.
 */
package com.bravoro.bubbles.campaign;

import bravoro.sbrc.events.SwipeEvent;

class ScoreBoardTask implements Runnable {
    final CampaignConnectionListener owner;

    private final String uuid;
    private final SwipeEvent swipe;

    ScoreBoardTask(CampaignConnectionListener owner, String uuid, SwipeEvent swipe) {
      this.owner = owner;
      this.uuid = uuid;
      this.swipe = swipe;
    }

    @Override
    public void run() {
      owner.game.playersByName.get(uuid).onUpdate(swipe);
    }
}
