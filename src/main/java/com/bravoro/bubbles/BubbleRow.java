/*
 * Lays out one avatar slot per valid player in a centred horizontal row, with the chosen player
 * first, then runs a confirmation round. As each other player responds, onBubbleSelected pulses
 * that slot and fades in its agree marker. Once draw finds no slot still available, startSequence
 * fades the slots out one by one, and the last tween's callback broadcasts the selection, notifies
 * the listener and resets the row. The expected order is start, then draw every frame, with
 * onBubbleSelected as responses arrive; onBubbleCleared runs the same outro without notifying the
 * listener.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Collection;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

public class BubbleRow {
    public BubbleRow(int count, float s, Collection<? extends Player> participants, TweenManager tm) {
        playerCount = count;
        scale = s;
        players = participants;
        tweenManager = tm;
        // The design size of 200 is scaled, so a scale of 0.5 gives 100.
        bubbleDrawSize = scale * 200;
        Gdx.app.error("request", "player size: " + players.size());
    }

    /**
     * The sequence starts only once every non-null slot is unavailable.
     */
    public void draw(SpriteBatch batch) {
        boolean anyAvailable = false;
        for (BubbleSlot slot : slots) {
            if (slot == null) continue;
            slot.draw(batch);
            if (slot.isAvailable())
                anyAvailable = true;
        }
        // startSequence returns early unless active and not busy, so calling it on every frame
        // after the outro begins does nothing.
        if (!anyAvailable)
            startSequence();
    }

    public void onBubbleSelected(Player p) {
        // Calls are ignored while inactive, for the selected player, or for a player already
        // pending, so each slot pulses at most once per round.
        if (active && p != selected && !pendingBubbles.contains(p, true)) {
            pendingBubbles.add(p);
            // Seats are 1-based and map to slot seat - 1, so they must lie within 1..slotCount.
            BubbleSlot s = slots[p.getSeat() - 1];
            // The bubble grows to 1.2 over 0.2 s, settles back to 1.0 in 0.1 s, then the marker
            // fades in over 0.1 s.
            Timeline.createSequence().
                    push(Tween.to(s.bubbleSprite, SpriteAccessor.SCALE, 0.20f).target(1.2f, 1.2f).ease(Sine.INOUT)).
                    push(Tween.to(s.bubbleSprite, SpriteAccessor.SCALE, 0.10f).target(1.0f, 1.0f).ease(Sine.INOUT)).
                    beginParallel().
                    push(Tween.to(s.markerSprite, SpriteAccessor.ALPHA, 0.10f).target(1.0f).ease(Sine.INOUT)).
                    end().start(tweenManager);
        }
    }

    public void start(Player player, String iconName, CompletionListener callback) {
        // A start during an ongoing round is ignored; selected is cleared only by the reset
        // callbacks.
        if (selected != null) {
            return;
        }
        selected = player;
        pendingBubbles.clear();
        slots = new BubbleSlot[slotCount];
        textureName = iconName;
        focusedTexture = Assets.getIconRegion(textureName + "_focused");
        agreeTexture = Assets.getIconRegion("agree");
        listener = callback;
        // This equals (n-1)*spacing + baseSize, the distance from the first to the last centre
        // plus one bubble: 3 players give 700.
        float w = playerCount * baseSize + (playerCount - 1) * (spacing - baseSize);
        w *= scale;
        origin = new Vector2(1920 * scale / 2, 1080 * scale / 2).cpy().sub(0, 0);
        // The first centre moves left so the row is centred: at scale 1 with w = 700, x = 960 -
        // 250 = 710, the last centre is at 1210, and the row spans 610..1310.
        origin.sub((w - bubbleDrawSize) / 2, 0);
        focusPosition = origin.cpy();
        // The scaled focusShift of (-70, 70) puts the marker up and to the left of the bubble.
        focusPosition.add(focusShift.cpy().scl(scale));

        Sprite sprite = new Sprite(player.avatar);
        sprite.setBounds(origin.x - bubbleDrawSize / 2, origin.y - bubbleDrawSize / 2, bubbleDrawSize, bubbleDrawSize);
        sprite.setOrigin(bubbleDrawSize / 2, bubbleDrawSize / 2);
        Sprite markerSprite = new Sprite(focusedTexture);
        // The chosen player's marker is the focused icon and is visible at once; the others get
        // the agree icon with alpha 0.
        HexGrid.centerSpriteScaled(markerSprite, focusPosition, scale);

        int seat = player.getSeat() - 1;
        slots[seat] = new BubbleSlot(this, player, sprite, markerSprite, origin.cpy());

        Vector2 advance = origin.cpy();
        for (final Player p : players) {
            // Slots are placed left to right in the collection's iteration order, spacing*scale
            // apart, while their array index still comes from the seat.
            if (p == selected || !p.isValid()) continue;
            advance.add(spacing * scale, 0);
            sprite = new Sprite(p.avatar);
            sprite.setBounds(advance.x - bubbleDrawSize / 2, advance.y - bubbleDrawSize / 2, bubbleDrawSize, bubbleDrawSize);
            sprite.setOrigin(bubbleDrawSize / 2, bubbleDrawSize / 2);
            Sprite s = new Sprite(agreeTexture);
            Vector2 markPos = advance.cpy().add(focusShift.cpy().scl(scale));
            s.setBounds(markPos.x - markSize * scale / 2, markPos.y - markSize * scale / 2, markSize * scale, markSize * scale);
            s.setAlpha(0);
            seat = p.getSeat() - 1;
            slots[seat] = new BubbleSlot(this, p, sprite, s, advance.cpy());
        }
        // onExit is called on every player, the chosen one included.
        broadcastResult(player);
        busy = false;
        // These two flags let draw trigger startSequence.
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void onBubbleCleared(Player p) {
        if (!active)
            return;
        // Unlike startSequence, this starts without delay, ignores busy, and ends with
        // SilentResetCallback, so the listener is not called.
        float d = 0;
        animateSlot(p.getSeat() - 1, d, null);
        int i = 0;
        for (final Player player : players) {
            if (player == p || !player.isValid()) continue;
            d += 0.3f;
            ++i;
            // Only the (playerCount-1)th other valid player gets the reset callback; with 3
            // players, the second other player carries it.
            if (i < playerCount - 1)
                animateSlot(player.getSeat() - 1, d, null);
            else
                animateSlot(player.getSeat() - 1, d, new SilentResetCallback(this));
        }
    }

    /**
     * This sets the length of the slot array.
     */
    public final int slotCount = 4;
    final float scale;
    private final Collection<? extends Player> players;
    private BubbleSlot[] slots;
    private Vector2 origin;
    private Vector2 focusPosition;
    private TextureRegion focusedTexture;
    private TextureRegion agreeTexture;
    Player selected;
    private String textureName;
    /**
     * Players who responded this round, compared by identity.
     */
    final Array<Player> pendingBubbles = new Array<Player>();
    /**
     * Set when the outro begins so draw cannot start it twice.
     */
    private boolean busy;
    boolean active;
    private final TweenManager tweenManager;
    CompletionListener listener;
    private final int playerCount;
    final float bubbleDrawSize;
    private final float baseSize = 200;
    private final float spacing = 250;
    private final float markSize = 80;
    private final Vector2 focusShift = new Vector2(-70, 70);

    /**
     * After the delay, the marker, glow and ring fade out together in 0.1 s, the bubble swells to
     * 1.1 in 0.1 s, then it fades and shrinks to 0.6 over 0.3 s, 0.5 s in all after the pause. The
     * timeline callback fires on completion, and ChainedCallback forwards it.
     */
    private void animateSlot(final int index, float delay, TweenCallback callback) {
        final BubbleSlot slot = slots[index];
        Timeline.createSequence().
                pushPause(delay).beginParallel().
                push(Tween.to(slot.markerSprite, SpriteAccessor.ALPHA, 0.1f).target(0.0f).ease(Sine.INOUT)).
                push(Tween.to(slot.glowSprite, SpriteAccessor.ALPHA, 0.1f).target(0.0f).ease(Sine.INOUT)).
                push(Tween.to(slot.ringSprite, SpriteAccessor.ALPHA, 0.1f).target(0.0f).ease(Sine.INOUT)).
                end().
                push(Tween.to(slot.bubbleSprite, SpriteAccessor.SCALE, 0.1f).target(1.1f, 1.1f).ease(Sine.INOUT)).
                beginParallel().
                push(Tween.to(slot.bubbleSprite, SpriteAccessor.ALPHA, 0.3f).target(0.0f).ease(Sine.INOUT)).
                push(Tween.to(slot.bubbleSprite, SpriteAccessor.SCALE, 0.3f).target(0.6f, 0.6f).ease(Sine.IN)).
                end().
                setCallback(new ChainedCallback(this, callback)).
                start(tweenManager);
    }

    private void startSequence() {
        if (!active || busy)
            return;
        busy = true;
        // The delays are 0.5 s for the chosen slot plus 0.3 s for each other slot: with 3 players,
        // 0.5, 0.8 and 1.1, so the last fade ends at 1.6 s.
        float d = 0.5f;
        int i = selected.getSeat() - 1;
        if (playerCount > 1) {
            animateSlot(i, d, null);
        } else {
            // A lone player's own slot ends the round, through ListenerResetCallback.
            animateSlot(selected.getSeat() - 1, d, new ListenerResetCallback(this));
        }

        i = 0;
        for (final Player player : players) {
            if (player == selected || !player.isValid()) continue;
            d += 0.3f;
            ++i;
            if (i < playerCount - 1)
                animateSlot(player.getSeat() - 1, d, null);
            else
                animateSlot(player.getSeat() - 1, d, new FinalResetCallback(this));
        }
    }

    /**
     * The reset callbacks call this before they clear selected, so every player receives the
     * chosen player.
     */
    final void broadcastSelect(Player selected) {
        for (final Player player : players)
            player.onEnter(selected);
    }

    private void broadcastResult(Player selected) {
        for (final Player player : players)
            player.onExit(selected);
    }
}
