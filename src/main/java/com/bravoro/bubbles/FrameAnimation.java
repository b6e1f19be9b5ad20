package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

/**
 * A class for playing animation from a sequence of sprites.
 *
 */
public class FrameAnimation {
    
    private final boolean looping;
    /**
     * Holds the cumulative end time of each frame, in the order added. For example, frames of 100
     * and 50 give 100 and 150.
     */
    private final Array<Float> frameTimes = new Array<Float>();
    private final Array<Sprite> frames = new Array<Sprite>();
    private float totalDuration = 0;
    private float startTime = 0;
    private int frameCount = 0;
    private float elapsed = 0;
    
    /**
     * Constructor.
     * 
     * @param looping true if the animation keeps playing 
     */
    public FrameAnimation(boolean looping) {
        this.looping = looping;
    }

    /**
     * Constructor.
     * 
     * @param looping true if the animation keeps playing
     * @param startTime the offset used when drawing the sprite
     */
    public FrameAnimation(boolean looping, float startTime) {
        this(looping);
        this.startTime = startTime;
        // The total starts at startTime, so every frame end time is offset by it. With startTime
        // 200, a 100 frame ends at 300.
        this.totalDuration = startTime;
    }

    /**
     * Get the frame corresponding to the time point.
     * 
     * @param time the time point.
     * @return the corresponding frame.
     */
    public Sprite getFrame(float time) {
        if (looping) {
            // Looping wraps time by the total duration. For example, 250 with a 200 total becomes
            // 50.
            time = time % totalDuration;
        }
        if (time > totalDuration) {
            return frames.get(frameCount - 1);
        } else {
            // Picks the first frame whose end time is at or after time, so a time exactly on a
            // boundary still shows the earlier frame.
            int idx = 0;
            for(float t : frameTimes) {
                if (time <= t)
                    break;
                ++idx;
            }
            idx = Math.min(idx, frameCount - 1);
            return frames.get(idx);
        }
    }

    /**
     * Append a frame to the end of the animation.
     * 
     * @param frame the frame.
     * @param millis the duration of the frame.
     */
    public void addFrame(Sprite frame, float millis) {
        // frames and frameTimes grow together and always stay the same length.
        ++frameCount;
        totalDuration += millis;
        frameTimes.add(totalDuration);
        frames.add(frame);
    }

    /**
     * Draw the sprite corresponding to the time.
     * 
     * @param batch the sprite batch.
     * @param deltaTime the elapsed time since the last frame.
     */
    public void draw(SpriteBatch batch, float deltaTime) {
        // elapsed only grows here. Nothing is drawn until the accumulated time reaches startTime.
        elapsed += deltaTime;
        if (elapsed < startTime) {
            return;
        }
        getFrame(elapsed).draw(batch);
    }
}
