package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import bravoro.sbrc.Identity;

import java.util.UUID;

/**
 * A class that represents a player in a game context. 
 */
public abstract class Player implements Comparable {
    
    /**
     * The object's unique ID.
     */
    public final String id;
    
    /**
     * The player's seat index.
     */
    public final int seat;
    
    /**
     * The game context.
     */
    public final BubbleGame context;
    
    /**
     * The player's nickname.
     */
    public String nickname;
    
    /**
     * The player's display name.
     */
    public String displayName;
    
    /**
     * The player's avatar.
     */
    public TextureRegion avatar;
    
    /**
     * The player's local avatar bytes.
     */
    protected byte[] avatarBytes;
    
    /**
     * true if the player's ID is invalid.
     */
    protected boolean invalidId;
    
    /**
     * Constructor.
     * 
     * @param id the unique ID.
     * @param seat the player's seat index.
     * @param context the game context.  
     */
    public Player(String id, int seat, BubbleGame context) {
        this.id = id;
        this.seat = seat;
        this.context = context;
        // The default name is built from the seat index. It is replaced only when an identity is
        // found for the id.
        this.nickname = "玩家 " + seat;
        this.displayName = HexGrid.ellipsize(nickname, 12);
        this.avatar = new TextureRegion(Assets.defaultAvatarRegion);
        // An id that does not parse as a UUID keeps the default name and avatar and marks the
        // player invalid. No identity lookup or avatar request is made for it.
        try {
            UUID uuid = UUID.fromString(id);
            loadIdentity(uuid);
        } catch (IllegalArgumentException ex) {
            invalidId = true;
        }
    }
    
    /**
     * When no identity is returned, the default nickname and avatar stay. Otherwise the nickname
     * is replaced and an avatar request is sent, whose reply arrives through AvatarCallback.
     */
    private void loadIdentity(UUID uuid) {
        Identity identity = context.sbrc.getIdentity(uuid);
        
        if (identity != null) {
            this.nickname = identity.nickname;
            this.displayName = HexGrid.ellipsize(nickname, 12);
            context.sbrc.request(uuid, new AvatarCallback(this, 200, 200, 100));
        }
    }
    
    /**
     * Get the ranking index.
     * 
     * @return the ranking index.
     */
    public abstract int getRank();

    /**
     * Callback method invoked to restore the player's state after a confirmation.
     * 
     * @param currentPlayer the player that started the confirmation.
     */
    public abstract void onEnter(Player currentPlayer);
    
    /**
     * Callback method invoked when a player asks for a confirmation.
     * 
     * @param currentPlayer the player that asks for the confirmation.
     */
    public abstract void onExit(Player currentPlayer);
    
    /**
     * Check if the object is ready to proceed.
     * 
     * @return true if the object is ready.
     */
    public abstract boolean isReady();
    
    /**
     * Compare the object's rank with another object.  
     * 
     * @param o the other object.
     * @return the comparision result.
     */
    public int compareRank(Player o) {
        // The lower rank sorts first. For example, ranks 300 and 500 give -200.
        return getRank() - o.getRank();
    }
    
    /**
     * Check if the object is valid.
     * 
     * @return true if the object is valid.
     */
    public boolean isValid() {
        return !invalidId;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a Player.
        return compareRank((Player) o);
    }
    
    /**
     * Get the seat index.
     * 
     * @return the seat index.
     */
    public int getSeat() {
        return seat;
    }
}
