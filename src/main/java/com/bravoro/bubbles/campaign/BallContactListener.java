package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.bravoro.bubbles.Bubble;

class BallContactListener implements ContactListener {
  final CampaignScreen game;

  BallContactListener(CampaignScreen game) {
    this.game = game;
  }

  @Override
  public void beginContact(Contact contact) {

  }

  @Override
  public void endContact(Contact contact) {
  }

  @Override
  public void preSolve(Contact contact, Manifold manifold) {
    Body bodyA = contact.getFixtureA().getBody();
    Body bodyB = contact.getFixtureB().getBody();
    // A wall hit only records the time; the contact stays enabled, so the shot bounces.
    if (bodyA == game.wallBody || bodyB == game.wallBody) {
      Bubble shot = bodyA.getType() == BodyDef.BodyType.DynamicBody ? (Bubble) bodyA.getUserData() : (Bubble) bodyB.getUserData();
      shot.registerHit(game.elapsedTime);
    }
    else if (bodyA == game.endWall.getBody() || bodyB == game.endWall.getBody()) {
      Gdx.app.error("Campaign", "hit header");
      // The dynamic body is taken as the shot, so its user data must be a Bubble.
      Bubble shot = bodyA.getType() == BodyDef.BodyType.DynamicBody ? (Bubble) bodyA.getUserData() : (Bubble) bodyB.getUserData();
      if(shot == null)
        Gdx.app.error("Campaign", "no ball");
      if (game.bodiesToRemove.contains(shot, true)) {
        Gdx.app.error("Campaign", "has handle");
      }
            // preSolve repeats every step while the bodies touch; bodiesToRemove makes the shot
            // snap to the grid only once.
            if (shot != null && !game.bodiesToRemove.contains(shot, true)) {
        shot.registerHit(game.elapsedTime);
        BallActor ball = CampaignUtils.createNewBall(game, game.ballGrid, shot);
        // With no free row there, the shot bounces off and may stick at a later hit.
        if (ball == null) return;
        game.bodiesToRemove.add(shot);
        Gdx.app.error("Campaign", "newball: " + ball.column + ", " + ball.row);
        // The shot's panel is released and handed to the new ball, which keeps it.
        shot.panel.release();
        ball.panel = shot.panel;
        game.pendingBalls.add(ball);
      }
    }
    else if (bodyA.getType() == BodyDef.BodyType.DynamicBody ^ bodyB.getType() == BodyDef.BodyType.DynamicBody) { // exactly one is dynamic: the shot hit a grid ball
      Gdx.app.error("Campaign", "hit body");
      Bubble shot;
      BallActor ball;
      if(bodyA.getType() == BodyDef.BodyType.DynamicBody) {
        shot = (Bubble) bodyA.getUserData();
        ball = (BallActor) bodyB.getUserData();
      }
      else {
        shot = (Bubble) bodyB.getUserData();
        ball = (BallActor) bodyA.getUserData();
      }
      Gdx.app.error("test", "collide");

      Vector2 vel = new Vector2(shot.body.getLinearVelocity());
      Vector2 director = new Vector2(ball.getBody().getPosition()).sub(shot.body.getPosition());
      // skip glancing hits of fast shots (angle in degrees)
      if(Math.acos(Math.abs(vel.dot(director) / vel.len() / director.len())) * MathUtils.radiansToDegrees > 68. && vel.len() > 10) {
        // Disabling the contact lets the shot slide past: a 75 degree graze at speed 12 is
        // skipped, while a head-on hit at any speed sticks.
        contact.setEnabled(false);
      }
      else if (shot != null && !game.bodiesToRemove.contains(shot, true)) {

        shot.registerHit(game.elapsedTime);
      // Grid ball that holds the shot, placed in a free cell next to the ball it hit. With none
      // free, the shot bounces off and may stick at a later hit.
      ball = CampaignUtils.placeAdjacent(game.ballGrid, shot, ball);
      if (ball == null) return;
      game.bodiesToRemove.add(shot);
      shot.panel.release();
      ball.panel = shot.panel;
      game.pendingBalls.add(ball);
      }
    }
  }

  @Override
  public void postSolve(Contact contact, ContactImpulse contactImpulse) {

  }
}
