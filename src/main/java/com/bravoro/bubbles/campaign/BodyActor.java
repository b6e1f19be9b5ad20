/*
 * Makes a Box2D body follow a scene2d actor: each act turns the actor's stage movement since the
 * last step into the body's linear velocity, and draw paints the region at the actor's position.
 * setBody must run before the first act, because it seeds the last stage position and act uses the
 * body.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BodyActor extends Actor
{
    private final TextureRegion region;
    private Body body;
    private Vector2 lastStagePos;
    
    public BodyActor(final float x, final float y, final TextureRegion region) {
        super();
        this.region = region;
        this.setPosition(x, y);
    }
    
    private Vector2 computeStageDelta() {
        final Vector2 lastStagePos = this.lastStagePos;
        // Zero is copied because localToStageCoordinates writes its result into the vector it is
        // given.
        this.lastStagePos = this.localToStageCoordinates(Vector2.Zero.cpy());
        return this.lastStagePos.cpy().sub(lastStagePos);
    }
    
    public Body getBody() {
        return this.body;
    }
    
    public void setBody(final Body body) {
        this.body = body;
        this.lastStagePos = this.localToStageCoordinates(Vector2.Zero.cpy());
    }
    
    @Override
    public void act(final float delta) {
        super.act(delta);
        // Example: a 50 px move over a 0.5 s step gives 50 × 0.01 / 0.5 = 1 unit per second.
        final Vector2 vel = this.computeStageDelta().scl(0.01f / delta);
        this.body.setLinearVelocity(vel);
    }
    
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(this.region, this.getX(), this.getY());
    }
}
