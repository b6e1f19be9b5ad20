package com.bravoro.bubbles;

import com.badlogic.gdx.math.Vector2;

/**
 * Static global game configurations.
 */
public class GameConfig {

    /**
     * Pixel scale.
     */
    public static float pixelScale = 0.01F;

    /**
     * Scale.
     */
    public static float scale = 1;

    /**
     * Dimension of the world.
     */
    public static final Vector2 worldSize = new Vector2(9.6F, 5.4F);

    /**
     * Set the scale value.
     * 
     * @param s the scale value.
     */
    public static void setScale(float s) {
        // Keeps pixelScale at 0.01 times the scale. For example, setScale(2) gives 0.02.
        scale = s;
        pixelScale = 0.01F * s;
    }
}
