/*
 * Routes session events to the screen's players, which playersByName keys by the device id string.
 * Connect and disconnect call onStart or onStop at once on a known player. Pan, swipe and join
 * work is wrapped in a task and passed to Gdx.app.postRunnable, so it runs on the libGDX
 * application thread at a later frame. Swipes pass only while the state is kShowScoreBoard, and
 * joins only in kPrepre or kStart.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.DisconnectReason;
import bravoro.sbrc.Identity;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

class CampaignConnectionListener extends SessionListener {
  final CampaignScreen game;

  CampaignConnectionListener(CampaignScreen game) {
    this.game = game;

  }

  @Override
  public void onIdentity(Identity identity) {
    super.onIdentity(identity);
    String uuid = identity.deviceId.toString();
    Gdx.app.error("Campaign", "onConnect: " + uuid);
    if(game.playersByName.containsKey(uuid)) {
			game.playersByName.get(uuid).onStart();
    }
  }


  @Override
  public void onDisconnect(Identity identity, DisconnectReason reason) {
    super.onDisconnect(identity, reason);
    String uuid = identity.deviceId.toString();
    Gdx.app.error("Campaign", "onDisconnect: " + uuid);
    if(game.playersByName.containsKey(uuid)) {
			game.playersByName.get(uuid).onStop();
    }
  }


  @Override
  public void onPanEvent(final PanEvent message) {
    final String uuid = message.id.toString();
    if(game.playersByName.containsKey(uuid)) {
			Gdx.app.postRunnable(new PlayerMessageTask(this, uuid, message));}
  }

  @Override
  public void onSwipeEvent(final SwipeEvent event) {
    if (game.state == GameState.kShowScoreBoard){
      final String uuid = event.id.toString();
      if(game.playersByName.containsKey(uuid)) {
        Gdx.app.postRunnable(new ScoreBoardTask(this, uuid, event));
      }
    }
  }

  @Override
  public void onTapEvent(TapEvent event) {
    // Only taps whose posX equals 1 can join. The player count is checked at tap time, but it
    // rises only when the posted task runs.
    if(event.posX == 1) {
      if (game.state==GameState.kPrepre) {
        final String uuid = event.id.toString();
        if(!game.playersByName.containsKey(uuid) && game.playerCount < 2) {
					Gdx.app.error("Campaign", "uuid: " + uuid);
					Gdx.app.postRunnable(new PrepareJoinTask(this, uuid));
        }
      }
      if (game.state==GameState.kStart) {
        final String uuid = event.id.toString();
        if(!game.playersByName.containsKey(uuid) && game.playerCount < 2) {
					Gdx.app.error("Campaign", "uuid: " + uuid);
					Gdx.app.postRunnable(new StartJoinTask(this, uuid));
        }
      }
    }
  }
}
