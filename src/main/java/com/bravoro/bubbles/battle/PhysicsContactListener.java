/*
 * Box2D contact listener that turns a moving shot bubble touching the ground body or a static
 * bubble into a hit. Only preSolve does anything. For a bubble-to-bubble contact it disables fast
 * glancing contacts. Otherwise it asks HexGrid for the free neighbouring cell and queues the shot
 * for removal and the new grid bubble for addition in the battle's lists. Box2D does not allow
 * bodies to be created or destroyed inside a contact callback, so those lists are applied outside
 * the solver step.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.HexGrid;

class PhysicsContactListener implements ContactListener {

    final BattleScreen battle;

    PhysicsContactListener(BattleScreen battle) {
        this.battle = battle;
    }

    @Override
    public void beginContact(Contact contact) {
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        Body a = contact.getFixtureA().getBody();
        Body b = contact.getFixtureB().getBody();

        // wall or ground
        if (a == battle.groundBody || b == battle.groundBody) {
            // Whichever body is dynamic is taken as the shot, and its user data must be a Bubble.
            Bubble shot = a.getType() == BodyType.DynamicBody ? (Bubble) a.getUserData() : (Bubble) b
                    .getUserData();
            shot.registerHit(battle.elapsedTime);
        }
        // exactly one of the bodies is dynamic
        else if (a.getType() == BodyType.DynamicBody ^ b.getType() == BodyType.DynamicBody) {
            Bubble shot, hit;
            if (a.getType() == BodyType.DynamicBody) {
                shot = (Bubble) a.getUserData();
                hit = (Bubble) b.getUserData();
            } else {
                shot = (Bubble) b.getUserData();
                hit = (Bubble) a.getUserData();
            }

            Vector2 moving = new Vector2(shot.body.getLinearVelocity());
            Vector2 stationary = new Vector2(hit.body.getPosition());
            // stationary becomes the vector from the shot's centre to the hit bubble's centre.
            stationary.sub(shot.body.getPosition());

            // handle shooting deflect
            float angle = moving.dot(stationary) / moving.len() / stationary.len();
            double degrees = Math.acos(Math.abs(angle)) * MathUtils.radiansToDegrees;
            if (degrees > 68 && moving.len() > 10) {
                contact.setEnabled(false);
                return;
            }

            // Checking the removal list keeps one shot from being attached twice when it touches
            // several bubbles in the same step.
            if (shot != null && !battle.bodiesToRemove.contains(shot, true)) {
                shot.registerHit(battle.elapsedTime);
                Bubble newBubble = HexGrid.findNeighborTowards(battle.bodies, shot, hit);
                // With no free cell beside the hit bubble, the ball bounces off and may stick at
                // a later hit.
                if (newBubble == null) return;
                battle.bodiesToRemove.add(shot);

                // The new grid bubble takes over the shot's owner, and that owner is then
                // refreshed.
                newBubble.player = shot.player;
                newBubble.player.refresh();
                battle.bodiesToAdd.add(newBubble);
            }
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
