/*
 * Runs when the SBRC client is ready. It subscribes to the channel and sets the long-press and
 * multiple-tap options, then moves the game to kInit.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;

class SbrcInitTask implements Runnable {
    final BubbleGame game;

    SbrcInitTask(BubbleGame bubbleGame) {
        this.game = bubbleGame;
    }

    @Override
    public void run() {
        game.sbrc.subscribeChannel(362);
        game.sbrc.setLongPressDuration(3L);
        game.sbrc.setMultipleTapDelay(true);

        game.state = GameState.kInit;
        Gdx.app.error("BubbleGame", "init SBRC");
    }
}
