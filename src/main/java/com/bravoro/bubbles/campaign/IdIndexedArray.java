/*
 * Keeps ball actors in an array and also in a map from each actor's key to the actor, so findById
 * needs no scan. Plain add and removeValue go through the indexed versions, which keeps the array
 * and the map together. A second actor with a key already present replaces the map entry, while
 * both actors stay in the array.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class IdIndexedArray extends Array<BallActor>
{   
    private final Map<Integer, BallActor> indexById;
    
    public IdIndexedArray() {
        super();
        this.indexById = new HashMap<Integer, BallActor>();
    }
    
    public BallActor findById(final int id) {
        return this.indexById.get(id);
    }
    
    public void addIndexed(final BallActor actor) {
        super.add(actor);
        final int key = actor.getKey();
        this.indexById.put(key, actor);
    }
    
    public boolean removeIndexed(final BallActor actor, final boolean identity) {
        // The map entry goes only if it is this actor's, so a later actor under the key stays.
        if (this.indexById.get(actor.getKey()) == actor)
            this.indexById.remove(actor.getKey());
        return super.removeValue(actor, identity);
    }
    
    @Override
    public void add(final BallActor value) {
        this.addIndexed(value);
    }
    
    /**
     * Only the map entry goes; the actor itself remains in the array.
     */
    public void removeById(final int id) {
        this.indexById.remove(id);
    }
    
    @Override
    public void clear() {
        super.clear();
        this.indexById.clear();
    }
    
    @Override
    public boolean removeValue(final BallActor value, final boolean identity) {
        return this.removeIndexed(value, identity);
    }
}
