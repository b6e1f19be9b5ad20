/*
 * Holds one pooled bubble sprite with its color, grid cell, hit count, physics body and owners.
 * The static factories take an instance from the pool and reset the fields they own, and release
 * returns it to the pool. gridKey packs a cell into one int for lookups such as the map in
 * BubbleList.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.bravoro.bubbles.battle.GameScreen;
import com.bravoro.bubbles.campaign.PlayerPanel;

public class Bubble extends Sprite {
    private static final Pool<Bubble> pool = Pools.get(Bubble.class);
    /**
     * This is the highest color index randomBubble may pick, capped at ballColorCount - 1.
     */
    private static int maxColor = Math.min(Assets.ballColorCount - 1, 4);
    public Body body;
    public int colorBit;
    public int colorIndex;
    public int hits;
    public int col;
    public int row;
    public int stage;
    public PlayerPanel panel;
    public GameScreen player;
    public long timestamp;
    private float lastTime;

    public static int gridKey(int col, int row) {
        // Each coordinate is offset by 16; for cell (0,0) this gives 16*64 + 16 = 1040. Keys stay
        // distinct only while row + 16 lies in 0..63.
        return ((col + 16) << 6) + (row + 16);
    }

    public static Bubble randomBubble() {
        // MathUtils.random(int) is inclusive, so indices 0 through maxColor can all come out.
        return ofColor(MathUtils.random(maxColor));
    }

    public static Bubble ofColor(int colorIndex) {
        // Pooled instances keep their earlier state. Fields this method does not set (col, row,
        // panel, player, timestamp) keep their last values until the caller sets them.
        Bubble ball = pool.obtain();
        ball.colorIndex = colorIndex;
        ball.setRegion(Assets.getBallRegion(colorIndex));
        // This is a one-bit mask of the color, for example index 3 gives 8.
        ball.colorBit = 1 << colorIndex;
        ball.stage = 0;
        ball.hits = 0;
        ball.lastTime = 0;
        ball.body = null;
        return ball;
    }

    public static void release(Bubble b) {
        pool.free(b);
    }

    public static Bubble empty() {
        Bubble ball = pool.obtain();
        // An empty bubble has color -1 and mask 0 and shows the center-ball region; hits and
        // lastTime are left as they were.
        ball.colorIndex = -1;
        ball.colorBit = 0;
        ball.stage = 0;
        ball.body = null;
        ball.setRegion(Assets.centerBallRegion);
        return ball;
    }

    public static void setMaxColor(int c) {
        maxColor = Math.min(Assets.ballColorCount - 1, c);
    }

    public static void playPop() {
        Assets.explodeSound.play(0.6f);
    }

    public static void playBounce() {
        Assets.shootSound.play();
    }

    public static void playSlide() {
        Assets.collideSound.play();
    }

    public static int getMaxColor() {
        return maxColor;
    }

    private Bubble() {
    }

    public void registerHit(float timeNow) {
        // Hits less than 0.2 s after the last counted one are ignored: with lastTime 1.0, a hit at
        // 1.15 is dropped and one at 1.25 is counted and plays the slide sound.
        if (timeNow - lastTime > 0.2f) {
            lastTime = timeNow;
            ++hits;
            playSlide();
        }
    }

    public int cellKey() {
        return gridKey(col, row);
    }
}
