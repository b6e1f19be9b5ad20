package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.math.Vector2;

public class PositionUtil {

    /**
     * @param point according to a player with LEFT seat
     * @return the mirrored point for the given seat number
     */
    public static Vector2 mirrorFor(final Vector2 point, int seat) {
        // Seat 2 mirrors x across 1920, so (232, 347) becomes (1688, 347). Other seats get an
        // unchanged copy.
        return seat == 2
                ? new Vector2(1920.0F - point.x, point.y)
                : new Vector2(point.x, point.y) ;
    }

}
