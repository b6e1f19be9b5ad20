package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.Assets;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles one message from a device against the battle screen. The uuid string keys every player
 * lookup, so each device maps to at most one player.
 */
class BattleMessageTask implements Runnable {

    final BattleConnectionListener battle;
    private final bravoro.sbrc.h message;

    BattleMessageTask(BattleConnectionListener battle, bravoro.sbrc.h message) {
        this.battle = battle;
        this.message = message;
    }

    @Override
    public void run() {
        String uuid = message.a.toString();

        switch (message.b()) {
            case 2:
                bravoro.sbrc.b.j tap = (bravoro.sbrc.b.j) message;
                // Only this value of b starts a join. Taps with other values skip straight to the
                // end-of-round check below.
                if (tap.b == 1) {
                    // try join if not started
                    if (!battle.screen.started) {
                        // A device can join only before the round starts, only once, and only
                        // while fewer than four have joined.
                        if (!battle.screen.playersByDevice.containsKey(uuid)
                                && battle.screen.expectedPlayers < 4) {
                            Gdx.app.error("BattleMode", "uuid: " + uuid);

                            battle.screen.roundPlayerCount++;

                            // expectedPlayers is both the join count and the index of the next
                            // free launcher, so joiners take launchers 0 to 3 in order.
                            Launcher launcher = battle.screen.teams.get(battle.screen.expectedPlayers++);
                            GameScreen p = new GameScreen(uuid, launcher, battle.screen, false);
                            battle.screen.playersByDevice.put(uuid, p);
                            launcher.setOwner(p);
                            launcher.playWarning();

                            battle.screen.publishPlayerState();

                            Assets.joinSound.play(0.4f);

                            MobclickAgent.onEvent(battle.screen.game.getContext(), "join", uuid);
                        }
                        // This runs for new and already seated devices, so a repeat tap before the
                        // start resumes a paused player.
                        GameScreen player = battle.screen.playersByDevice.get(uuid);
                        if (player != null && player.isPaused()) {
                            player.resume();
                        }
                    }

                    // Player input is forwarded only after the round has failed and the result
                    // view is revealed.
                    if (battle.screen.failed && battle.screen.hud.isRevealed()
                            && battle.screen.playersByDevice.containsKey(uuid)) {
                        battle.screen.playersByDevice.get(uuid).handleTap(tap);
                    }
                }
                break;
            case 8:
                if (battle.screen.playersByDevice.containsKey(uuid)) {
                    bravoro.sbrc.b.f pan = (bravoro.sbrc.b.f) message;
                    GameScreen player = battle.screen.playersByDevice.get(uuid);
                    player.handlePan(pan);
                }
                break;
            case 32:
                if (battle.screen.failed && battle.screen.hud.isRevealed()
                        && battle.screen.playersByDevice.containsKey(uuid)) {
                    bravoro.sbrc.b.i swipe = (bravoro.sbrc.b.i) message;
                    GameScreen player = battle.screen.playersByDevice.get(uuid);
                    player.handleSwipe(swipe);
                }
                break;
            case 64:
                if (battle.screen.failed && battle.screen.hud.isRevealed()) {
                    bravoro.sbrc.b.c edgeSwipe = (bravoro.sbrc.b.c) message;
                    // Only an edge swipe whose b and c are both kRight restarts the round.
                    if (edgeSwipe.b == bravoro.sbrc.b.b.kRight && edgeSwipe.c == bravoro.sbrc.b.b.kRight) {
                        battle.screen.restart();
                    }
                }
                break;
            case 256:
                if (!battle.screen.started && battle.screen.playersByDevice.containsKey(uuid)) {
                    battle.screen.playersByDevice.get(uuid).isPaused();
                }

                if (battle.screen.failed && battle.screen.hud.isRevealed()
                        && battle.screen.playersByDevice.containsKey(uuid)) {
                    GameScreen player = battle.screen.playersByDevice.get(uuid);
                    player.handleLongPress((bravoro.sbrc.b.d) message);
                }
                break;
            default:
                break;
        }

        // This runs after the switch, so the tutorial sees any player the join above has just
        // added.
        if (battle.screen.firstRun && battle.screen.started
                && battle.screen.playersByDevice.containsKey(uuid)) {
            GameScreen player = battle.screen.playersByDevice.get(uuid);
            battle.screen.tutorial.onMessage(message, player);
        }
    }
}
