/*
 * Dispatches one incoming remote input message to the battle screen, packaged as a Runnable that
 * carries the message. run() picks a branch by the message's numeric kind and casts the message to
 * the event type that branch expects. It then routes the event either to the lobby, where a tap
 * can join the sending device as a new player before the round starts, or to the GameScreen
 * registered for the sender's id in playersByDevice. Most post-round branches need both the failed
 * flag and a revealed result view. After any branch, a first-run battle that has started also
 * passes the message to the tutorial.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.Assets;
import com.umeng.analytics.MobclickAgent;

import bravoro.sbrc.StateHolder;
import bravoro.sbrc.events.Edge;
import bravoro.sbrc.events.EdgeSwipeEvent;
import bravoro.sbrc.events.LongPressEvent;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

/**
 * Holds only the target listener and the message, so each instance handles exactly one message.
 */
class BattleMessageTask implements Runnable {

    final BattleConnectionListener battle;
    private final StateHolder message;

    BattleMessageTask(BattleConnectionListener battle, StateHolder message) {
        this.battle = battle;
        this.message = message;
    }

    @Override
    public void run() {
        // The message id as a string is the key that identifies the sending device in
        // playersByDevice, and is also the id given to a newly created GameScreen.
        String uuid = message.id.toString();

        // Each branch casts the message to the type it expects for that kind, so a message whose
        // kind and class disagree throws ClassCastException. Unlisted kinds reach only the
        // tutorial check at the end.
        switch (message.getKind()) {
            case 2:
                TapEvent tap = (TapEvent) message;
                // Only this value of posX starts a join. Taps with other values skip straight to
                // the end-of-round check below.
                if (tap.posX == 1) {
                    // try join if not started
                    if (!battle.screen.started) {
                        // A device joins only once, and only while fewer than four seats are
                        // taken. expectedPlayers is also the index of the next free launcher, so
                        // the fourth join takes launcher index 3 and a fifth device is refused.
                        if (!battle.screen.playersByDevice.containsKey(uuid)
                                && battle.screen.expectedPlayers < 4) {
                            Gdx.app.error("BattleMode", "uuid: " + uuid);

                            // BattleResultView draws its empty icon only while roundPlayerCount is
                            // zero, so each join here takes that icon away.
                            battle.screen.roundPlayerCount++;

                            // Post-increment: the launcher is fetched at the old count. For
                            // example, with expectedPlayers at 1 the new player gets launcher
                            // index 1 and the count becomes 2.
                            Launcher launcher = battle.screen.launchers.get(battle.screen.expectedPlayers++);
                            GameScreen p = new GameScreen(uuid, launcher, battle.screen, false);
                            battle.screen.playersByDevice.put(uuid, p);
                            // The link runs both ways: the map finds the player by device, and the
                            // launcher holds the player as owner, which TutorialScene counts
                            // through hasOwner().
                            launcher.setOwner(p);
                            launcher.playWarning();

                            battle.screen.publishPlayerState();

                            Assets.joinSound.play(0.4f);

                            MobclickAgent.onEvent(battle.screen.game.getContext(), "join", uuid);
                        }
                        // This also runs for devices that joined earlier, so their tap resumes a
                        // paused player. A refused device has no entry, gets null here and is
                        // skipped.
                        GameScreen player = battle.screen.playersByDevice.get(uuid);
                        if (player != null && player.isPaused()) {
                            player.resume();
                        }
                    }

                    // This check does not depend on started. Once a round is lost and the result
                    // is shown, the tap goes to the player's own handler.
                    if (battle.screen.failed && battle.screen.resultView.isRevealed()
                            && battle.screen.playersByDevice.containsKey(uuid)) {
                        battle.screen.playersByDevice.get(uuid).onTap(tap);
                    }
                }
                break;
            case 8:
                // Pans are forwarded whenever the sender has a player, with no check on round
                // state.
                if (battle.screen.playersByDevice.containsKey(uuid)) {
                    PanEvent pan = (PanEvent) message;
                    GameScreen player = battle.screen.playersByDevice.get(uuid);
                    player.onPan(pan);
                }
                break;
            case 32:
                if (battle.screen.failed && battle.screen.resultView.isRevealed()
                        && battle.screen.playersByDevice.containsKey(uuid)) {
                    SwipeEvent swipe = (SwipeEvent) message;
                    GameScreen player = battle.screen.playersByDevice.get(uuid);
                    player.onSwipe(swipe);
                }
                break;
            case 64:
                if (battle.screen.failed && battle.screen.resultView.isRevealed()) {
                    EdgeSwipeEvent edgeSwipe = (EdgeSwipeEvent) message;
                    // Only an edge swipe whose start and end edges are both kRight restarts the
                    // round.
                    if (edgeSwipe.startEdge == Edge.kRight && edgeSwipe.endEdge == Edge.kRight) {
                        // No registered player is required, so any device's matching edge swipe
                        // can restart the round.
                        battle.screen.restart();
                    }
                }
                break;
            case 256:
                if (!battle.screen.started && battle.screen.playersByDevice.containsKey(uuid)) {
                    battle.screen.playersByDevice.get(uuid).isPaused();
                }

                // Long presses reach the player under the same failed-and-revealed condition as
                // swipes.
                if (battle.screen.failed && battle.screen.resultView.isRevealed()
                        && battle.screen.playersByDevice.containsKey(uuid)) {
                    GameScreen player = battle.screen.playersByDevice.get(uuid);
                    player.onLongPress((LongPressEvent) message);
                }
                break;
            default:
                break;
        }

        // The tutorial sees every message kind, including the ones handled above, but only from
        // registered players and only after a first-run battle has started.
        if (battle.screen.firstRun && battle.screen.started
                && battle.screen.playersByDevice.containsKey(uuid)) {
            GameScreen player = battle.screen.playersByDevice.get(uuid);
            battle.screen.tutorial.onMessage(message, player);
        }
    }
}
