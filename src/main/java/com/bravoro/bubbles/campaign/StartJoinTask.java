/*
 * Same join steps as the kPrepre task, posted in kStart: the Launcher at index playerCount gets a
 * PlayerPanel for the device, the count rises, the id maps to it, selections are saved and the
 * sound plays.
 */
package com.bravoro.bubbles.campaign;

class StartJoinTask implements Runnable {
  final CampaignConnectionListener owner;

  private final String uuid;

  StartJoinTask(CampaignConnectionListener owner, String uuid) {
    this.owner = owner;
    this.uuid = uuid;
  }

  @Override
  public void run() {
    // play a join sound

    Launcher launcher = owner.game.players.get(owner.game.playerCount++);
    launcher.attach(new PlayerPanel(uuid, launcher, owner.game));

    owner.game.playersByName.put(uuid, launcher);
    owner.game.saveSelections();
		com.bravoro.bubbles.Assets.joinSound.play(0.4f);
  }
}
