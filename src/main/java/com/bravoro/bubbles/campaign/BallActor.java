package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.bravoro.bubbles.Bubble;

// the source of truth of ball Positions is this, not bodies! body is synced to positions
public class BallActor extends Actor {
  private Body body;
  /**
   * 33 px times 0.01 gives 0.33 in body units, half the 66 px the ball is drawn at.
   */
  public static final Vector2 ballSize = new Vector2(33.0f, 33.0f).scl(0.01f);
  /**
   * Centre distance of two touching balls in body units: two radii, 0.66.
   */
  public static final float distance = ballSize.x * 2;
  public PlayerPanel panel;

  public final int column, row;
  public final int color;
  public int colorMask; // a flood fill room: this is the color mask cell belongs to
  public int mark; // mark in flood fill algo;

  private final CampaignScreen game;
  private final TextureRegion texture;

  // tracker for last position
  private Vector2 lastPosition;

  public BallActor(CampaignScreen game, int column, int row, float x, float y, int color) {
    super();
    this.column = column;
    this.row = row;
    this.game = game;

		// A negative color makes a blank ball with mask 0, which no color fill can spread into.
		if(color < 0) {
			this.color = -1;
			texture = Assets.blankRegion;
			colorMask = 0;
		}
		else {
		this.color = color;
			texture = com.bravoro.bubbles.Assets.getBallRegion(color);
			// One bit per color lets the flood fill test a match with a single AND.
			colorMask = 1 << color;
		}

		mark = 0;

    setPosition(x, y);
  }

  // non-level ball. assume to have body that's hitting
  public BallActor(Bubble shot, BallActor hit, int column, int row, float x, float y) {
    this(hit.game, column, row, x, y, shot.colorIndex);
  }

  /**
   * Rows stay within 1 to 12, so a factor of 13 keeps keys distinct: (2, 5) gives 31. getKey must
   * use the same formula.
   */
  public static int cellKey(int column, int row) {
    return column * 13 + row;
  }

	public int getKey() { return column * 13 + row; }

  public void fallAway(int maxColumn) {
		// Nearer columns start sooner: a ball 10 columns from maxColumn waits 0.5 s before sliding
		// left.
		if(maxColumn - column <= 36)
			addAction(Actions.sequence(Actions.delay((maxColumn - column) * 0.05f),
				Actions.moveBy(-(float) CampaignScreen.columnSpacing * 26f, 0, 2f + MathUtils.random(0.2f), Interpolation.pow2In),
				Actions.removeActor()));
		else
			addAction(Actions.removeActor());
  }

  public void setBody(Body body) {
    this.body = body;
    // Seeds the tracker so the first act measures motion from here; act needs setBody to have run
    // first.
    lastPosition = localToStageCoordinates(Vector2.Zero.cpy());
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Pixels moved times 0.01, divided by the frame time: 3 px in 1/60 s gives about 1.8 units per
    // second.
    Vector2 velocity = computeDelta().scl(0.01f / delta); // at 0.01, this moves to next position in a tick
    body.setLinearVelocity(velocity);
    game.trackLowestBall(lastPosition.x, column);
  }

  public Vector2 computeDelta() {
    // Advances the tracker, so a second call in the same frame returns zero.
    Vector2 oldPosition = lastPosition;
    lastPosition = localToStageCoordinates(Vector2.Zero.cpy());
    return lastPosition.cpy().sub(oldPosition);
  }

  public Body getBody() {
    return body;
  }

  public Vector2 getLastPosition() {
    return lastPosition;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    batch.draw(texture, getX(), getY(), 66f, 66f);
  }

	@Override
	public String toString() {
		return "BallActor(i:" + column + ", j:" + row + ", color: " + color + ", type: " + colorMask + ", mark:" + mark + ")";
	}
}
