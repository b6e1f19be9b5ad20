package com.bravoro.bubbles.campaign;

import bravoro.sbrc.events.SwipeEvent;

class ScoreBoardTask implements Runnable {
    final CampaignConnectionListener owner;

    private final String uuid;
    private final SwipeEvent scoreBoard;

    ScoreBoardTask(CampaignConnectionListener owner, String uuid, SwipeEvent scoreBoard) {
      this.owner = owner;
      this.uuid = uuid;
      this.scoreBoard = scoreBoard;
    }

    @Override
    public void run() {
      // Forwards the swipe to whichever launcher this device maps to when the task runs.
      owner.game.playersByName.get(uuid).onUpdate(scoreBoard);
    }
}
