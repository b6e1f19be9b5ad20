/*
 * Receives swipe and tap events from a remote-control session and posts one dispatch task per
 * event through Gdx.app.postRunnable. The panel whose id matches the sender then handles the event
 * on the render thread.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

class MessageRouter extends SessionListener
{
    final RankingScreen owner;
    private final Array entries;
    
    MessageRouter(final RankingScreen owner, final Array entries) {
        super();
        this.owner = owner;
        this.entries = entries;
    }
    
    @Override
    public void onSwipeEvent(final SwipeEvent event) {
        final String name = event.id.toString();
        Gdx.app.postRunnable(new StatusDispatchTask(this, this.entries, name, event));
    }
    
    @Override
    public void onTapEvent(final TapEvent event) {
        final String name = event.id.toString();
        // Taps and swipes search the same entries array, the one RankingScreen sorted.
        Gdx.app.postRunnable(new ResultDispatchTask(this, this.entries, name, event));
    }
}
