/*
 * Session listener that MainMenuScreen hands to the remote session factory. Swipes and taps are
 * wrapped in SwipeRunnable and TapRunnable and queued with Gdx.app.postRunnable, so they change
 * the screen on the render thread between frames. An identity queues a runnable that does nothing,
 * pans are only printed and disconnects are ignored.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;

import bravoro.sbrc.DisconnectReason;
import bravoro.sbrc.Identity;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

class TouchHandler extends SessionListener {
    final MainMenuScreen screen;

    @Override
    public void onIdentity(final Identity identity) {
        Gdx.app.postRunnable(new EmptyRunnable(this));
    }

    TouchHandler(MainMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPanEvent(PanEvent pan) {
        if (pan.state == GestureState.kBegin) {
            System.out.println("down");
        } else if (pan.state == GestureState.kEnd) {
            System.out.println("move");
        } else if (pan.state == GestureState.kMove) {
            System.out.println("up");
        }
    }

    @Override
    public void onSwipeEvent(SwipeEvent scroll) {
        System.out.println("onswipe");
        System.out.println(scroll.angle);
        Gdx.app.postRunnable(new SwipeRunnable(this, scroll));
    }

    /**
     * Every tap is queued, and TapRunnable's guard lets only the first one start a game.
     */
    @Override
    public void onTapEvent(TapEvent tap) {
        System.out.println("onTap");
        Gdx.app.postRunnable(new TapRunnable(this, tap));
    }

    @Override
    public void onDisconnect(Identity id, DisconnectReason reason) {

    }


}
