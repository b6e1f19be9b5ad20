package com.bravoro.bubbles.battle;

import com.badlogic.gdx.math.Vector2;

/**
 * A helper class that converts position to device specific coordinate system.
 */
public class Positions {
    
    /**
     * Mirror the position horizontally on the screen. 
     * 
     * @param x the x-coordinate.
     * @param y the y-coordinate.
     * @return a new Vector2 for the mirrored position.
     */
    public static Vector2 mirrorX(float x, float y) {
        // Mirrors across the vertical centre line of a 19.2 wide world. For example, x 2.0 becomes
        // 17.2.
        return new Vector2(19.2F - x, y);
    }
    
    /**
     * Mirror the position horizontally on the screen.
     * 
     * @param pos the original position.
     * @return a new Vector2 for the mirrored position.
     */
    public static Vector2 mirrorX(Vector2 pos) {
        return mirrorX(pos.x, pos.y);
    }

    /**
     * Orient the position based on the seat's index.
     * 
     * @param x the x-coordinate on home screen.
     * @param y the y-coordinate on home screen.
     * @param seatIndex the player's seat index.
     * @return the mirrored position.
     */
    public static Vector2 orient(float x, float y, int seatIndex) {
        Vector2 pos;
        // Seat 2 mirrors horizontally, seat 3 both ways and seat 4 vertically. Seat 1 and any
        // other index keep the position. Every case returns a new Vector2, so the caller's
        // constants are not changed.
        switch (seatIndex) {
            case 2 :
                pos = mirrorX(x, y);
                break;
            case 3:
                pos = mirrorXY(x, y);
                break;
            case 4:
                pos = mirrorY(x, y);
                break;
            default :
                pos = new Vector2(x, y);
                break;
        }
        return pos;
    }
    
    /**
     * Orient the position based on the seat's index.
     * 
     * @param pos the original position.
     * @param seatIndex the player's seat index.
     * @return the mirrored position.
     */
    public static Vector2 orient(Vector2 pos, int seatIndex) {
        return orient(pos.x, pos.y, seatIndex);
    }

    /**
     * Mirror the position both horizontally and vertically on the screen.
     * 
     * @param x the x-coordinate.
     * @param y the y-coordinate.
     * @return a new Vector2 indicating the mirrored position.
     */
    public static Vector2 mirrorXY(float x, float y) {
        // For example, (3.7, 1.6) becomes (15.5, 9.2).
        return new Vector2(19.2F - x, 10.8F - y);
    }
    
    /**
     * Mirror the position both horizontally and vertically on the screen.
     * 
     * @param pos the original position.
     * @return a new Vector2 indicating the mirrored position. 
     */
    public static Vector2 mirrorXY(Vector2 pos) {
        return mirrorXY(pos.x, pos.y);
    }
    
    /**
     * Mirror the position vertically on the screen.
     * 
     * @param x the orignal x-coordinate.
     * @param y the orignal y-coordinate.
     * @return a new Vector2 for the mirrored position.
     */
    public static Vector2 mirrorY(float x, float y) {
        // Mirrors across the horizontal centre of a 10.8 high world. For example, y 3.3 becomes
        // 7.5.
        return new Vector2(x, 10.8F - y);
    }
    
    /**
     * Mirror the position vertically on the screen.
     * 
     * @param pos the original position.
     * @return a new Vector2 for the mirrored position.
     */
    public static Vector2 mirrorY(Vector2 pos) {
        return mirrorY(pos.x, pos.y);
    }
}
