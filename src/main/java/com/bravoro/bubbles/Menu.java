/*
 * A focus-driven menu of MenuItems. addItem links each item with the one before it in both
 * directions, so swipes walk the items as a chain by angle and skip disabled ones. A tap squashes
 * the focused item, then a MenuCallback posts the touch. The tween, and so the touch, only advance
 * while draw runs, which needs the menu active and not paused.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

import java.util.UUID;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;
import bravoro.sbrc.events.SwipeEvent;

public class Menu {
    private final Array<MenuItem> items = new Array<MenuItem>();
    private final TweenManager animator = new TweenManager();
    public MenuItem focusedItem;
    public boolean active = false;
    private MenuItem lastItem = null;
    private boolean paused;


    public Menu() {
    }

    /**
     * Needs at least one item, since focus always starts on the first.
     */
    public void activate() {
        Gdx.app.error("Menu", "activate");
        if (!active) {
            focusedItem = items.get(0);
            focusedItem.showFocusedRegion();
            active = true;
        }
    }

    public void draw(Batch batch) {
        if (!active || paused) return;

        // Caps the step passed to animator.update at 1/30 s, even after a long frame.
        animator.update(Math.min(Gdx.graphics.getDeltaTime(), 1f / 30));
        for (MenuItem item : items) {
            item.draw(batch);
        }
    }

    public void addItem(MenuItem item) {
        if (lastItem != null) {
            lastItem.addChild(item);
            item.addChild(lastItem);
        }
        items.add(item);
        item.setMenu(this);
        lastItem = item;
    }

    /**
     * Disabled items are passed over by continuing in the same direction; if the chain runs out,
     * focus stays where it is.
     */
    public void changeSelectedItem(MenuItem newItem, float angle) {
        Gdx.app.error("test", "changeSelectedItem to: " + items.indexOf(newItem, true));

        MenuItem nextItem = newItem;
        while (nextItem != null && nextItem.disabled) {
            nextItem = nextItem.getItemAt(angle);
            Gdx.app.error("test", "changeSelectedItem to: " + items.indexOf(newItem, true));

        }

        if (nextItem != null) {
            focusedItem.refreshRegion();
            focusedItem = nextItem;
            focusedItem.showFocusedRegion();
            Assets.menuSound.play();
        }
    }

    public void onSwipe(SwipeEvent swipe) {
        if (items.size < 1) return;

        Gdx.app.error("Menu", "onSwipe: " + swipe);
        switch (swipe.state) {
            case kMove:
                if (active) {
                    // Uses 360 minus the swipe angle, the same mirroring SwipeRunnable applies;
                    // other gesture states are ignored.
                    focusedItem.selectByAngle(360 - swipe.angle);
                }
                break;
        }
    }

    /**
     * Needs a focused item, so activate must have run. The item shrinks to 0.9 and back, 0.2 s in
     * all, before the callback fires.
     */
    public void onTap(UUID receipt) {
        if (!focusedItem.disabled) {
            focusedItem.reset();
            Timeline.createSequence().
                    push(Tween.to(focusedItem, SpriteAccessor.SCALE, 0.1f).target(0.9f, 0.9f).ease(Sine.INOUT)).
                    repeatYoyo(1, 0f).
                    setCallback(new MenuCallback(this, receipt)).
                    start(animator);
            Assets.menuSound.play();
        }
    }

    public void unfocus() {
        Gdx.app.error("Menu", "unfocus");
        if (active) {
            focusedItem.refreshRegion();
            active = false;
        }
    }

    /**
     * A resume after unfocus refocuses the first item, not the last one focused.
     */
    public void resume() {
        paused = false;
        if (!active) {
            activate();
        }
    }

    public void pause() {
        paused = true;
    }
}
