/*
 * Runs one campaign level of a bubble game as a libGDX Screen. It builds a staggered grid of
 * colored balls, each backed by a kinematic Box2D body, inside a scene2d Group that drifts
 * sideways. Each frame it steps the stage, the physics world and the tweens, then draws layered
 * sprites. Play moves through GameState values: kPrepre waits for joined players to mark ready, a
 * countdown of sprites leads into kStart, and a Timer task from scheduleTransition leaves the
 * screen after a win or fail. bodiesToRemove and pendingBalls are cleared at the start of each
 * frame and read only after the physics step, so they carry only what was added during that frame.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.bravoro.bubbles.AnimatedEffect;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.BubbleGame;
import com.bravoro.bubbles.EffectSprite;
import com.bravoro.bubbles.MainMenuScreen;
import com.bravoro.effects.EffectRenderer;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import bravoro.sbrc.SessionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CampaignScreen implements Screen {

	/**
	 * Drives every Timeline and Tween started here; it advances once per frame in render, in every
	 * state.
	 */
	private final TweenManager tweenManager = new TweenManager();

    private static final double sqrt3 = Math.sqrt(3.0);
    /**
     * About 57.16 px: the horizontal distance between neighbouring columns of a hex grid whose
     * balls sit 66 px apart vertically. All board scrolling moves by multiples of it.
     */
    static final double columnSpacing = 33.0 * sqrt3;

    // height below which the warning is shown
    private static final float kWarningDis = 492f;
    
    /**
     * Score digits are drawn left to right starting here, each shifted by its own width times its
     * index.
     */
    private static final Vector2 scorePosition = new Vector2(898, 994);

    /**
     * Centers for the decorative pulsing sprites; initLayout moves each by a random offset of up
     * to 50 px on either axis.
     */
    private static final Vector2 spawnPoints[] = {
        new Vector2(500, 600),
        new Vector2(1000, 350),
        new Vector2(1500, 750),
    };
    
    /**
     * Actor plus kinematic body placed just past column 0, which is the rightmost column.
     */
    BodyActor endWall;

    final Array<Sprite> decorSprites = new Array<>();

    /**
     * Live balls on the board, reachable by id and by iterator; pop, win and fail removal all go
     * through it.
     */
    final IdIndexedArray ballGrid = new IdIndexedArray();
    final World physicsWorld;
    private boolean hitCenter;
    final Body wallBody;

    final Array<Bubble> bodiesToRemove = new Array<>();
    final Array<BallActor> pendingBalls = new Array<>();

    /**
     * Holds exactly the two launchers made in the constructor; playersByName maps only joined
     * player ids to them.
     */
    final Array<Launcher> players = new Array<>(2);
    final HashMap<String, Launcher> playersByName = new HashMap<>();

    private final Array<AnimatedEffect> popEffects = new Array<>();
    /**
     * Drawn after everything else each frame, so these sprites sit on top.
     */
    final Array<Sprite> overlaySprites = new Array<>();
    
    private final int level;
    private final int columnCount;
    private final TweenCallback showCountdown2Listener = new ReturnListener(this);
    final TweenCallback showCountdown1Listener = new RoundEndListener(this);
    final TweenCallback startRoundListener = new ShotFinishedListener(this);
    final TweenCallback startSoundListener = new ShotSoundListener(this);
    final BubbleGame game;
    private final int targetFps = 60;
    /**
     * Sum of ballCounts over the first colorCount entries: 40 with 4 colors, 45 with 5. It is the
     * draw range of pickRandomColor.
     */
    private int totalWeight;
    /**
     * In kPrepre each joined player adds 1 if ready and subtracts 1 if not. It is reset to 0 each
     * frame until every player is ready.
     */
    private int matchedCount;
    private final StretchViewport viewport;
    private final Stage stage;
    private final Group actorGroup;

    private int colorCount;
    private float boardWidth;
    private float rowY;
    final Sprite centerSprite;
    final Sprite fanfareSprite;
    final Sprite countdown1Sprite;
    final Sprite countdown2Sprite;
    private final Sprite countdown3Sprite;
    
    /**
     * Advances only in kStart; the scroll timers and warning blink are measured against it.
     */
    float elapsedTime;
    private float lastFastMoveTime;
    private float lastSlowMoveTime;
    private Timer.Task transitionTask;
    /**
     * How long the lowest ball has stayed under the loss limit; it is reset whenever the ball
     * rises back above it.
     */
    private float dangerTime;
    
    private final OrthographicCamera camera;
    private long lastFrameTime;
    private final Box2DDebugRenderer debugRenderer;
    private Sprite background;
    private Sprite warningSprite;
    private float lastWarningTime;
    /**
     * Minimum ball y seen this frame. It is reset to Float.MAX_VALUE at the start of each kStart
     * frame and lowered through trackLowestBall.
     */
    private float lowestBallY;
    private int lowestBallIndex;

    private int score;
    private final Image headerImage;
    int playerCount;
    private boolean introDone;
    private final float startOffset;
    private final int startIndex;
    private final boolean pendingFlag;
    private final int maxShots;
    private final String logPrefix;
    private boolean logPrinted;
    private JsonValue logData;
    
    GameState state;

	private Timeline spriteTween;

    /**
     * Relative weight of each color for random picks; only the first colorCount entries are used.
     */
    private static final int[] ballCounts = new int[] {
            10, 10, 10, 10, 5, 3, 2,
    };

	private final EffectRenderer effects;

	/**
	 * Combo badges are static and rebuilt by every constructor, so each new screen replaces the
	 * previous one's images.
	 */
	public static Image badgeFirst;

	public static Image badgeSecond;

	/**
	 * Indexed by combo count minus one, for counts 2 through 7, in render.
	 */
	public static Image[] badgeSlots = new Image[7];

    /**
     * Gathers the panels of launchers that have one and hands them to a SwitchScreenTask run after
     * delay seconds. The task is kept so dispose can cancel it.
     */
    private void scheduleTransition(float delay, boolean success) {
        final Array<PlayerPanel> panels = new Array<>();
        for (Launcher p : players) {
            PlayerPanel panel = p.getPanel();
            if (panel != null) {
                panels.add(panel);
            }
        }
        transitionTask = new SwitchScreenTask(this, panels, success);
        Timer.schedule(transitionTask, delay);
    }

    /**
     * A radius of 0.33 is 33 px at the 0.01 pixel-to-meter scale, matching 66 px balls. The shape
     * is disposed after createFixture, because Box2D copies it into the fixture.
     */
    private void addBallPhysics(BallActor ballActor) {
        CircleShape circle = new CircleShape();
        circle.setRadius(0.32999998f);

        // Create a fixture definition to apply our shape to
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;

        createBallBody(ballActor, fixtureDef);

        circle.dispose();
    }

    private void createBallBody(BallActor ballActor, FixtureDef fixtureDef) {
        BodyDef bodyDef = new BodyDef();
        // Kinematic bodies are not pushed by collisions; only code moves them.
        bodyDef.type = BodyType.KinematicBody;
        // Stage position of the actor's origin. Adding 33 px moves it to the ball's center, and
        // multiplying by 0.01 turns pixels into the meters the 19.2 by 10.8 camera uses.
        Vector2 stagePos = ballActor.localToStageCoordinates(Vector2.Zero.cpy());
        if(ballActor.column == 0)
        	Gdx.app.error("Campaign", "pos yy: " + (stagePos.y + 33f) * .01f);
        bodyDef.position.set((stagePos.x + 33f) * .01f, (stagePos.y + 33f) * .01f);
        Body body = physicsWorld.createBody(bodyDef);
        body.createFixture(fixtureDef);
        // Lets contact handling get from a body back to its actor.
        body.setUserData(ballActor);
        ballActor.setBody(body);
    }

    /**
     * Two independent timers. The fast move shifts the group left by ten columns (about 571.6 px)
     * over 3 s, at most every 3 s, while lowestBallY is at least 1600. That includes frames where
     * no ball reported, since the value then stays Float.MAX_VALUE. The slow move pushes right by
     * one column over 5 s, at most every 10 s, while the lowest ball is at or below kWarningDis.
     */
    private void scrollBoard(float delta) {
        if(elapsedTime - lastFastMoveTime >= 3 && lowestBallY >= 1600) {
	        lastFastMoveTime = elapsedTime;
	        SequenceAction seq = Actions.sequence(Actions.moveBy(-(float) columnSpacing * 10, 0, 3f, Interpolation.pow2));
	        actorGroup.addAction(seq);
	        Gdx.app.error("test", "moveFast");
	    }
    	if(elapsedTime - lastSlowMoveTime >= 10 && lowestBallY <= kWarningDis) {
    		Gdx.app.error("test", "mEndPos: " + lowestBallY+ ", kWarningDis: " + kWarningDis);
    		lastSlowMoveTime = elapsedTime;        
    		SequenceAction sequenceAction = Actions.sequence(Actions.moveBy((float) columnSpacing, 0, 5f));
            actorGroup.addAction(sequenceAction);
            Gdx.app.error("test", "slowDown");
    	}
    }

	/**
	 * Joins the nicknames of joined players with no separator, in HashMap iteration order. Every
	 * launcher in playersByName must have a panel.
	 */
	final void saveSelections() {
        StringBuffer buf = new StringBuffer();
        for (Launcher l : playersByName.values()) {
            buf.append(l.getPanel().nickname);
        }

        Assets.setPlayerNames(buf.toString());
    }

    /**
     * Resets the timers and sets state to kInit, then builds the background, decor, HUD bars and
     * icons, and finally the board. It needs Assets.load to have run first.
     */
    private void initLayout() {
        state = GameState.kInit;
        elapsedTime = 0f;
        lastFastMoveTime = 0f;
        lastSlowMoveTime = 0;
        dangerTime = 0f;

        background = new Sprite(Assets.backgroundRegion);
        background.setSize(1920, 1080);

        decorSprites.clear();
        for (Vector2 spawnPoint : spawnPoints) {
        	// MathUtils.random(100) is inclusive, so each offset falls between -50 and 50.
        	int randomX = MathUtils.random(100) - 50;
        	int randomY = MathUtils.random(100) - 50;
            Vector2 v = spawnPoint.cpy().add(randomX, randomY);
            Sprite sprite = new Sprite(Assets.spawnRegion);
            sprite.setPosition(v.x, v.y);
            sprite.setScale(0.6f + MathUtils.random(0.2f));
            decorSprites.add(sprite);
            float duration = 2.0f + MathUtils.random(2.0f);
            float scaleStart = 0.4f + MathUtils.random(0.2f);
			// Each decor sprite shrinks and fades at the same time, then plays back, repeating
			// forever (-1). Each sprite gets its own random 2–4 s duration.
			Timeline action = Timeline.createSequence().beginParallel().push(Tween.to(sprite, SpriteAccessor.SCALE, duration).target(scaleStart, scaleStart))
					.push(Tween.to(sprite, SpriteAccessor.ALPHA, duration).target(0.0f)).end().repeatYoyo(-1, 0.0f);
            action.start(tweenManager);
        }
        
        Image topBarImage = new Image(Assets.borderRegion);
        topBarImage.setPosition(0, 970);
        stage.addActor(topBarImage);
        
        Image bottomBarImage = new Image(Assets.borderRegion);
        bottomBarImage.setPosition(0, 130);
        stage.addActor(bottomBarImage);
        
        Image levelImage = new Image(Assets.getLevelRegion(level));
		levelImage.setPosition(81, 992);
		stage.addActor(levelImage);
		
		Image scoreImage = new Image(Assets.scoreIconRegion );
		scoreImage.setPosition(770, 980);
		stage.addActor(scoreImage);
		
        warningSprite = new Sprite(Assets.warningRegion);
        warningSprite.setPosition(0, 145);
        buildBoard();
    }

    /**
     * Puts three edges on the static wallBody: a floor at 1.45 m (145 px), a ceiling 1.1 m below
     * the stage top, and a left side at x 0. The right side is open, and the end wall stands near
     * column 0 instead.
     */
    private void createWalls() {
        EdgeShape edgeShape = new EdgeShape();
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = edgeShape;

        float w = stage.getWidth() * .01f; // 1920
        float h = stage.getHeight() * .01f; // 1080

        Vector2 bottomLeft = new Vector2(0.0f, 1.4499999f);
        Vector2 bottomRight = new Vector2(40.0f, 1.4499999f);
        Vector2 topRight = new Vector2(40.0f, h - 1.1f);
        Vector2 topLeft = new Vector2(0.0f, h - 1.1f);

        // One EdgeShape is reused; each createFixture copies the vertices set just before it.
        edgeShape.set(bottomLeft, bottomRight);
        wallBody.createFixture(fixtureDef);

        edgeShape.set(topRight, topLeft);
        wallBody.createFixture(fixtureDef);

        edgeShape.set(topLeft, bottomLeft);
        wallBody.createFixture(fixtureDef);
    }

    /**
     * columnCount is 3*level+6, so levels up to 7 (27 columns) get the wider 1500 base and 4
     * colors, and level 8 (30 columns) onward get 1000 and 5. Example: level 1 gives 9 columns, 4
     * colors and boardWidth = 1500 + 57.16*8 ≈ 1957.3.
     */
    private void buildBoard() {
    	if (columnCount < 30) {
            boardWidth = 1500;
            colorCount = 4;
        } else {
            boardWidth = 1000;
            colorCount = 5;
        }
    	
        Gdx.app.error("Campaign", "mColumns: " + columnCount + ", colors: "+colorCount);

        // Colors are 0-based on the ball side; grid values are 1-based, which is why BallActor
        // gets grid value minus one.
        Bubble.setMaxColor(colorCount - 1);
        Gdx.app.error("Campaign", "Ball kinds: " + Bubble.getMaxColor());

        boardWidth += columnSpacing * (columnCount-1);
        actorGroup.setBounds(0, 0, boardWidth, stage.getHeight());
        
        // end wall
        createEndWall();

        totalWeight = 0;
        for(int i=0; i<colorCount; i++)
            totalWeight += ballCounts[i];

        int rows = 12;

        // Two spare rows keep y+tick within bounds: y runs 1..12 and tick is ±1, so indexes stay
        // in 0..13.
        int grid[][] = new int[columnCount][rows+2];

        // Create a physics shape
        CircleShape circle = new CircleShape();
        circle.setRadius(0.32999998f);

        // Create a fixture definition to apply our shape to
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        
        // Generate level
        int tick = -1;
        for (int column=0; column < columnCount; ++column) {
            rowY = tick>0?143:110;
        	rowY = stage.getHeight() - rowY;
            System.out.print("Column " + column + ":");
            for (int y=1; y<=rows; ++y) {
                // Past column 0, a cell can be filled only if the previous column has a ball in
                // the same row or the diagonal row y+tick. Every ball therefore chains back to
                // column 0.
                if (column == 0 || grid[column-1][y] > 0 || grid[column-1][y+tick] > 0) {
                    // A draw of 0 out of 0..5 leaves the cell empty, about one time in six.
                    int rnd = MathUtils.random(5);
                    // Column 0 row 6 always gets a ball and keeps the value -1 rather than a
                    // random color, so its actor is built with -2. Because -1 is not > 0, column 1
                    // does not count it as a neighbour.
                    if (column == 0 && y == 6) {
                        grid[column][y] = -1;
                        rnd = 1;
                    }

                    if (rnd > 0) {
                        if (grid[column][y] == 0) {
                            grid[column][y] = pickRandomColor();
                        }

                        // A 0 from pickRandomColor leaves the cell without a ball.
                        if (grid[column][y] == 0) {
                            continue;
                        }
                        
                        // x shrinks as column grows, so column 0 is rightmost at boardWidth and
                        // later columns extend left.
                        float posx = (float) (boardWidth - columnSpacing * column);
                        // Each row is one ball height (66 px) below the previous.
                        float posy = rowY - 66 * y;
                        BallActor ballActor = new BallActor(this, column, y, posx, posy, grid[column][y]-1);
                        actorGroup.addActor(ballActor);

                        // All balls share this fixtureDef and circle; the circle is disposed only
                        // after the loop.
                        createBallBody(ballActor, fixtureDef);

                        ballGrid.addIndexed(ballActor);
                    }
                }
                System.out.print(" " + grid[column][y]);
            }

            tick = -tick;
        }

        circle.dispose();
        // Installed once every board body exists.
        physicsWorld.setContactListener(new BallContactListener(this));
    }

    /**
     * The actor sits at boardWidth+66. The box body is 0.1 m half-wide and as tall as the stage,
     * centered at (boardWidth+66)*0.01+0.1, so its left face lines up with the actor's x. Example:
     * boardWidth 1957.3 gives a center x of about 20.33 m.
     */
    private void createEndWall() {
	    endWall = new BodyActor(boardWidth + 66, 159, Assets.wallRegion);
	    actorGroup.addActor(endWall);
	    	    
	    float h = stage.getHeight() * .01f; // 1080
	    float x = (boardWidth + 66f) * .01f + 0.099999994f;

        PolygonShape endWallShape = new PolygonShape();
        endWallShape.setAsBox(0.099999994f, h / 2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = endWallShape;
	  		    
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.KinematicBody;
        bodyDef.position.set(x, h / 2);
        Body body = physicsWorld.createBody(bodyDef);
        body.createFixture(fixtureDef);
        body.setUserData(endWall);
        endWall.setBody(body);
	}

	/**
	 * Pops every remaining ball: its body is destroyed, an effect and sound are played, and it is
	 * dropped from the grid and the stage. The successful transition follows after 3 s.
	 */
	private void onWin() {
	    state = GameState.kWin;
	    com.bravoro.bubbles.Assets.reviveSound.play();
	    
	    Iterator<BallActor> it = ballGrid.iterator();
        while (it.hasNext()) {
        	BallActor ba = it.next();
        	physicsWorld.destroyBody(ba.getBody());
        	popEffects.add(new AnimatedEffect(ba.color, 36, ba.getLastPosition()));
        	Bubble.playPop();
        	ballGrid.removeById(ba.getKey());
            it.remove();
            ba.remove();
        }
        scheduleTransition(3.0f, true);
	}
	
	/**
	 * Acts only from kStart, so a second call or a call after a win does nothing. Balls fall away
	 * instead of popping, the grid is emptied, and the failing transition follows after 5 s.
	 */
	private void onFail() {
		if (state == GameState.kStart) {
	        state = GameState.kFail;
	        com.bravoro.bubbles.Assets.deadSound.play();
	        
	        for (Iterator<BallActor> iterator = ballGrid.iterator(); iterator.hasNext(); ) {
	        	BallActor ba = iterator.next();
	        	ba.fallAway(lowestBallIndex);
	        }
	        ballGrid.clear();

	        scheduleTransition(5.0f, false);
		 }
	}

    /**
     * Posts a LoadNextRoundTask to run on the render thread when "LegacyRc" has not joined and
     * fewer than two players have. render calls this on every frame ENTER is held while
     * playerCount is 0, so holding the key posts it repeatedly.
     */
    private void checkLegacyPlayer() {
        if (!playersByName.containsKey("LegacyRc") && playerCount < 2) {
            String uuid = "LegacyRc";
            Gdx.app.error("Campaign", "uuid: " + uuid);
            Gdx.app.postRunnable(new LoadNextRoundTask(this));
        }
    }

	/**
	 * Weighted pick returning a 1-based color. Example with weights 10,10,10,10: rnd 23 drops by
	 * 10 to 13, then by 10 to 3, and 3 < 10 gives color 3. totalWeight must be positive.
	 */
	public int pickRandomColor() {
		int rnd = MathUtils.random(totalWeight-1);
		int c = 0;
		for (int i = 0; i < colorCount; i++) {
			if (rnd < ballCounts[i]) {
				c = i + 1;
				break;
			} else {
				rnd -= ballCounts[i];
			}
		}
		return c;
	}

	/**
	 * Hides the fanfare, waits delay seconds, fades it in while growing it to 1.2 over 0.4 s, then
	 * fades it out over 0.2 s. HeaderRemovingListener runs at the end. Each call appends both
	 * sprites to overlaySprites again.
	 */
	public void showFanfare(float delay) {
        fanfareSprite.setAlpha(0.0f);

        Timeline.createSequence().push(Tween.set(fanfareSprite, SpriteAccessor.ALPHA).target(0.0f))
                .push(Tween.set(fanfareSprite, SpriteAccessor.SCALE).target(1.0f, 1.0f)).pushPause(delay).beginParallel()
                .push(Tween.to(fanfareSprite, SpriteAccessor.ALPHA, 0.40f).target(1.0f).ease(Sine.INOUT))
                .push(Tween.to(fanfareSprite, SpriteAccessor.SCALE, 0.40f).target(1.2f, 1.2f).ease(Sine.IN)).end()
                .push(Tween.to(fanfareSprite, SpriteAccessor.ALPHA, 0.2f).target(0.0f).ease(Sine.INOUT))
                .setCallback(new HeaderRemovingListener(this)).start(tweenManager);

	     overlaySprites.add(centerSprite);
	     overlaySprites.add(fanfareSprite);
	}

	/**
	 * Keeps the smallest y reported since the last reset, and the column it came from, which
	 * onFail passes to fallAway.
	 */
	public void trackLowestBall(float ballY, int column) {
		if(lowestBallY > ballY) {
			lowestBallY = ballY;
			lowestBallIndex = column;
		}
	}

	/**
	 * Fades the sprite in from 0.8 to full scale over 0.5 s after delay, then out over 0.3 s.
	 * SpriteRemovingListener then gets the sprite and the next listener, which chains the
	 * countdown steps. spriteTween keeps only the latest timeline.
	 */
	public void showSpriteThen(float delay, Sprite sprite, TweenCallback listener) {
		sprite.setAlpha(0.0f);
	    spriteTween = Timeline.createSequence().push(Tween.set(sprite, SpriteAccessor.ALPHA).target(0.0f))
	            .push(Tween.set(sprite, SpriteAccessor.SCALE).target(0.8f, 0.8f)).pushPause(delay).beginParallel()
	            .push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.5f).target(1.0f).ease(Sine.INOUT))
	            .push(Tween.to(sprite, SpriteAccessor.SCALE, 0.5f).target(1.0f, 1.0f).ease(Sine.IN)).end()
	            .push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.3f).target(0.0f).ease(Sine.INOUT))
				.setCallback(new SpriteRemovingListener(this, sprite, listener)).start(tweenManager);

	     overlaySprites.add(sprite);
	}

	public void addScore(int i) {
		score += i;
	}

	public GameState getState() {
		return state;
	}

	public BubbleGame getGame() {
		return game;
	}

	/**
	 * Disposes this screen before building the menu, stopping music and timers first.
	 */
	public void exitToMenu() {
		this.dispose();
        game.setScreen(new MainMenuScreen(game));
	}



	/**
	 * Entering kStart lets elapsedTime, physics and scrolling run; the fanfare starts with no
	 * delay.
	 */
	public void startRound() {
		state = GameState.kStart;
		showFanfare(0);
	}

	public int getLevel() {
		return level;
	}

	public int getScore() {
		return score;
	}

    /**
     * Setup order matters. The world and wallBody must exist before createWalls, and Assets.load
     * must run before initLayout reads regions. actorGroup is added after the HUD images, so the
     * balls draw over them.
     */
    public CampaignScreen(final BubbleGame game, int level, final List<String> playerIds, boolean started) {
        this.game = game;
        this.level = level;
        columnCount = 3 * level + 6;
        score = 0;

        Gdx.app.error("test", "dis: " + BallActor.distance);
        viewport = new StretchViewport(1920, 1080);
        stage = new Stage(viewport, game.batch);
        actorGroup = new Group();
        physicsWorld = new World(Vector2.Zero, true);
        wallBody = physicsWorld.createBody(new BodyDef());        
		camera = new OrthographicCamera();
        // The camera works in meters, at 0.01 of the 1920x1080 viewport.
        camera.setToOrtho(false, 19.199999f, 10.8f);
		debugRenderer = new Box2DDebugRenderer();
		
		createWalls();        		
        
        Assets.load(game.assetFolder);
        
        initLayout();
        
        badgeFirst = new Image(Assets.badgeFirstRegion);
        badgeSecond = new Image(Assets.badgeSecondRegion);
        for (int i = 0; i < badgeSlots.length; i++) {
        	badgeSlots[i] = new Image(Assets.badgeRegions[i]);
        	// Badges start at scale 0 around a centered origin; render acts and draws them each
        	// frame during play.
        	badgeSlots[i].setScale(0, 0);
        	badgeSlots[i].setOrigin(badgeSlots[i].getWidth()/2, badgeSlots[i].getHeight()/2);
        	badgeSlots[i].setPosition(27 + badgeFirst.getWidth(), 487);
        }
        
        badgeFirst.setPosition(27, 502);
        badgeFirst.setOrigin(badgeFirst.getWidth()/2, badgeFirst.getHeight()/2);
        badgeFirst.setScale(0, 0);
        
        badgeSecond.setPosition(27 + badgeFirst.getWidth() + 20, 502);
        badgeSecond.setOrigin(badgeSecond.getWidth()/2, badgeSecond.getHeight()/2);
        badgeSecond.setScale(0, 0);
        
        headerImage = new Image(Assets.headerRegion);
        headerImage.setScale(.8f, .8f);
        headerImage.setPosition(990 - headerImage.getWidth() * .8f / 2, 1080);
        startOffset = 0;
        startIndex = 0;
        pendingFlag = false;
        // Inclusive range, so 3, 4 or 5.
        maxShots = MathUtils.random(3, 5);
        logPrefix = "";
        logPrinted = false;
        
        stage.addActor(actorGroup);
        centerSprite = new Sprite(com.bravoro.bubbles.Assets.coverTexture);
        centerSprite.setSize(centerSprite.getWidth()* 1.5f, centerSprite.getHeight()* 1.5f);
        centerSprite.setPosition(1920/2 - centerSprite.getWidth()/2, 1080/2 - centerSprite.getHeight()/2);
        
        fanfareSprite = new Sprite(com.bravoro.bubbles.Assets.goRegion);
        fanfareSprite.setSize(fanfareSprite.getWidth()* 1.2f, fanfareSprite.getHeight()* 1.2f);
        fanfareSprite.setPosition(1920/2 - fanfareSprite.getWidth()/2, 1080/2 - fanfareSprite.getHeight()/2);
        
        countdown1Sprite = new Sprite(com.bravoro.bubbles.Assets.countdown1Region);
        countdown1Sprite.setSize(countdown1Sprite.getWidth()* 1.2f, countdown1Sprite.getHeight()* 1.2f);
        countdown1Sprite.setPosition(1920/2 - countdown1Sprite.getWidth()/2, 1080/2 - countdown1Sprite.getHeight()/2);

        countdown2Sprite = new Sprite(com.bravoro.bubbles.Assets.countdown2Region);
        countdown2Sprite.setSize(countdown2Sprite.getWidth()* 1.2f, countdown2Sprite.getHeight()* 1.2f);
        countdown2Sprite.setPosition(1920/2 - countdown2Sprite.getWidth()/2, 1080/2 - countdown2Sprite.getHeight()/2);
        
        countdown3Sprite = new Sprite(com.bravoro.bubbles.Assets.countdown3Region);
        countdown3Sprite.setSize(countdown3Sprite.getWidth()* 1.2f, countdown3Sprite.getHeight()* 1.2f);
        countdown3Sprite.setPosition(1920/2 - countdown3Sprite.getWidth()/2, 1080/2 - countdown3Sprite.getHeight()/2);

        // Constant drift of one column to the left every 6 s. stage.act runs only in kStart, kFail
        // and kWin, so the drift never moves during kPrepre.
        actorGroup.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-(float) columnSpacing, 0, 6f))));

        // The launcher numbers become bits (1 << playerNumber) when pops are credited in render.
        players.add(new Launcher(this, 1, new Vector2(65, 669), "yellow"));
        players.add(new Launcher(this, 2, new Vector2(65, 313), "blue"));

        playerCount = 0;
        introDone = false;

        playersByName.clear();
        if(started)
        	state = GameState.kStart;
        else
        	state = GameState.kPrepre;
        
        // Only a started screen takes players. The first two ids get launchers in order, and any
        // further ids are dropped by the break. A repeated id takes the next launcher but replaces
        // the earlier map entry.
        if (state != GameState.kPrepre) {
            for (String p : playerIds)  {
                Gdx.app.error("Campaign", "new player: " + p);
                if (playerCount < 2) {
                    Launcher l = players.get(playerCount++);
                    PlayerPanel panel = new PlayerPanel(p, l, this);
                    Gdx.app.error("test", "mJpc: " + playerCount);
                    l.attach(panel);
                    playersByName.put(p, l);
                } else
                    break;
            }
        }
        
        lastFrameTime = System.currentTimeMillis();
        effects = new EffectRenderer();
        
        
        // Connection handling is set only when the game has an sbrc.
        if (game.sbrc != null) {
            game.sbrc.setFactory(SessionFactory.create(new CampaignConnectionListener(this)));
        }
        
        com.bravoro.bubbles.Assets.defaultMusic.play();
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Joins and prints the log entries once, the first frame logData is set.
        if (!logPrinted && logData != null) {
            logPrinted = true;
            String text = "";
            for (int i=0; i < logData.size; i++) {
                text += logData.getString(i);
            }
            System.out.println(text);
            Assets.printLog(text);
        }
        
        // BACK or ESCAPE disposes the screen and returns at once, so nothing else runs on this
        // frame.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)) {
            exitToMenu();
            return;
        }

        if (state == GameState.kPrepre) {
            if (Gdx.input.isKeyPressed(Keys.ENTER) || Gdx.input.isKeyPressed(Keys.DPAD_CENTER)) {
                if (playerCount == 0) {
                    checkLegacyPlayer();
                }
            }
        }
        
        bodiesToRemove.clear();
        pendingBalls.clear();

        // Effects advance at most about 60 times a second (1000/60 = 16 ms in integer math), each
        // time by the real milliseconds elapsed.
        long millis = System.currentTimeMillis();
        if (millis - lastFrameTime >= 1000/targetFps) {
            long diff = millis - lastFrameTime;
            lastFrameTime = millis;

            if (diff > 0)
                effects.update((int) diff);
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        camera.update();
        
        if (state == GameState.kStart) {
        	elapsedTime += delta;
        }
        // The reset happens before stage.act and the physics step, so this frame's reports to
        // trackLowestBall start from scratch.
        switch(state) {
        case kStart:
			lowestBallY = Float.MAX_VALUE;
            lowestBallIndex = -1;
			break;
        default:
        	break;
        }
        
        if (state == GameState.kStart || state == GameState.kFail || state == GameState.kWin) {
        	stage.act(delta);
        }

        if (state == GameState.kStart) {
        	// Three velocity and three position iterations; physics is frozen outside kStart.
        	physicsWorld.step(delta, 3, 3); 
        }
        tweenManager.update(delta);
        
        // Bodies are destroyed and new balls get bodies only after step returns, since Box2D does
        // not allow world changes during a step.
        switch(state) {
        case kStart:
	        for (Bubble b: bodiesToRemove) {
	        	physicsWorld.destroyBody(b.body);
	        	Bubble.release(b);
	        }
	        
	        for (BallActor ballActor: pendingBalls) {
	        	actorGroup.addActor(ballActor);
	        	addBallPhysics(ballActor);
	        	ballGrid.addIndexed(ballActor);
	        }
	        
	        scrollBoard(delta);
            break;
        default:
        	break;
        }

        // Draw order: background, effects, decor and lobby frames first, then the stage, then the
        // HUD and overlays in a second batch.
        game.batch.begin();

        background.draw(game.batch);

        effects.draw(game.batch);
        
        for (Sprite s: decorSprites) {
            s.draw(game.batch);
        }
        
        if (state == GameState.kPrepre) {
        	game.batch.draw(Assets.pointerRegion, 785, 490);
        	game.batch.draw(Assets.playerFrameRegion, 756, 323);
        	game.batch.draw(Assets.playerFrameRegion, 986, 323);
        }
        
        game.batch.end();
        
        if (state == GameState.kStart || state == GameState.kFail || state == GameState.kWin) {
        	stage.draw();
        }

        game.batch.begin();

        // The warning shows during the first half of every second of play, and its sound plays at
        // most once every 2 s.
        if(lowestBallY <= kWarningDis && state == GameState.kStart) {
        	if((elapsedTime % 1.0f) < 0.5f) {
        		warningSprite.draw(game.batch);
        	}
        	if(elapsedTime - lastWarningTime > 2f) {
	        	lastWarningTime = elapsedTime;
	        	com.bravoro.bubbles.Assets.warningSound.play();
        	}
        }

        if (state == GameState.kPrepre) {
	        for (Launcher p: playersByName.values()) {
	            p.updateHeads(game.batch);
	            p.drawReadyEffect(game.batch);
	            
	            if(p.getPanel().isMarkedReady() ) {
	            	matchedCount ++;
	            }
	            else
	            {
	            	matchedCount--;
	            }
            }
        }
        
        // Example: with two players both ready, matchedCount reaches 2 and equals playerCount, so
        // countdown 3 starts once and introDone blocks a restart. With one player not ready the
        // sum is 0, so it resets.
        if (!introDone) {
        	if (playerCount != 0 && matchedCount == playerCount){
        		showSpriteThen(1.0f, countdown3Sprite, showCountdown2Listener);
        		introDone = true;
        	} else {
        		matchedCount = 0;
        	}
	    }

        if (state == GameState.kStart || state == GameState.kFail || state == GameState.kWin) {
	        TextureRegion[] scoreRegions = Assets.getScoreRegions(score);
	        for(int i=0;i<scoreRegions.length;i++){
	        	game.batch.draw(scoreRegions[i], scorePosition.x + scoreRegions[i].getRegionWidth()*i, scorePosition.y);
	        }
	
	        for (Launcher p: playersByName.values()) {
	            p.render(game.batch, delta);
	        }
	
	        for (Iterator<AnimatedEffect> it = popEffects.iterator(); it.hasNext(); ) {
	            AnimatedEffect ef = it.next();
	            if (ef.isFinished(delta)) {
	                it.remove();
	            } else {
	                ef.draw(game.batch, delta);
	            }
	        }
	
	        EffectSprite.drawAll(game.batch, delta);

	        badgeFirst.act(delta);
	        badgeFirst.draw(game.batch, 1.0f);
	        // badgeFirst always shows. Combos above 7 show badgeSecond, and combos 2 through 7
	        // show badgeSlots[1] to [6].
	        if(CampaignUtils.comboCount > 7) {
	        	badgeSecond.act(delta);
	        	badgeSecond.draw(game.batch, 1.0f);
	        }
	        else if( CampaignUtils.comboCount >= 2) {
	        	badgeSlots[CampaignUtils.comboCount-1].act(delta);
	        	badgeSlots[CampaignUtils.comboCount-1].draw(game.batch, 1.0f);
	        }
        }
        for (Sprite s: overlaySprites) {
            s.draw(game.batch);
        }

        game.batch.end();

        switch(state) {
        case kStart: {
        	// -- check danger --
        	int lossLimit = 360;
            if (lowestBallY < lossLimit) {
                dangerTime += delta;
                if(dangerTime > 0.2f) {
                	onFail();
                    return;
                }
            } else {
                dangerTime = 0f;
            }
            
	        // Bitmask of seats that popped something this frame. Seat s contributes 1 << s, so
	        // seats 1 and 2 together give 2 | 4 = 6.
	        int poppedMarks = 0;
            for (BallActor ballActor: pendingBalls) {
            	if(CampaignUtils.isNearTarget(ballActor)){
            		hitCenter = true;
            		Gdx.app.error("Campaign", "hit center ball!!!");
            	}
            		
            	int seat = ballActor.panel.getSeat();
            	int seatMark = 1 << seat;
            	// The seat bit is passed in so that marked balls carry the shooter's bit; a
            	// positive result means a cluster was popped.
            	int points = CampaignUtils.popCluster(ballGrid, ballActor, seatMark);
	            if (points > 0) {
	        		// push the board back by half a column
	    	        MoveByAction moveByAction = Actions.moveBy((float) columnSpacing / 2 , 0, 1, Interpolation.pow2Out);
	    	        actorGroup.addAction(moveByAction);
            		poppedMarks |= seatMark;
	            }
	        }

	        Iterator<BallActor> it = ballGrid.iterator();
	        while (it.hasNext()) {
	        	BallActor ba = it.next();	
	        	// check if marked
	        	int marked = poppedMarks & ba.mark;
		        // A ball is removed when its mark shares a bit with a seat that scored this frame.
		        if (marked > 0) {
		        	physicsWorld.destroyBody(ba.getBody());
		        	popEffects.add(new AnimatedEffect(ba.color, 36, ba.getLastPosition()));
		            for (Launcher p: playersByName.values()) {
		                // Shift binds tighter than &, so this tests the player's own bit against
		                // marked and credits every matching player with the touch.
		                if ((1 << p.playerNumber & marked) > 0) {
		                    p.getPanel().onTouch(ba.getLastPosition());
		                }
		            }
		            Bubble.playPop();
		            ballGrid.removeById(ba.getKey());
		            it.remove();
		            ba.remove();
		            
		            continue;
		        }
		        // Survivors have their mark cleared so it cannot match a later frame's poppedMarks.
		        ba.mark = 0;
	        }
	        		        
	        // hitCenter is never cleared, but onWin leaves kStart, so the state check lets it fire
	        // only once.
	        if(hitCenter && state == GameState.kStart) {
		        onWin();
	        }

	        break;
        }
        default:
        	break;
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    /**
     * Cancels any pending screen switch first so it cannot fire after disposal, then stops the
     * music and releases the launchers, stage, physics world, debug renderer and assets.
     */
    @Override
    public void dispose() {
    	Gdx.app.error("Campaign", "dispose");
        if (transitionTask != null)
            transitionTask.cancel();
        
        com.bravoro.bubbles.Assets.defaultMusic.stop();

        for (Launcher p: playersByName.values()) {
        	p.dispose();
        }
        stage.dispose();
        physicsWorld.dispose();
        debugRenderer.dispose();
        
        Assets.dispose();
    }
}
