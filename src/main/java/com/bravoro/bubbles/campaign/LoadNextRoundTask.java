package com.bravoro.bubbles.campaign;

class LoadNextRoundTask implements Runnable {
    final CampaignScreen host;

    LoadNextRoundTask(CampaignScreen host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Post-increment reads the round at the current count, then advances the count for the
        // next run.
        Launcher round = (Launcher) host.players.get(host.playerCount++);

        PlayerPanel player = new PlayerPanel("LegacyRc", round, host);
        round.attach(player);
        // Every run stores its round under the same "LegacyRc" name.
        host.playersByName.put("LegacyRc", round);
        host.saveSelections();

        com.bravoro.bubbles.Assets.joinSound.play(0.4f);
    }
}
