/*
 * One avatar in a BubbleRow: the bubble and marker sprites handed in, plus a ring and a glow built
 * around its position. draw paints the bubble first, then the ring and glow only while the player
 * is ready, and the marker last, on top. isAvailable is what BubbleRow.draw checks to decide when
 * the outro starts.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class BubbleSlot {
    final Sprite ringSprite;
    final Sprite glowSprite;
    final BubbleRow owner;
    public Sprite bubbleSprite;
    public Sprite markerSprite;
    public Vector2 position;
    public Player player;

    public BubbleSlot(BubbleRow row, Player p, Sprite sprite, Sprite mark, Vector2 position) {
        owner = row;
        player = p;
        bubbleSprite = sprite;
        markerSprite = mark;
        this.position = position;
        ringSprite = new Sprite(Assets.avatarShadowRegion);
        HexGrid.centerSpriteScaled(ringSprite, position, row.scale);
        glowSprite = new Sprite(Assets.awayStatusRegion);
        // The glow is centred half a bubble below the slot's centre.
        HexGrid.centerSpriteScaled(glowSprite, position.cpy().sub(0, owner.bubbleDrawSize / 2), row.scale);
    }

    public void draw(SpriteBatch batch) {
        bubbleSprite.draw(batch);
        if (isTaken()) {
            ringSprite.draw(batch);
            glowSprite.draw(batch);
        }
        markerSprite.draw(batch);
    }

    public boolean isTaken() {
        return player.isReady();
    }

    public boolean isAvailable() {
        // Pending and selected checks compare players by identity.
        return !isTaken() && player != owner.selected && !owner.pendingBubbles.contains(player, true);
    }
}
