/*
 * An Array of bubbles kept in step with a map from grid cell key to bubble. add, removeValue and
 * clear are overridden so that both structures change together.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class BubbleList extends Array<Bubble> {
    private final Map<Integer, Bubble> byKey = new HashMap<Integer, Bubble>();

    public Bubble getByKey(int k) {
        return byKey.get(k);
    }

    public void addBubble(Bubble b) {
        super.add(b);
        int k = b.cellKey();
        // A second bubble with the same cell key replaces the map entry, while the array keeps
        // both bubbles.
        byKey.put(k, b);
    }

    public boolean removeBubble(Bubble bubble, boolean eq) {
        // The key comes from the bubble's current col and row; if they changed after it was added,
        // the old map entry stays.
        byKey.remove(bubble.cellKey());
        return super.removeValue(bubble, eq);
    }

    @Override
    public void add(final Bubble t) {
        addBubble(t);
    }

    public void removeKey(int k) {
        // Only the map entry is dropped; the bubble stays in the array.
        byKey.remove(k);
    }

    @Override
    public void clear() {
        super.clear();
        byKey.clear();
    }

    @Override
    public Bubble get(int index) {
        // The argument is treated as a cell key, not an array position: get(1040) returns the
        // bubble at cell (0,0), and a missing key gives null.
        return getByKey(index);
    }

    @Override
    public boolean removeValue(final Bubble value, boolean identity) {
        return removeBubble(value, identity);
    }
}
