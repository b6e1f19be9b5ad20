/*
 * Runs on the application thread and gives a pan event to the Launcher mapped to the device id,
 * looked up when the task runs.
 */
package com.bravoro.bubbles.campaign;

import bravoro.sbrc.events.PanEvent;

class PlayerMessageTask implements Runnable {
	final CampaignConnectionListener owner;

	private final String uuid;
	private final PanEvent message;

	PlayerMessageTask(CampaignConnectionListener owner, String uuid, PanEvent message) {
		this.owner = owner;
		this.uuid = uuid;
		this.message = message;
	}

	@Override
	public void run() {
		Launcher launcher = owner.game.playersByName.get(uuid);
		launcher.onGameEvent(message);
	}
}
