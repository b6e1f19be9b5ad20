/*
 * A menu entry drawn as an icon sprite whose region is looked up by name, with "_op" added while
 * its focus state is on and "_focused" while it is highlighted. Each item keeps its linked
 * neighbours and the direction to each, so the menu can move focus by swipe angle. A touch runs
 * the optional listener with the receipt.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.UUID;

public class MenuItem extends Sprite {
    private final String name;
    private final Vector2 position;
    private final Array<MenuItem> children = new Array<MenuItem>();
    /**
     * Parallel to children: the direction in degrees, counterclockwise from +x, from this item's
     * position to that child's.
     */
    private final Array<Float> childAngles = new Array<Float>();
    private Menu menu;
    boolean disabled;
    private boolean focused;
    private TouchListener touchListener;
    private boolean hasFocusState;


    public MenuItem(String name, Vector2 position, float scale) {
        super(Assets.getIconRegion(name));

        HexGrid.centerSpriteScaled(this, position, scale);
        this.name = name;
        this.position = position;
    }

    public MenuItem(String name, Vector2 position, float scale, TouchListener touchListener) {
        this(name, position, scale);
        this.touchListener = touchListener;
    }

    public MenuItem(String name, Vector2 position, TouchListener touchListener) {
        // Without a scale, the icon is drawn at 0.01 times its pixel size.
        this(name, position, 0.01f);
        this.touchListener = touchListener;
    }

    private float angleTo(MenuItem other) {
        return other.position.cpy().sub(position).angle();
    }

    private String regionName() {
        return hasFocusState && focused ? name + "_op" : name;
    }

    public void showFocusedRegion() {
        setRegion(Assets.getIconRegion(regionName() + "_focused"));
    }

    /**
     * The first child within 60 degrees wins, wrapping at 360: a child at 350 matches an angle of
     * 10, since 360 - 340 = 20.
     */
    public void selectByAngle(float angle) {
        for (int i = 0; i < childAngles.size; ++i) {
            float diff = Math.abs(childAngles.get(i) - angle);
            if (diff < 60 || 360 - diff < 60) {
                menu.changeSelectedItem(children.get(i), angle);
                return;
            }
        }
    }

    public void addChild(MenuItem child) {
        children.add(child);
        childAngles.add(angleTo(child));
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void onTouch(final UUID receipt) {
        if (touchListener != null) {
            touchListener.onTouch(receipt);
        }
        // Flipping focused switches between the plain and "_op" names, shown with the "_focused"
        // suffix.
        if (hasFocusState) {
            focused = !focused;
            setRegion(Assets.getIconRegion(regionName() + "_focused"));
        }
    }

    public void reset() {
    }


    public MenuItem getItemAt(float angle) {
        for (int i = 0; i < childAngles.size; ++i) {
            float diff = Math.abs(childAngles.get(i) - angle);
            if (diff < 60 || 360 - diff < 60) {
                return children.get(i);
            }
        }
        return null;
    }

    /**
     * Disabled items keep whatever region they already show.
     */
    public void refreshRegion() {
        if (!disabled) {
            setRegion(Assets.getIconRegion(regionName()));
        }
    }
}
