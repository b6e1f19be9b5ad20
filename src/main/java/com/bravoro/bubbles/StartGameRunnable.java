/*
 * On a remote identity, and only if no switch has begun yet, replaces the hint screen with a new
 * main menu, setting the menu before disposing the hint screen.
 */
package com.bravoro.bubbles;

class StartGameRunnable implements Runnable {
    final RcGuideCallback listener;

    StartGameRunnable(RcGuideCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.screen.transitioning) {
            listener.screen.transitioning = true;
            listener.screen.game.setScreen(new MainMenuScreen(listener.screen.game));
            listener.screen.dispose();
        }
    }
}
