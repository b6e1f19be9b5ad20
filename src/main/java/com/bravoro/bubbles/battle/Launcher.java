/*
 * Runs one player's seat in a battle of up to four players: it builds the seat's sprites, aim
 * limits and a Box2D sensor, turns pan gestures into an aim angle, and fires bubbles as dynamic
 * bodies. setOwner must run before play, since attach registers input and creates the sensor, and
 * detach undoes both. Each frame draw advances every tween in one TweenManager, keeps the shot
 * ball moving, updates the panic state from the nearest body distance, and then paints the layers
 * in a fixed order. shoot starts a short squash animation whose callback fires the ball, and
 * setCooldown ends the shot.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Sine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.bravoro.bubbles.AnimatedEffect;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.GameConfig;
import com.bravoro.bubbles.HexGrid;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.PanEvent;

/**
 * Each seat is placed by passing a base offset through Positions.orient with playerIndex, so one
 * set of constants serves all four corners.
 */
public class Launcher {
	// player
	public final int playerIndex;
	/**
	 * Used as a prefix to look up the launcher art regions and the normal and "sad_" avatar
	 * regions.
	 */
	public final String avatarName;
	final BattleScreen game;
	GameScreen owner;
	boolean active;
	private boolean locked; // blocks shooting while set
	boolean panicking;
	/**
	 * Set to zero by attach and reset, and raised only through addScore.
	 */
	public int score;

	// CONST RESOURCE
	public final Color color;
	private static final Color tealColor = new Color(0.5176470588235295f, 0.8470588235294118f, 0.8745098039215686f, 1.0f);
	private static final Color greenColor = new Color(0.5254901960784314f, 0.8549019607843137f, 0.41176470588235295f, 1.0f);
	private static final Color yellowColor = new Color(0.8862745098039215f, 0.7725490196078432f, 0.3686274509803922f, 1.0f);
	private static final Color pinkColor = new Color(0.8862745098039215f, 0.3333333333333333f, 0.5490196078431373f, 1.0f);
	/**
	 * Indexed by playerIndex - 1, so a seat id must be 1 to 4; id 1 gets yellow and id 4 gets
	 * teal.
	 */
	private static final Color[] palette = {yellowColor, pinkColor, greenColor, tealColor};
	private static final Vector2 dotSize = new Vector2(0.72f, 0.72f) ;
	private static final Vector2 coreSize = new Vector2(1.13f, 1.13f);
	private static final Vector2 ringSize = new Vector2(1.33f, 1.33f);
	private static final Vector2 ballOffset = new Vector2(0.97f, 0.73f);
	private static final Vector2 avatarSize = new Vector2(2.44f, 0.51f);
	private static final Vector2 pivotOffset = new Vector2(4.5f, 0.7f);
	private static final Vector2 countOffset = new Vector2(-1.05f, -0.42f);
	private static final Vector2 textOffset = new Vector2(-0.89f, 0.29f);
	private static final Vector2 scoreOffset = new Vector2(-0.45f, -0.07f);
	private static final Vector2 frameSize = new Vector2(3.86f, 3.0f);
	@SuppressWarnings("SuspiciousNameCombination")
	private static final Vector2 avatarFrameSize = avatarSize.cpy().add(new Vector2(0.4f, 0.3f));
	private static final Vector2 frozenSize = new Vector2(1.6f, 1.6f);

	/**
	 * sensor fixture on the ground body
	 */
	private Fixture sensorFixture;

	/// INPUT RESOURCE
	final private TweenManager actions = new TweenManager();
	/**
	 * updateShootBall removes the ball once its hit count goes above this, so the seventh hit
	 * removes it.
	 */
	final private long shootLifetime = 6; // hits before the shot ball is removed
	private InputMultiplexer inputProcessor;

	// ANIMATION RESOURCE
	private Sprite dialSprite;
	private Sprite highlightSprite;
	/**
	 * Drawn after the shield layers in draw and emptied by reset.
	 */
	private final Array<Sprite> effects = new Array<Sprite>();
	/**
	 * Starts at the maximum float so neither the panic check nor the warning range is met before
	 * the first distance update.
	 */
	private float nearestDistance = Float.MAX_VALUE;

	/**
	 * time since reset, drives the warning blink
	 */
	private float elapsedTime;
	/**
	 * time since the round started, shooting is blocked for the first half second
	 */
	private float chargeTime;
	/**
	 * elapsed time when the warning sound was last played
	 */
	private float lastWarnTime;
	/**
	 * time the share hint has been shown, negative when hidden
	 */
	private float shareHintTime;
	boolean away;
	/**
	 * Wall-clock time in milliseconds before which shoot refuses to fire; set by setCooldown.
	 */
	private long nextShootTime;
	/**
	 * position in the ready animation, negative when stopped
	 */
	private float blinkTime;
	/**
	 * animation update speed
	 */
	private float blinkSpeed;

	/**
	 * init positions
	 */
	private final Vector2 dotPos;
	private final Sprite coreSprite;
	private final Sprite shareHintSprite;
	private final Sprite awayHintSprite;
	private final Sprite ringSprite;
	private final Vector2 ringOffset;
	private final Sprite innerRing;
	private final Sprite outerRing;
	private final Vector2 centerPos;
	private final Vector2 avatarPos;
	private final Vector2 avatarFramePos;
	/**
	 * anchor of the score badge and wheel
	 */
	private final Vector2 pivot;
	private final Vector2 scoreTextPos;
	private final Vector2 countPos;
	private final Vector2 scorePos;
	private final Sprite awayStatusSprite;
	private final Sprite bannerSprite;
	/**
	 * center of the sensor circle and the glow
	 */
	private final Vector2 bodyCenter;
	private final Sprite glowSprite;
	private boolean glowStarted;
	private final Animation<TextureRegion> readyAnimation;
	private final Vector2 ballPos;
	final float minAngle;
	final float maxAngle;
	/**
	 * aim angle in degrees
	 */
	float angle;

	// GUI resource
	private final Sprite wheelSprite;
	private final Sprite scoreBadge;
	private final Sprite ballSprite;
	// bonus icon, player 3 only
	private Sprite bonusSprite;
	private final Sprite backSprite;
	private final Sprite frontSprite;
	private final Sprite avatarFrameSprite;
	private final Vector2 avatarPosition;
	private final Sprite shooterSprite;
	/**
	 * shooter pivot
	 */
	final Vector2 pivotPos;
	private final Sprite eyeSprite;
	/**
	 * pivot ball
	 */
	private final Vector2 rotateOrigin;
	private final Vector2 shooterOffset;
	/**
	 * ball position on shield
	 */
	private final Vector2 shieldPos;
	private Bubble loadedBall;
	private Bubble nextBall;
	private final Vector2 frozenPos;
	/**
	 * ice shield
	 */
	private final Sprite frozenBackSprite;
	private final Sprite frozenFrontSprite;
	private final Animation<TextureRegion> explodeAnimation;
	private float explodeTime; // negative when not playing
	private final Sprite warnSprite;
	private Bubble shootBall;

	public Launcher(int id, String avatarName, BattleScreen game) {
		this.playerIndex = id;
		this.avatarName = avatarName;
		this.game = game;
		// states
		elapsedTime = 0.0f;
		chargeTime = 0.0f;
		lastWarnTime = 0.0f;
		shareHintTime = -1.0f;
		blinkTime = -1f;
		blinkSpeed = 0.0f;
		locked = false;
		away = false;

		// resources
		dotPos = Positions.orient(dotSize, id);
		// With id 1 this picks the first palette entry, yellowColor.
		color = palette[id - 1];
		final Vector2 corePos = Positions.orient(coreSize, id);
		coreSprite = new Sprite(BattleNotifier.coreRegion); 
		HexGrid.centerSprite(coreSprite, corePos);
		coreSprite.setOrigin(1.005f, 1.005f);
		// Seats are a quarter turn apart, so id 1 keeps 0 degrees and id 4 turns 270.
		coreSprite.setRotation((id-1) * 90);

		shareHintSprite = new Sprite(Assets.remoteShareHintRegion);
		HexGrid.centerSprite(shareHintSprite, Positions.orient(frameSize, id));
		
		awayHintSprite = new Sprite(Assets.awayHintRegion);
		HexGrid.centerSprite(awayHintSprite, Positions.orient(frameSize, id));

		ringSprite = new Sprite(BattleNotifier.ringRegion);
		ringOffset = Positions.orient(new Vector2(ringSprite.getWidth()*GameConfig.pixelScale/2, 
											 ringSprite.getHeight()*GameConfig.pixelScale/2), id);
		HexGrid.centerSprite(ringSprite, ringOffset);
		ringSprite.setRotation((id-1) * 90);
		
		innerRing = new Sprite(BattleNotifier.innerRingRegion);
		HexGrid.centerSprite(innerRing, ringOffset);
		innerRing.setRotation((id-1) * 90);

		outerRing = new Sprite(BattleNotifier.outerRingRegion);
		HexGrid.centerSprite(outerRing, ringOffset);
		outerRing.setRotation((id-1) * 90);

		// Positions derived from the pivot are fixed at construction, so the name, count and score
		// text follow the seat without per-frame math.
		centerPos = Positions.orient(ringSize, id);
		avatarPos = Positions.orient(avatarSize, id);
		avatarFramePos = Positions.orient(avatarFrameSize, id);
		pivot = Positions.orient(pivotOffset, id);
		scoreTextPos = pivot.cpy().add(textOffset).add(0.0f, 0.05f);
		countPos = pivot.cpy().add(countOffset);
		scorePos = pivot.cpy().add(scoreOffset).add(0.0f, 0.07f);

		awayStatusSprite = new Sprite(Assets.awayStatusRegion);
		HexGrid.centerSprite(awayStatusSprite, avatarPos);
		
		bannerSprite = new Sprite(Assets.readyRegion);
		HexGrid.centerSprite(bannerSprite, avatarFramePos);

		bodyCenter = Positions.orient(new Vector2(1.25f,1.25f),  id);
		glowSprite = new Sprite(BattleNotifier.glowRegion);
		HexGrid.centerSprite(glowSprite, bodyCenter);
		// Only player 1's glow starts visible; the other seats fade theirs in through playGlow
		// while they wait to be filled.
		if(id != 1){
			glowSprite.setAlpha(0);
		}
		readyAnimation = Assets.createAnimation("ready", PlayMode.NORMAL);
		ballPos = Positions.orient(ballOffset, id);

		minAngle = computeMinAngle();
		// The aim sweeps 120 degrees starting 15 degrees before the seat's quarter turn. For id 1:
		// min -15, max 105, start angle 45.
		final int angleSpan = 90 + 30;
		maxAngle = minAngle + angleSpan;
		angle = (minAngle + maxAngle) / 2;
		
		wheelSprite = new Sprite(BattleNotifier.wheelRegion); 
		HexGrid.centerSprite(wheelSprite, pivot);
		scoreBadge = new Sprite(Assets.scoreRegion); 
		HexGrid.positionSprite(scoreBadge, countPos);
		
		ballSprite = new Sprite(BattleNotifier.avatarRegion(avatarName)); 
		HexGrid.centerSprite(ballSprite, ballPos);
		
		// Only seat 3 gets a bonus icon, and draw checks playerIndex == 3 before drawing it, so
		// other seats never touch the null sprite.
		if(id == 3){
			// init bonus
			bonusSprite = new Sprite(BattleNotifier.bonusRegion);
			HexGrid.centerSprite(bonusSprite, Positions.orient(1.63f, 1.69f, id));
		}
		Bubble.setMaxColor(4);
		initDial(avatarName);
		backSprite = new Sprite(Assets.getLauncherRegion(avatarName + "_bg")); 
		HexGrid.centerSprite(backSprite, Positions.orient(new Vector2(backSprite.getWidth()*GameConfig.pixelScale/2, 
															     backSprite.getHeight()*GameConfig.pixelScale/2), id));
		frontSprite = new Sprite(Assets.getLauncherRegion(avatarName + "_fg")); 
		HexGrid.centerSprite(frontSprite, Positions.orient(new Vector2(frontSprite.getWidth()*GameConfig.pixelScale/2, 
															      frontSprite.getHeight()*GameConfig.pixelScale/2), id));

		// Odd seats are turned by 0 or 180 degrees, while seat 2 is mirrored left to right and
		// seat 4 top to bottom, so the art faces inward in every corner.
		if(id % 2 == 1){
			backSprite.setRotation((id-1) * 90);
			frontSprite.setRotation((id-1) * 90);
		}else if(id == 2){ // mirrored along Y-axis
			backSprite.setFlip(true, false);
			frontSprite.setFlip(true, false);
		}else{ // mirrored along X-axis
			backSprite.setFlip(false, true);
			frontSprite.setFlip(false, true);
		}

		avatarFrameSprite = new Sprite(Assets.getLauncherRegion(avatarName + "_avatar_frame")); 
		avatarPosition = Positions.orient(new Vector2(2.44f,0.51f), id); 
		HexGrid.centerSprite(avatarFrameSprite, avatarPosition);
		
		shooterSprite = new Sprite(Assets.getLauncherRegion(avatarName + "_shooter")); 
		pivotPos = Positions.orient(new Vector2(1.5f,1.55f), id);
		Vector2 shooterOrigin = new Vector2(-0.76f, 0.25f);
		// The sprite is placed so its offset origin lands on pivotPos, which makes rotation swing
		// the barrel about the pivot.
		HexGrid.positionSprite(shooterSprite, pivotPos.cpy().sub(shooterOrigin));
		shooterSprite.setOrigin(shooterOrigin.x, shooterOrigin.y);
		shooterSprite.setRotation(angle);

		eyeSprite =	new Sprite(Assets.getLauncherRegion("eye")); 
		Vector2 eyeOrigin = new Vector2(-0.27f, 0.12f);
		HexGrid.positionSpriteScaled(eyeSprite, pivotPos.cpy().sub(eyeOrigin), 0.01f);
		eyeSprite.setOrigin(eyeOrigin.x, eyeOrigin.y);
		eyeSprite.setRotation(angle);

		rotateOrigin = new Vector2(-1.29f, 0.33f);
		shooterOffset = pivotPos.cpy().sub(rotateOrigin);
		shieldPos = Positions.orient(new Vector2(1.13f, 1.05f),  id);
		// The loaded ball rotates about rotateOrigin like the shooter, so it stays in the barrel
		// as the aim changes; the next ball sits still on the shield.
		loadedBall = Bubble.randomBubble();
		HexGrid.positionSprite(loadedBall, shooterOffset);
		loadedBall.setOrigin(rotateOrigin.x, rotateOrigin.y);
		loadedBall.setRotation(angle);
		nextBall = Bubble.randomBubble();
		nextBall.setBounds(shieldPos.x - 0.46f, 
						   shieldPos.y - 0.46f, 
						   0.92f, 0.92f);
		
		frozenPos = Positions.orient(frozenSize, id);
		frozenBackSprite = new Sprite(Assets.getLauncherRegion("frozen_bg")); 
		HexGrid.centerSprite(frozenBackSprite, frozenPos);
		
		frozenFrontSprite = new Sprite(Assets.getLauncherRegion("frozen_fg")); 
		HexGrid.centerSprite(frozenFrontSprite, frozenPos);
		frozenFrontSprite.setAlpha(0.8f);
		explodeAnimation = Assets.createAnimation("frozen_explode", 0.15f, PlayMode.NORMAL);
		explodeTime = -1;
		warnSprite = new Sprite(Assets.warningRegion); 
		HexGrid.centerSprite(warnSprite, 
				Positions.orient(new Vector2(
						warnSprite.getWidth()*GameConfig.pixelScale/2, warnSprite.getHeight()*GameConfig.pixelScale/2)
						, id));
		warnSprite.setRotation((id-1) * 90);

		{
			// An endless idle wobble of the ice shield: three one-second steps that nudge it left
			// and squash it, nudge it down and squash the other axis, then return to rest. It runs
			// from construction, because draw updates actions for every seat.
			final Timeline seq = Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(frozenFrontSprite, 
							SpriteAccessor.CENTER, 1.0f).target(frozenPos.x - 0.03f, frozenPos.y).ease(Sine.INOUT))
					.push(Tween.to(frozenFrontSprite, 
							SpriteAccessor.SCALE, 1.0f).target(0.98f, 1.0f).ease(Sine.INOUT))
					.push(Tween.to(frozenBackSprite, 
							SpriteAccessor.CENTER, 1.0f).target(frozenPos.x - 0.03f, frozenPos.y).ease(Sine.INOUT))
					.push(Tween.to(frozenBackSprite,
							SpriteAccessor.SCALE, 1.0f).target(0.98f, 1.0f).ease(Sine.INOUT))
					.end()
					.beginParallel()
					.push(Tween.to(frozenFrontSprite,
							SpriteAccessor.CENTER, 1.0f).target(frozenPos.x, frozenPos.y - 0.03f).ease(Sine.INOUT))
					.push(Tween.to(frozenFrontSprite, 
							SpriteAccessor.SCALE, 1.0f).target(1.0f, 0.98f).ease(Sine.INOUT))
					.push(Tween.to(frozenBackSprite, 
							SpriteAccessor.CENTER, 1.0f).target(frozenPos.x, frozenPos.y - 0.03f).ease(Sine.INOUT))
					.push(Tween.to(frozenBackSprite, 
							SpriteAccessor.SCALE, 1.0f).target(1.0f, 0.98f).ease(Sine.INOUT))
					.end()
					.beginParallel()
					.push(Tween.to(frozenFrontSprite, 
							SpriteAccessor.CENTER, 1.0f).target(frozenPos.x, frozenPos.y).ease(Sine.INOUT))
					.push(Tween.to(frozenFrontSprite, 
							SpriteAccessor.SCALE, 1.0f).target(1.0f, 1.0f).ease(Sine.INOUT))
					.push(Tween.to(frozenBackSprite, 
							SpriteAccessor.CENTER, 1.0f).target(frozenPos.x, frozenPos.y).ease(Sine.INOUT))
					.push(Tween.to(frozenBackSprite, 
							SpriteAccessor.SCALE, 1.0f).target(1.0f, 1.0f).ease(Sine.INOUT))
					.end()
					.repeat(-1, 0f);
			seq.start(actions);
		}
	}

	/**
	 * Called only from setOwner, so owner is already set when addInput runs. It places a
	 * 1.25-radius circle fixture at bodyCenter on the shared ground body and keeps it in
	 * sensorFixture so detach can remove exactly that fixture.
	 */
	private void attach() {
		// player state
		panicking = false;

		shootSpeed = 15.0f;
		final CircleShape circleShape = new CircleShape();
		circleShape.setPosition(bodyCenter);
		circleShape.setRadius(1.25f);
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circleShape;
		sensorFixture = game.groundBody.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the shape can be freed at once.
		circleShape.dispose();

		score = 0;
		shootBall = null;
		inputProcessor = genInputProcessor();
		owner.addInput(inputProcessor);
	}
	


	/**
	 * Every seat listens for typed keys, but only seat 1 also gets the InputHandler.
	 */
	private InputMultiplexer genInputProcessor() {
		Gdx.app.log("Launcher", "genInputProcessor(), id: " + playerIndex);
		final InputMultiplexer result = new InputMultiplexer();
		result.addProcessor(new KeyTypedHandler(this));
		if (this.playerIndex == 1) {
			result.addProcessor(new InputHandler(this));
		}
		return result;
	}

	private void initDial(String avatarName) {
		dialSprite = new Sprite(Assets.shooterRegion); 
		HexGrid.positionSprite(dialSprite, new Vector2(centerPos.x - 0.55f, centerPos.y - 0.55f)); 
		dialSprite.setOrigin(0.55f, 0.55f);
		dialSprite.setRotation(angle);
		
		highlightSprite = new Sprite(Assets.shooterWithLineRegion); 
		HexGrid.positionSprite(highlightSprite, new Vector2(centerPos.x - 0.55f, centerPos.y - 0.55f)); 
		highlightSprite.setOrigin(0.55f, 0.55f);
		highlightSprite.setRotation(angle);
		
	}

	private final long angleMargin = 15;
	private float shootSpeed;

	/**
	 * For id 2: (2 - 1) * 90 - 15 = 75, so that seat aims from 75 to 195 degrees.
	 */
	private float computeMinAngle() {
		return (this.playerIndex - 1) * 90 - angleMargin;
	}

	/**
	 * keeps the shot ball moving and removes it after too many hits
	 */
	private void updateShootBall() {
		// A shot waiting in the squash animation has no body yet, so it is skipped here.
		if (shootBall != null && shootBall.body != null) {
			final Body body = shootBall.body;
			if (shootBall.hits > shootLifetime) {
				Gdx.app.error("Launcher", "destroy shoot ball");
				game.world.destroyBody(body);
				game.addEffect(new AnimatedEffect(shootBall, 
						new Vector2(shootBall.getX(), shootBall.getY())));
				Bubble.playPop();
				Bubble.release(shootBall);
				shootBall = null;
			} else {
				final Vector2 velocity = body.getLinearVelocity();
				// Shots slower than 8 units/s are sped up by repeated factors of 1.5, keeping
				// direction. For example, 4 becomes 6, then 9. A stalled shot has no direction to
				// keep, so it is left as it is.
				if (velocity.len() < 8.0f && !velocity.isZero()) {
					while (velocity.len() < 8.0f) {
						velocity.scl(1.5f);
					}
					body.setLinearVelocity(velocity);
				}
				final Vector2 posV = body.getPosition();
				// 0.33 is the body's circle radius, so this puts the sprite's corner at the body
				// center minus the radius.
				shootBall.setPosition(posV.x - 0.33f, 
									  posV.y - 0.33f);
			}
		}

		// Measured from the shooter pivot on every call, even with no shot in flight;
		// updateSadState and the warning check in draw read the result.
		nearestDistance = game.nearestBodyDistance(pivotPos);
	}

	/**
	 * Plays once per waiting period; draw clears glowStarted when the seat stops being the next
	 * one to fill, so the glow can replay. It hides the glow, waits 0.5 s, fades it in while
	 * growing to 1.2 over 0.3 s, then springs back to scale 1.
	 */
	private void playGlow() {
		if (!glowStarted) {
			// play once
			glowStarted = true;
			Timeline.createSequence()
					.push(Tween.set(glowSprite, SpriteAccessor.ALPHA).target(0f))
					.push(Tween.set(glowSprite, SpriteAccessor.SCALE).target(1f, 1f))
					.pushPause(0.5f).beginParallel()
					.push(Tween.to(glowSprite, SpriteAccessor.ALPHA, 0.30f).target(1f))
					.push(Tween.to(glowSprite, SpriteAccessor.SCALE, 0.30f).target(1.2f, 1.2f))
					.end()
					.push(Tween.to(glowSprite, SpriteAccessor.SCALE, 0.30f).target(1f, 1f)
							.ease(Elastic.OUT))
					.start(actions);
		}

	}

	/**
	 * Spawns the ball 1.62 units out from the pivot along the aim. For angle 45 this is about 1.15
	 * units along each axis, with a starting velocity of 15 split the same way. The ball in the
	 * barrel takes the next ball's color, and a new random bubble goes onto the shield.
	 */
	final void launchBall() {
		final float c = MathUtils.cos(angle * MathUtils.degreesToRadians);
		final float s = MathUtils.sin(angle * MathUtils.degreesToRadians);
		final float x = pivotPos.x + 1.62f * c;
		final float y = pivotPos.y + 1.62f * s;
		shootBall = Bubble.ofColor(loadedBall.colorIndex);
		
		HexGrid.centerSprite(shootBall, new Vector2(x, y));
		
		
		Bubble.release(loadedBall);
		loadedBall = nextBall;
		loadedBall = Bubble.ofColor(nextBall.colorIndex);
		HexGrid.positionSprite(loadedBall, shooterOffset);
		loadedBall.setOrigin(rotateOrigin.x, rotateOrigin.y);
		loadedBall.setRotation(angle);

		Bubble.release(nextBall);
		nextBall = Bubble.randomBubble();

		nextBall.setBounds(shieldPos.x - 0.46f, 
						   shieldPos.y - 0.46f, 
						   0.92f, 0.92f);
		
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		// bullet turns on Box2D's continuous collision detection, so a fast ball does not pass
		// through thin bodies between steps.
		bodyDef.bullet = true;
		final Body body = game.world.createBody(bodyDef);
		final CircleShape circleShape = new CircleShape();
		circleShape.setRadius(0.33f);
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circleShape;
		fixtureDef.density = 1f;
		fixtureDef.friction = 0f;
		// No friction and full restitution make the ball bounce off walls without losing speed.
		fixtureDef.restitution = 1f;
		body.createFixture(fixtureDef);
		circleShape.dispose();
		body.setLinearVelocity(c * shootSpeed, s * shootSpeed);
		body.setUserData(shootBall);
		shootBall.body = body;
		// Read by setCooldown to hold the next shot until 500 ms after this launch.
		shootBall.timestamp = TimeUtils.nanosToMillis(TimeUtils.nanoTime());
		shootBall.player = owner;
		Bubble.playBounce();
	}

	/**
	 * Clamps the angle into the seat's 120-degree range before applying it, so onTouch can add any
	 * amount.
	 */
	final void applyRotation() {
		angle = Math.min(angle, maxAngle);
		angle = Math.max(angle, minAngle);
		dialSprite.setRotation(angle);
		highlightSprite.setRotation(angle);
		shooterSprite.setRotation(angle);
		loadedBall.setRotation(angle);
		// The eye turns a quarter as far as the barrel, starting 45 degrees past minAngle. For
		// seat 1: angle -15 gives 30, and angle 105 gives 60.
		eyeSprite.setRotation(((minAngle + 45) + (angle - minAngle) / 4));
	}

	/**
	 * Panic begins when a body comes within 2.41 units of the pivot. Only a change of state plays
	 * a sound or swaps the avatar, so calling this every frame does not repeat them.
	 */
	private void updateSadState() {
		final boolean shouldPanic = nearestDistance < 2.4099998f;
		if (shouldPanic != panicking) {
			panicking = shouldPanic;
			if (panicking) {
				// Cancels any shield-break animation still running, since the ice is showing
				// again.
				explodeTime = -1;
				Assets.deadSound.play();
				// avatar to sad
				ballSprite.setRegion(BattleNotifier.avatarRegion("sad_" + avatarName));
				Timeline.createSequence()
						.beginParallel()
						.push(Tween.to(frozenBackSprite, SpriteAccessor.SCALE, 0.2f).target(1.2f, 1.2f))
						.push(Tween.to(frozenFrontSprite, SpriteAccessor.SCALE, 0.2f).target(1.2f, 1.2f))
						.end()
						.beginParallel()
						.push(Tween.to(frozenBackSprite, SpriteAccessor.SCALE, 0.1f).target(1.0f, 1.0f))
						.push(Tween.to(frozenFrontSprite, SpriteAccessor.SCALE, 0.1f).target(1.0f, 1.0f))
						.end()
						.start(actions);

			} else {
				// Leaving panic starts the break animation that draw advances from zero.
				explodeTime = 0f;
				Assets.reviveSound.play();
				ballSprite.setRegion(BattleNotifier.avatarRegion(avatarName));
			}
		}
    }
	/**
	 * Uses region when the seat has an owner and alternative when it has none. It orients the
	 * sprite like the launcher art and centers it on half the world size, oriented for this seat.
	 */
	public Sprite createSprite(final TextureRegion region, final TextureRegion alternative) {
		Sprite result;
		if(this.owner!=null){
			result = new Sprite(region); 
		}else{
			result = new Sprite(alternative); 
		}
		if (this.playerIndex%2 == 1){
			result.setRotation((playerIndex-1) * 90);
		}else if(this.playerIndex == 2){
			result.setFlip(true, false);
		}else{
			result.setFlip(false, true);
		}
		HexGrid.centerSprite(result, Positions.orient(GameConfig.worldSize.cpy().scl(0.5f), playerIndex));
		return result;
	}

	/**
	 * Plays the show sound on every call, so each sprite created here is announced.
	 */
	public Sprite createSpriteAt(final TextureRegion region, final Vector2 pos) {
		Sprite result = new Sprite(region); 
		HexGrid.centerSprite(result, Positions.orient(pos, playerIndex));
		BattleNotifier.showSound.play();
		return result;
	}

	public void detach() {
		// This does nothing when there is no owner. The fixture destroyed here is the one attach
		// created.
		if (this.owner != null) {
			this.owner.removeInput(inputProcessor);
			this.owner = null;
			this.game.groundBody.destroyFixture(this.sensorFixture);
			this.active = false;
		}
	}

	/**
	 * The score sound plays at 0.3 volume on every call, including a zero increment.
	 */
	public void addScore(final int incr){
		this.score += incr;
        Assets.scoreSound.play(0.3f);
	}

	/**
	 * Also the per-frame update: it advances the clock, tweens, shot ball and panic state before
	 * painting. Without an owner only the glow and bonus icon can be drawn, and the tweens still
	 * run.
	 */
	public void draw(final SpriteBatch batch, float deltaTime) {
		elapsedTime += deltaTime;

		// Before the game starts, the glow marks the seat that the next player will take: with
		// expectedPlayers at 1, seat 2 glows.
		if (!this.game.isStarted() && game.expectedPlayers + 1 == this.playerIndex) {
			if (this.playerIndex!=1){
				playGlow();
			}
	        glowSprite.draw(batch);
		} else {
			glowStarted = false;
		}
		
		if(this.game.isStarted() && !this.game.isFailed() && game.roundPlayerCount == 0 && playerIndex == 3){
			// bonus icon
			bonusSprite.draw(batch);
		}

		// The single update point for every tween on this seat, including the shoot squash whose
		// callback fires the ball.
		actions.update(deltaTime);

		if (this.owner != null) {
			// A seat with an owner that is not active shows only its front sprite and skips every
			// state update.
			if (!this.active) {
	            frontSprite.draw(batch);
				return;
			}
			// update states
			if (game.isStarted()) {
				// Counts only once the game has started, which is what holds shoot back for its
				// first half second.
				chargeTime += deltaTime;
			}
			updateShootBall();
			updateSadState();
			// render
			if (game.isStarted()) {
				if (panicking && !this.game.resultView.isRevealed()) {
					// detects bubbles nearby
					frozenBackSprite.draw(batch);
				} else if (nearestDistance < 3.3999999f && !this.game.isFailed()) {
					if (this.elapsedTime % 1.0f < 0.5) {
				        warnSprite.draw(batch);
					}
					if ((this.elapsedTime - this.lastWarnTime) > 2.0f) {
						this.lastWarnTime = this.elapsedTime;
				        Assets.warningSound.play();
					}
				}
			}
			// Back, shooter, front, then eye, so the barrel sits between the two layers of
			// launcher art.
			backSprite.draw(batch);
	        shooterSprite.draw(batch);
	        frontSprite.draw(batch);
	        eyeSprite.draw(batch);
	        
			final SpriteBatch b = batch;
			if(this.owner!=null){
		        // Draws the owner's avatar as a 0.8 by 0.8 square centered on avatarPosition.
		        b.draw(this.owner.avatar, this.avatarPosition.x - 0.4f, this.avatarPosition.y - 0.4f, 0.8f, 0.8f);
			}else{
		        b.draw(Assets.defaultAvatarRegion, this.avatarPosition.x - 0.4f, this.avatarPosition.y - 0.4f, 0.8f, 0.8f);
			}

			// small avatar frame
	        avatarFrameSprite.draw(batch);
			
			game.isStarted();
			if (!this.game.resultView.isRevealed()) {
				BattleNotifier.nameFont.setColor(Color.BLACK);
				BattleNotifier.nameFont.draw(batch, this.owner.displayName, this.scoreTextPos.x, this.scoreTextPos.y);
		        scoreBadge.draw(batch);
				BattleNotifier.scoreFont.setColor(this.color);
				BattleNotifier.scoreFont.draw(batch, Integer.toString(this.score), this.scorePos.x, this.scorePos.y);
		        wheelSprite.draw(batch);
			}

			// ready animation
			if (!game.isStarted()) {
				if (!this.owner.isPaused()) {
	            	// blinkTime advances by blinkSpeed per frame, not by deltaTime. After
	            	// reverseBlink it runs backward, and once it drops below zero the animation is
	            	// no longer drawn.
	            	if (blinkTime >= 0) {// [0,+INF)
	            		blinkTime += blinkSpeed;
	            		TextureRegion keyFrame = readyAnimation.getKeyFrame(blinkTime);
	            		float width = keyFrame.getRegionWidth()*0.01f;
	            		float height= keyFrame.getRegionHeight()*0.01f;
						b.draw(keyFrame, 
	            				this.avatarPos.x - width/2,
	    		            	this.avatarPos.y - height/2,
	    		            	width,
	    		            	height);
	            	}
					// On reaching the end the owner is paused, and from then on the else branch
					// holds the last frame.
					if(blinkTime >= readyAnimation.getAnimationDuration()){
						this.owner.pause();
					}
				} else {
					TextureRegion keyFrame = readyAnimation.getKeyFrame(readyAnimation.getAnimationDuration());
					float width = keyFrame.getRegionWidth()*0.01f;
					float height= keyFrame.getRegionHeight()*0.01f;
					b.draw(keyFrame, 
							this.avatarPos.x - width/2,
					    	this.avatarPos.y - height/2,
					    	width,
					    	height);
				}
			}

			// launch textures
			if (game.isStarted() && !this.game.isFailed()) {
	            loadedBall.draw(batch);
	            nextBall.draw(batch);
	            // shooting bubble
	            
	            if (shootBall != null) {
					shootBall.draw(batch);
				}
			}

			// ice shield breaking animation
			if (game.isStarted() && !this.game.isFailed()) {
				if (!panicking) {
					// explodeTime grows by deltaTime until it passes the animation length, which
					// ends the break animation; -1 keeps it off.
					if (explodeTime >= 0 && explodeTime <= explodeAnimation.getAnimationDuration()) {
						explodeTime+=deltaTime; // [0, max]
						TextureRegion keyFrame = explodeAnimation.getKeyFrame(explodeTime);
						// A new sprite is built for each frame of the break animation and centered
						// on the shield.
						Sprite result = new Sprite(keyFrame);
			        	HexGrid.centerSprite(result, frozenPos);
			        	result.setAlpha(0.8f);
			            result.draw(batch);
					}
				}
			}

			// explicitly renders sad state
			if (game.isStarted() && panicking && !this.game.resultView.isRevealed()) {
				// The front ice layer is drawn after the loaded and next balls so the shield
				// covers them while panicking.
				frozenFrontSprite.draw(batch);
			}

			// extra effect sprites
			for (final Sprite effect : effects) {
				effect.draw(batch);
			}

			if (this.owner != null) {
				this.owner.render(batch);
				if (!game.isStarted()) {
					// The ready banner shows while the owner is paused and the game has not
					// started, which follows the end of the ready animation.
					if (this.owner.isPaused()) {
				        bannerSprite.draw(batch);
					}
				}
			}
			
			if (away) {
	            awayStatusSprite.draw(batch);
				// The away hint shows only for the first 3 s of an absence. setAway
				// restarts the count.
				this.awayTime += deltaTime;
				if (this.awayTime < 3.0f) {
					awayHintSprite.draw(batch);
				}
			}

			// The share hint stays for 5 s, then hideShareHint runs, which needs an owner.
			if (shareHintTime >= 0.0f) {
	            shareHintSprite.draw(batch);
				this.shareHintTime += deltaTime;
				if (this.shareHintTime > 5.0f) {
					hideShareHint();
				}
			}
		}
	}

	/**
	 * Sets owner first because attach uses it to register the input processor.
	 */
	public void setOwner(GameScreen owner) {
		this.owner = owner;
		attach();
	}

	private float awayTime;
	/**
	 * Needs an owner, since it resumes the owner's buttons.
	 */
	void hideShareHint() {
		this.shareHintTime = -1.0f;
		this.owner.resumeButtons();
	}

	@SuppressWarnings("incomplete-switch")
	public void onTouch(final PanEvent pe) {
		if (pe.state == GestureState.kEnd) {
			shoot();
		} else if (pe.state == GestureState.kMove) {
			// The doubled deltaX is cut to an int before it is combined, so fractions of a pan
			// step are dropped.
			int delta = (int) (2 * pe.deltaX);
			float signedDist = 0;
			switch (this.playerIndex) {
			case 1:
				signedDist = (-delta - pe.deltaY) / 2.0f;
				break;
			case 2:
				signedDist = (-delta + pe.deltaY) / 2.0f;
				break;
			case 3:
				signedDist = (+delta + pe.deltaY) / 2.0f;
				break;
			case 4:
				signedDist = (+delta - pe.deltaY) / 2.0f;
				break;
			}
			angle += signedDist * 1.5f * 0.5f;
			applyRotation();
		}
	}

	/**
	 * Pops the front art to 1.3 over 0.2 s and eases it back with an elastic curve over 0.8 s,
	 * then hands control to a ReadyListener.
	 */
	public void playWarning() {
		{
			final Timeline seq = Timeline.createSequence()
					.push(Tween.to(this.frontSprite,
							SpriteAccessor.SCALE, 0.2f).target(1.3f, 1.3f))
					.push(Tween.to(this.frontSprite, 
							SpriteAccessor.SCALE, 0.8f).target(1f, 1f).ease(Elastic.IN))
					.setCallback(new ReadyListener(this));
			seq.start(this.actions);
		}
	}

	/**
	 * Refuses to fire while locked, while a shot is in flight or still squashing, while panicking,
	 * before the start, after a failure, in the first 0.5 s of the round, or before the cooldown
	 * time.
	 */
	public void shoot() {
		if (locked) return;

		if (shootBall != null) return;

		if (panicking) return;
		if (!game.isStarted()) {
			return;
		}
		if (game.isFailed()) {
			return;
		}
		if (chargeTime < 0.5f) {
			return;
		}
		
		if(TimeUtils.nanosToMillis(TimeUtils.nanoTime()) < nextShootTime){
			return;
		}

		Gdx.app.log("Launcher", "shootBall()");
		// Marks the loaded ball as the pending shot, so a second shoot call is refused and
		// destroyBall can tell the squash apart from a flying ball.
		shootBall = loadedBall;
		{
			// Shrinks the shooter and ball to 0.9 and back, 0.05 s each, then calls the
			// LaunchListener, 0.1 s after the tap.
			final Timeline seq = Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(shooterSprite, 
							SpriteAccessor.SCALE, 0.05f).target(0.9f, 0.9f))
					.push(Tween.to(loadedBall, 
							SpriteAccessor.SCALE, 0.05f).target(0.9f, 0.9f))
					.end()
					.beginParallel()
					.push(Tween.to(shooterSprite, 
							SpriteAccessor.SCALE, 0.05f).target(1.0f, 1.0f))
					.push(Tween.to(loadedBall, 
							SpriteAccessor.SCALE, 0.05f).target(1.0f, 1.0f))
					.end()
					.setCallback(new LaunchListener(this));
			seq.start(this.actions);
		}
	}

	/**
	 * The next shot is allowed at the later of now plus 300 ms and the launch plus 500 ms. A ball
	 * launched at 1000 ms and ended at 1100 ms gives max(1400, 1500) = 1500.
	 */
	public void setCooldown(){
		if(shootBall != null){
			nextShootTime = Math.max(TimeUtils.nanosToMillis(TimeUtils.nanoTime())+300L, shootBall.timestamp+500L);
		}else{
			nextShootTime = TimeUtils.nanosToMillis(TimeUtils.nanoTime())+300L;
		}

		// Only the reference is dropped here, so the next shoot call is no longer blocked by this
		// ball.
		shootBall = null;
	}

	public boolean isPanicking() {
		return this.panicking;
	}

	/**
	 * Clears the score and the clocks whatever the seat's state. The ball queue, avatar, effects
	 * and owner are reset only when an owner is present; the away flag, blink state and
	 * nextShootTime stay as they were.
	 */
	public void reset() {
		// player properties
		this.score = 0;
		// state
		elapsedTime = 0.0f;
		chargeTime = 0.0f;
		lastWarnTime = 0.0f;
		 awayTime = 0.0f;
		shareHintTime = -1.0f;
		this.locked = false;
		if (this.owner != null) {
			destroyBall();
			// The color limit is set back to 4 before new bubbles are drawn, matching the
			// constructor.
			Bubble.setMaxColor(4);
			loadedBall = Bubble.randomBubble();
			HexGrid.positionSprite(loadedBall, shooterOffset);
			loadedBall.setOrigin(rotateOrigin.x, rotateOrigin.y);
			loadedBall.setRotation(angle);
			nextBall = Bubble.randomBubble();
			nextBall.setBounds(shieldPos.x - 0.46f, 
							   shieldPos.y - 0.46f, 
							   0.92f, 0.92f);
			ballSprite.setRegion(BattleNotifier.avatarRegion(avatarName));
			effects.clear();
			panicking = false;
			this.owner.reset();
		}
	}

	public void destroyBall() {
		if (shootBall != null) {
			if (shootBall == loadedBall) {
				// Still in the squash after shoot: the ball has no body yet, and the launch is
				// called off.
				actions.killTarget(loadedBall);
				shooterSprite.setScale(1.0f);
				loadedBall.setScale(1.0f);
			} else {
				// A flying ball has a body, which must leave the world before the bubble goes back
				// to the pool.
				game.world.destroyBody(shootBall.body);
				Bubble.release(shootBall);
			}
			shootBall = null;
		}
	}

	public Vector2 getPivot() {
		return this.pivot;
	}

	/**
	 * blocks shooting until {@link #unlock()} is called
	 */
	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}

	public boolean hasOwner(){
		return owner != null;
	}

	public void showShareHint() {
		// Any value of zero or more marks the share hint as shown.
		shareHintTime = 0.01f;
	}

	/**
	 * shows the away sprites
	 */
	public void setAway() {
		awayTime = 0.0f;
		away = true;
	}

	public void clearAway() {
		away = false;
	}

	/**
	 * Restarts from zero only when the animation is stopped, so calling it after reverseBlink
	 * turns it forward again from where it is. It advances one thirtieth per frame.
	 */
	public void startBlink() {
		if (this.blinkTime < 0.0f) {
			this.blinkTime = 0.0f;
		}
		this.blinkSpeed = 0.033333335f;
	}

	/**
	 * Runs the ready animation backward at the same per-frame speed until blinkTime goes below
	 * zero.
	 */
	public void reverseBlink() {
		this.blinkSpeed = -0.033333335f;
	}

	/**
	 * A negative blinkTime hides the ready animation in draw until startBlink runs again.
	 */
	public void stopBlink() {
		this.blinkTime = -1.0f;
		this.blinkSpeed = 0.0f;
	}

}
