package com.bravoro.bubbles.campaign;

class LoadNextRoundTask implements Runnable {
    final CampaignScreen host;

    LoadNextRoundTask(CampaignScreen host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Post-increment reads the launcher at the current count, then advances the count for the
        // next run.
        Launcher launcher = host.players.get(host.playerCount++);

        PlayerPanel panel = new PlayerPanel("LegacyRc", launcher, host);
        launcher.attach(panel);
        // Every run stores its launcher under the same "LegacyRc" name.
        host.playersByName.put("LegacyRc", launcher);
        host.saveSelections();

        com.bravoro.bubbles.Assets.joinSound.play(0.4f);
    }
}
