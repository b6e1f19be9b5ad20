/*
 * Sets a new main menu, then disposes the hint screen, without a transitioning check, because
 * render set that flag before the animation started.
 */
package com.bravoro.bubbles;

class SwitchScreenRunnable implements Runnable {
    final TransitionListener listener;

    SwitchScreenRunnable(TransitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.screen.game.setScreen(new MainMenuScreen(listener.screen.game));
        listener.screen.dispose();
    }
}
