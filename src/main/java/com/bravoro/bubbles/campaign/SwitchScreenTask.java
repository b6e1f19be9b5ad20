/*
 * Timer task that, when run, sets the host game's screen to a new RankingScreen built from the
 * stored round list, the host, and the switch flag given at construction.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

class SwitchScreenTask extends Timer.Task {
    final CampaignScreen host;
    private final Array roundList;
    private final boolean shouldSwitch;

    SwitchScreenTask(CampaignScreen host, Array list, boolean shouldSwitch) {
        this.host = host;
        roundList = list;
        this.shouldSwitch = shouldSwitch;
    }

    @Override
    public void run() {
        host.game.setScreen(new RankingScreen(roundList, host, shouldSwitch));
    }
}
