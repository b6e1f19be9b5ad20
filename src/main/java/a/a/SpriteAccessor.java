/*
 * Lets the tween engine read and write a sprite's lower-left position, centre, scale or alpha as a
 * float array. getValues fills the array and returns how many slots it used, and setValues writes
 * those same slots back.
 */
package a.a;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor for Sprite and its subclasses (MenuItem, Bubble, EffectSprite), registered in
 * BubbleGame.create.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {
    /** Lower-left position x,y. */
    public static final int POSITION = 1;
    /** Centre position x,y. */
    public static final int CENTER = 2;
    /** Scale x,y. */
    public static final int SCALE = 3;
    /** Alpha 0..1. */
    public static final int ALPHA = 5;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case CENTER:
                // The centre is the lower-left corner plus half the size: x 10 with width 40 gives
                // 30.
                returnValues[0] = target.getX() + target.getWidth() / 2;
                returnValues[1] = target.getY() + target.getHeight() / 2;
                return 2;
            case SCALE:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;
            case ALPHA:
                // Only one slot is returned, so the engine tweens a single value for alpha.
                returnValues[0] = target.getColor().a;
                return 1;
            default:
                // An unknown tween type reports -1 and fills nothing.
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case CENTER:
                // This is the inverse of CENTER in getValues and uses the current size: a centre
                // of 30 with width 40 puts x at 10.
                target.setPosition(newValues[0] - target.getWidth() / 2, newValues[1] - target.getHeight() / 2);
                break;
            case SCALE:
                target.setScale(newValues[0], newValues[1]);
                break;
            case ALPHA:
                // Only the colour's alpha changes here; red, green and blue stay as they are.
                target.setAlpha(newValues[0]);
                break;
            default:
                break;
        }
    }
}
