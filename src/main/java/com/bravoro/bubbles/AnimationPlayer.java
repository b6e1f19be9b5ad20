/*
 * Draws the center ball as a looping idle animation at a small fixed rectangle, or, while
 * exploding, a first explode animation followed by a second one in a larger fixed rectangle. The
 * idle clock and the explosion clock run separately, and reset zeroes both.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationPlayer {

	private TextureRegion frame;
	float elapsed = 0.0f;
	float holdTime = 0.0f;
	
	public void prepare() {
	}
	
	public void draw(SpriteBatch batch, float dt, boolean exploding) {
		elapsed += dt;
		if(!exploding){
			frame = Assets.centerBallAnimation.getKeyFrame(elapsed);
			batch.draw(frame, 
					9.27f,
					5.07f, 
					0.66f, 
					0.66f);
			
		}
		else{
			// holdTime only grows while exploding, so after reset an explosion starts from its
			// first frame.
			holdTime += dt;
			if(holdTime <= Assets.centerBallExplodeAnimation.getAnimationDuration() ){
				frame = Assets.centerBallExplodeAnimation.getKeyFrame(holdTime);
				batch.draw(frame, 
						7.6000004f, 
						3.4f, 
						4.0f, 
						4.0f);
			}
			else{
				// This is the time past the end of the first animation: with a duration of 1.0 and
				// holdTime 1.25, the second animation shows its frame at 0.25.
				float secondTime = holdTime - Assets.centerBallExplodeAnimation.getAnimationDuration();
				frame = Assets.centerBallExplode2Animation.getKeyFrame(secondTime);
				batch.draw(frame, 
						7.6000004f, 
						3.4f, 
						4.0f, 
						4.0f);
			}
		}
		
	}
	
	public void reset() {
		elapsed = 0.0f;
		holdTime = 0.0f;
	}
}
