/*
 * Session listener installed by RcGuideScreen that turns remote-control callbacks into runnables
 * posted to the render thread. An identity starts the switch to the main menu, each other event is
 * checked for the right-edge exit swipe, and disconnects are ignored.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.DisconnectReason;
import bravoro.sbrc.Identity;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.StateHolder;

class RcGuideCallback extends SessionListener {
    final RcGuideScreen screen;

    RcGuideCallback(RcGuideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onIdentity(Identity identity) {
        Gdx.app.postRunnable(new StartGameRunnable(this));
    }

    @Override
    public void onDisconnect(Identity identity, DisconnectReason reason) {
    }

    @Override
    public void onEvent(StateHolder event) {
        Gdx.app.postRunnable(new ExitOnRightResultRunnable(this, event));
    }
}
