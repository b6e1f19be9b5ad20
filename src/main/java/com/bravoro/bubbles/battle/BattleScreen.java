/*
 * Runs a shared-board bubble battle for up to four players, through a join phase, a three-step
 * countdown, physics-driven rounds and a result view. Players come either from a remote session's
 * events or, without one, as two local players; each takes the next Launcher and is keyed in
 * playersByDevice. render drives every frame: it steps the Box2D world, draws the layers, advances
 * either the join countdown or the level, then applies queued bubble additions, clears matching
 * groups and checks for a win or a defeat. Tween callbacks chain the countdown into startBattle,
 * while restart and exitToMenu end a round. The failed flag marks a round as over, whether it was
 * lost or won.
 */
package com.bravoro.bubbles.battle;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.AnimatedEffect;
import com.bravoro.bubbles.AnimationPlayer;
import com.bravoro.bubbles.GameState;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.BubbleGame;
import com.bravoro.bubbles.BubbleList;
import com.bravoro.bubbles.BubbleRow;
import com.bravoro.bubbles.CompletionListener;
import com.bravoro.bubbles.EffectSprite;
import com.bravoro.bubbles.GameConfig;
import com.bravoro.bubbles.HexGrid;
import com.bravoro.bubbles.MainMenuScreen;
import com.bravoro.bubbles.Player;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import bravoro.sbrc.SessionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BattleScreen
    implements com.badlogic.gdx.Screen
{
    /**
     * Counts constructions across the process; each instance copies the next value into
     * instanceIndex to tag its log lines.
     */
    private static int instanceCount = 0;

    private final TweenManager tweenManager = new TweenManager();

    /**
     * The countdown timeline started last by animateSprite. The join phase starts a countdown only
     * while this is null, and kills it when the player condition lapses.
     */
    private Timeline currentAnimation;

    /**
     * Created by startBattle and restart. handleCommand, sendPlayerUpdate, onPlayerRemoved and the
     * round-over branch of render dereference it, so one of those two must have run first.
     */
    private BubbleRow roundController;

    /**
     * Grows more negative by 0.3 world units per second; render wraps it with % 19.2 to tile the
     * background.
     */
    private float backgroundOffset;

    private final int instanceIndex = instanceCount++;
    /**
     * Live bubbles on the board, looked up by grid key as well as iterated; each entry has a Box2D
     * body in world.
     */
    final BubbleList bodies;
    private final Array<com.badlogic.gdx.physics.box2d.Body> staleBodies;
    private final Array<com.badlogic.gdx.graphics.g2d.Sprite> staticSprites;
    final Array<com.badlogic.gdx.graphics.g2d.Sprite> animatedSprites;

    /**
     * Per-frame queues, emptied before world.step and consumed after drawing.
     */
    final Array<Bubble> bodiesToRemove;
    final Array<Bubble> bodiesToAdd;

    private final Array<AnimatedEffect> effects;

    /**
     * playersByDevice deviceId -> player's instance
     */
    final Map<String, GameScreen> playersByDevice;
    /**
     * One launcher per seat; addPlayer hands them out in index order.
     */
    final Array<Launcher> launchers;
    final TweenCallback playCallback;
    private final TweenCallback startAnimationCallback;
    final TweenCallback showCountdown1Callback;
    final TweenCallback joinCallback;

    final BubbleGame game;

    /**
     * Set when a round ends, by defeat in checkDefeat or by success in render. It stops further
     * win and defeat handling until restart clears it.
     */
    boolean failed;
    boolean started;
    int level;
    private boolean succeeded;

    /**
     * Used two ways: addPlayer reads it as the next free launcher index and increments it, while
     * startBattle and restart overwrite it with the player count that checkDefeat compares
     * against.
     */
    int expectedPlayers;
    int roundPlayerCount;
    int maxPlayerCount;
    /**
     * Total seconds rendered by this screen; nothing here resets it.
     */
    float elapsedTime;
    /**
     * Seconds since the level was set up. Outside the first run, bubbles stay hidden until it
     * passes 0.4.
     */
    private float phaseTime;
    /**
     * Seconds spent in the join phase, reported as joinTime when the battle starts.
     */
    private float joinTimer;
    /**
     * Seconds since the round ended, reported as finishTime on restart, or on exit while failed is
     * set.
     */
    private float finishTimer;
    /**
     * Starts at -0.5 and counts up with capped frame time; the countdown animation begins once it
     * reaches 0.
     */
    private float startCountdown;

    final com.badlogic.gdx.physics.box2d.World world;
    final com.badlogic.gdx.physics.box2d.Body groundBody;
    private final AnimationPlayer centerBallAnimation;
    private final com.badlogic.gdx.graphics.OrthographicCamera camera;
    private final Texture backgroundTexture;
    private final Sprite backgroundSprite;
    private final Sprite leftSprite;
    private final Sprite centerSprite;
    private final Sprite rightSprite;

    private final Sprite frameSprite;
    private final Sprite panelSprite;
    private final Sprite tutorialSprite;
    private final Sprite cornerSprite;
    private final Sprite shadowSprite;

    final Sprite coverSprite;

    final Sprite goSprite;
    final Sprite countdown1Sprite;
    final Sprite countdown2Sprite;
    private final Sprite countdown3Sprite;

    private final com.badlogic.gdx.audio.Music battleMusic;
    private final com.badlogic.gdx.audio.Music roundMusic;
    /** Whether roundMusic was playing when the app paused, so resume plays it again. */
    private boolean roundMusicWasPlaying;
    final BattleResultView resultView;
    private final com.badlogic.gdx.physics.box2d.Box2DDebugRenderer debugRenderer;
    /**
     * True only when the stored startTimes counter was 0 or absent. It selects tutorial level 0
     * and tutorial drawing, and restart clears it.
     */
    boolean firstRun;
    /**
     * Created only when firstRun is true and null otherwise; render reaches it only under
     * firstRun.
     */
    TutorialScene tutorial;

    public BattleScreen(BubbleGame game)
    {
        // instanceIndex is set by its field initializer before the constructor body runs, so the
        // tag already carries this instance's number.
        Gdx.app.error("BattleMode" + instanceIndex, "create");

        bodies = new BubbleList();
        staleBodies = new Array<com.badlogic.gdx.physics.box2d.Body>();
        staticSprites = new Array<Sprite>();
        animatedSprites = new Array<Sprite>();
        bodiesToRemove = new Array<Bubble>();
        bodiesToAdd = new Array<Bubble>();

        // Global effect queue for all players
        effects = new Array<AnimatedEffect>();

        playersByDevice = new HashMap<String, GameScreen>();
        launchers = new Array<Launcher>(4);

        playCallback = new PlayEventListener(this);
        startAnimationCallback = new StartAnimationListener(this);
        showCountdown1Callback = new ShowCountdown1Listener(this);
        joinCallback = new JoinListener(this);

        this.game = game;
        failed = false;
        started = false;
        level = -1;
        succeeded = false;
        expectedPlayers = 0;
        roundPlayerCount = 0;
        maxPlayerCount = 0;
        elapsedTime = 0;
        phaseTime = 0;
        joinTimer = 0;
        finishTimer = 0;
        startCountdown = -0.5f;
        // Loads the battle assets; the BattleNotifier textures, regions and music read below
        // depend on this call coming first.
        BattleNotifier.load(game.assetFolder);

        // Counts screen constructions in persistent preferences. The very first gives cnt 0 and
        // firstRun true, and the flush stores 1 so that later constructions see a positive count.
        Preferences localData = Gdx.app.getPreferences("Bubbles");
        int cnt = localData.getInteger("startTimes", 0);
        firstRun = cnt <= 0;
        localData.putInteger("startTimes", cnt+1);
        localData.flush();

        camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        // The view is 19.2 by 10.8 world units, a 16:9 frame; the background and sprites are sized
        // in the same units.
        camera.setToOrtho(false, 19.2f, 10.8f);

        // Zero gravity, so bubbles move only by impulses and contacts; the second argument lets
        // resting bodies sleep.
        world = new com.badlogic.gdx.physics.box2d.World(new com.badlogic.gdx.math.Vector2(0, 0), true);
        // A default BodyDef gives a static body, which carries the boundary edges.
        groundBody = world.createBody(new BodyDef());
        createBoundaryWalls();

        centerBallAnimation = new AnimationPlayer();

        backgroundTexture = BattleNotifier.backgroundTexture;
        backgroundSprite = new Sprite(BattleNotifier.boardRegion);
        backgroundSprite.setBounds(0, 0, 19.2f, 10.8f);

        leftSprite = new Sprite(BattleNotifier.leftRegion);
        // cpy() keeps GameConfig.worldSize unchanged, because Vector2.add alters the vector it is
        // called on. The side sprites sit 4 units left and right of that point.
        HexGrid.centerSprite(leftSprite,
                             GameConfig.worldSize.cpy().add(-4f, 0));
        staticSprites.add(leftSprite);
        centerSprite = new Sprite(BattleNotifier.centerRegion);
        HexGrid.centerSprite(centerSprite,
                             GameConfig.worldSize);
        staticSprites.add(centerSprite);
        rightSprite = new Sprite(BattleNotifier.rightRegion);
        HexGrid.centerSprite(rightSprite,
                             GameConfig.worldSize.cpy().add(4f, 0));
        staticSprites.add(rightSprite);

        frameSprite = new Sprite(BattleNotifier.frameRegion);
        // Each centring gets a fresh copy of worldSize for the same reason.
        HexGrid.centerSprite(frameSprite, new Vector2(GameConfig.worldSize));

        panelSprite = new Sprite(BattleNotifier.panelRegion);
        HexGrid.centerSprite(panelSprite, new Vector2(GameConfig.worldSize));

        tutorialSprite = new Sprite(Assets.tutorialRegion);
        HexGrid.centerSprite(tutorialSprite, new Vector2(GameConfig.worldSize));

        cornerSprite = new Sprite(BattleNotifier.cornerRegion);
        float badgeX = GameConfig.worldSize.x + panelSprite.getWidth() / 2 - 0.13f;
        float badgeY = GameConfig.worldSize.y + panelSprite.getHeight() / 2
            - cornerSprite.getHeight() * GameConfig.pixelScale
            - 0.13f;
        HexGrid.positionSprite(cornerSprite, new Vector2(badgeX, badgeY));

        shadowSprite = new Sprite(BattleNotifier.shadowRegion);
        // The shadow sits 0.4 units below the centre point.
        HexGrid.centerSprite(shadowSprite, new Vector2(GameConfig.worldSize).sub(0, 0.4f));

        coverSprite = new Sprite(Assets.coverTexture);
        HexGrid.centerSprite(coverSprite, new Vector2(GameConfig.worldSize));

        goSprite = new Sprite(Assets.goRegion);
        HexGrid.centerSprite(goSprite, new Vector2(GameConfig.worldSize));

        countdown1Sprite = new Sprite(Assets.countdown1Region);
        HexGrid.centerSprite(countdown1Sprite, new Vector2(GameConfig.worldSize));

        countdown2Sprite = new Sprite(Assets.countdown2Region);
        HexGrid.centerSprite(countdown2Sprite, new Vector2(GameConfig.worldSize));

        countdown3Sprite = new Sprite(Assets.countdown3Region);
        HexGrid.centerSprite(countdown3Sprite, new Vector2(GameConfig.worldSize));

        battleMusic = BattleNotifier.battleMusic;
        // Battle music plays from construction through the join phase; startBattle swaps it for
        // roundMusic except on the first run.
        battleMusic.play();
        roundMusic = Assets.defaultMusic;

        // addPlayer hands these out in this order. At most four players fit: a fifth would call
        // launchers.get(4), which is out of range.
        launchers.add(new Launcher(1, "yellow", this));
        launchers.add(new Launcher(2, "pink", this));
        launchers.add(new Launcher(3, "green", this));
        launchers.add(new Launcher(4, "blue", this));

        resultView = new BattleResultView(this);
        debugRenderer = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();

        // With a remote session, its events go to a listener bound to this screen; without one,
        // players P1 and P2 are added straight away.
        if (this.game.sbrc != null) {
            this.game.sbrc.setFactory(SessionFactory.create(new BattleConnectionListener(this)));
        } else {
            addInitialPlayers();
        }

        // The tutorial is built after the launchers exist, because it is given them.
        if (firstRun) {
            tutorial = new TutorialScene(this, launchers);
        }

        this.game.setState(GameState.kBattleJoin);
    }

    /**
     * Gives the next launcher to a new player named and keyed "P" plus id, then publishes the
     * roster. Example: with expectedPlayers 0, addPlayer(1) takes launchers[0], the yellow seat,
     * and leaves expectedPlayers at 1. A repeated id overwrites its map entry but still uses up a
     * launcher.
     */
    private void addPlayer(int id) {
        Launcher launcher = launchers.get(expectedPlayers++);
        GameScreen player = new GameScreen("P" + id, launcher, this, true);
        playersByDevice.put("P" + id, player);
        launcher.setOwner(player);
        launcher.playWarning();
        publishPlayerState();
    }

    /**
     * render calls this only after a round has ended, by which time startBattle or restart has
     * created roundController.
     */
    private void drawRound(com.badlogic.gdx.graphics.g2d.SpriteBatch batch) {
        roundController.draw(batch);
    }

    private void addInitialPlayers() {
        // without a remote session, add two local players
        for (int i = 1; i <= 2; ++i) {
            addPlayer(i);
        }
    }

    /**
     * Encloses the board with four edges on the static ground body, running from p0 to p1 to p2 to
     * p3 and back. p0 is inset 0.12 units from the origin, and the other corners are taken from it
     * by the Positions mirror helpers. One EdgeShape is reused, since Box2D copies the shape into
     * each fixture in createFixture.
     */
    private void createBoundaryWalls()
    {
        com.badlogic.gdx.physics.box2d.EdgeShape edge = new com.badlogic.gdx.physics.box2d.EdgeShape();

        com.badlogic.gdx.physics.box2d.FixtureDef fd = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fd.shape = edge;

        com.badlogic.gdx.math.Vector2 p0, p1, p2, p3;

        p0 = new com.badlogic.gdx.math.Vector2(0.12f, 0.12f);
        p1 = Positions.mirrorX(p0);
        p2 = Positions.mirrorXY(p0);
        p3 = Positions.mirrorY(p0);

        // real boundaries
        edge.set(p0, p1);
        groundBody.createFixture(fd);

        edge.set(p1, p2);
        groundBody.createFixture(fd);

        edge.set(p2, p3);
        groundBody.createFixture(fd);

        edge.set(p3, p0);
        groundBody.createFixture(fd);
    }

    /**
     * Prepares the board for the current level. It destroys queued stale bodies and launcher
     * balls, sets the colour count to level + 3 and builds the hex board with level * 2. Level 0,
     * the tutorial, gives 3 colours and 0; level 1 gives 4 and 2. Each call installs a new contact
     * listener.
     */
    private void setupLevel() {
        for (com.badlogic.gdx.physics.box2d.Body body : staleBodies) {
            world.destroyBody(body);
        }
        staleBodies.clear();

        for (Launcher launcher : launchers) {
            launcher.destroyBall();
        }

        // Analytics calls are made only when running on Android.
        if (Gdx.app.getType() == ApplicationType.Android) {
            UMGameAgent.startLevel("hardness_" + level);
        }

        Bubble.setMaxColor(level+3);

        HexGrid.buildBoard(world, level * 2, bodies);

        world.setContactListener(new PhysicsContactListener(this));
    }

    /**
     * Ends the round as lost once the number of finished players equals expectedPlayers. The
     * failed guard limits the music stop, analytics and state change to one run. Example: with
     * expectedPlayers 3, two finished players leave the round running and a third ends it.
     */
    private void checkDefeat() {
        int failedPlayers = 0;
        for (GameScreen player : playersByDevice.values()) {
            // count defeated players
            if (player.isFinished()) {
                failedPlayers += 1;
            }
        }
        if (failedPlayers == expectedPlayers) {
            if (!failed) {
                failed = true;
                roundMusic.stop();

                if (Gdx.app.getType() == ApplicationType.Android) {
                    UMGameAgent.failLevel("hardness_" + level);
                }

                resultView.setShortDelay();
                game.setState(GameState.kBattleFailed);
            }
        }
    }

    /**
     * Names are joined with no separator in HashMap iteration order, which need not be join order:
     * players P1 and P2 may publish "P1P2" or "P2P1".
     */
    final void publishPlayerState() {
        // Advertise the current players
        StringBuffer sb = new StringBuffer();
        for (GameScreen player : playersByDevice.values()) {
            sb.append(player.getName());
        }
        BattleNotifier.publishPlayers(sb.toString());
    }

    /**
     * Linear scan over all bubbles. It returns Float.MAX_VALUE when the board is empty, so an
     * empty board reads as infinitely far.
     */
    public float nearestBodyDistance(com.badlogic.gdx.math.Vector2 pos) {
        float nearest = Float.MAX_VALUE;
        for (Bubble bubble : bodies) {
            float distance = bubble.body.getPosition().dst(pos);
            if (distance < nearest) {
                nearest = distance;
            }
        }
        return nearest;
    }

    /**
     * Tears down players, board and physics. The world is disposed here, so no body may be touched
     * afterwards and render must not step it again.
     */
    public void release() {
        Gdx.app.error("test" + instanceIndex, "release");
        for (Launcher launcher : launchers) {
            launcher.detach();
        }

        playersByDevice.clear();
        bodies.clear();
        world.dispose();
    }

    /**
     * Shows the "go" splash after fadeDelay seconds. Alpha and scale are reset, then over 0.4 s it
     * fades in while growing to 1.2, then it fades out in 0.2 s. It therefore lasts fadeDelay +
     * 0.6 s before PlayerRemovedListener is called. The cover and go sprites join animatedSprites
     * so render draws them above the board.
     */
    public void showFightAnimation(float fadeDelay) {
        goSprite.setAlpha(0f);

        // fade in / out "go"
        Timeline.createSequence()
            .push(Tween.set(goSprite, SpriteAccessor.ALPHA).target(0f))
            .push(Tween.set(goSprite, SpriteAccessor.SCALE).target(1f, 1f))
            .pushPause(fadeDelay)
            .beginParallel()
            .push(Tween.to(goSprite, SpriteAccessor.ALPHA, 0.4f).target(1f).ease(Sine.INOUT))
            .push(Tween.to(goSprite, SpriteAccessor.SCALE, 0.4f).target(1.2f, 1.2f).ease(Sine.IN))
            .end()
            .push(Tween.to(goSprite, SpriteAccessor.ALPHA, 0.2f).target(0f).ease(Sine.INOUT))
            .setCallback(new PlayerRemovedListener(this))
            .start(tweenManager);
        animatedSprites.add(coverSprite);
        animatedSprites.add(goSprite);
    }

    /**
     * After delay, fades a sprite in over 0.5 s while it grows from 0.8 to full size, then out
     * over 0.3 s, so each countdown step lasts 0.8 s. The timeline is kept in currentAnimation,
     * which render uses to avoid starting a second countdown. callback is handed to
     * SpriteRemovedListener together with the sprite.
     */
    public void animateSprite(float delay, Sprite sprite, TweenCallback callback) {
        sprite.setAlpha(0f);

        // fade in / out the sprite
        currentAnimation = Timeline.createSequence()
            .push(Tween.set(sprite, SpriteAccessor.ALPHA).target(0f))
            .push(Tween.set(sprite, SpriteAccessor.SCALE).target(0.8f, 0.8f))
            .pushPause(delay)
            .beginParallel()
            .push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.5f).target(1f).ease(Sine.INOUT))
            .push(Tween.to(sprite, SpriteAccessor.SCALE, 0.5f).target(1f, 1f).ease(Sine.IN))
            .end()
            .push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.3f).target(0f).ease(Sine.INOUT))
            .setCallback(new SpriteRemovedListener(this, sprite, callback))
            .start(tweenManager);
        animatedSprites.add(sprite);
    }

    public void sendPlayerUpdate(GameScreen player) {
        roundController.onBubbleSelected(player);
    }

    public void handleCommand(GameScreen player, String iconName, CompletionListener onConfirmed)
    {
        // A command is ignored while another is in progress, so only the first caller starts the
        // controller.
        if (!roundController.isActive()) {
            roundController.start(player, iconName, onConfirmed);
        }
    }

    public void addEffect(AnimatedEffect effect) {
        effects.add(effect);
    }

    /**
     * Runs once per screen: the started flag makes any repeated call, such as a second join
     * callback, do nothing.
     */
    public void startBattle() {
        if (!started) {
            Gdx.app.error("BattleMode", "joinTime: " + (int)joinTimer);
            if (Gdx.app.getType() == ApplicationType.Android) {
                MobclickAgent.onEvent(game.getContext(), "joinTime", (int) joinTimer);
            }
            started = true;
            if (!firstRun) {
                battleMusic.stop();
                roundMusic.play();
            }
            // Fixes the count for the defeat check from whoever has joined by now.
            expectedPlayers = playersByDevice.size();

            // all players ready
            roundController = new BubbleRow(
                roundPlayerCount,
                0.01f,
                new ArrayList<Player>(playersByDevice.values()),
                tweenManager);

            // After kBattleStart, render sees started with level -1 and sets up the level on its
            // next frame.
            game.setState(GameState.kBattleStart);
        }
    }

    public void onPlayerRemoved(GameScreen player) {
        roundController.onBubbleCleared(player);
    }

    /**
     * Begins a new round on the same screen with the same players. Counters, launchers and the
     * result view are reset, all bubbles are destroyed and released, and a fresh round controller
     * is made. level returns to -1 while started stays true, so the next render sets up level 1
     * (firstRun is now false) and shows the fight animation.
     */
    public void restart() {
        Assets.scoreboardMusic.stop();
        failed = false;

        // finishTime is reported before finishTimer is zeroed below.
        Gdx.app.error("BattleMode", "finishTime: " + (int)finishTimer);
        if (Gdx.app.getType() == ApplicationType.Android) {
            MobclickAgent.onEvent(game.getContext(), "finishTime", (int) finishTimer);
        }

        level = -1;
        succeeded = false;
        centerBallAnimation.reset();
        resultView.reset();

        phaseTime = 0;
        joinTimer = 0;
        finishTimer = 0;
        startCountdown = -0.5f;

        firstRun = false;
        for (Launcher launcher : launchers) {
            launcher.reset();
        }

        // Each body is destroyed before its bubble is released, and bodies is cleared only after
        // the loop, so the iteration is not disturbed.
        for (Bubble bubble : bodies) {
            world.destroyBody(bubble.body);
            Bubble.release(bubble);
        }
        animatedSprites.clear();
        bodies.clear();
        // A first run's tutorial round left the battle music playing.
        battleMusic.stop();
        roundMusic.play();
        expectedPlayers = playersByDevice.size();
        roundController = new BubbleRow(
            roundPlayerCount,
            0.01f,
            new ArrayList<Player>(playersByDevice.values()),
            tweenManager);

        game.setState(GameState.kBattleRestart);
    }

    /**
     * finishTime is reported only when a round has ended. dispose runs before the screen switch
     * and disposes the world this screen owns.
     */
    public void exitToMenu() {
        if (failed) {
            Gdx.app.error("BattleMode", "finishTime: " + (int)finishTimer);
            if (Gdx.app.getType() == ApplicationType.Android) {
                MobclickAgent.onEvent(game.getContext(), "finishTime", (int) finishTimer);
            }
        }

        dispose();

        game.setScreen(new MainMenuScreen(game));
    }

    @Override
    public void dispose()
    {
        Gdx.app.error("BattleMode", "dispose");
        // release disposes the world; the screen must not be rendered after dispose.
        release();
        centerBallAnimation.prepare();
        BattleNotifier.dispose();
        EffectSprite.stopTweens();
        tweenManager.killAll();
        debugRenderer.dispose();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFailed() {
        return failed;
    }

    public Collection<GameScreen> getPlayers() {
        return playersByDevice.values();
    }

    @Override
    public void hide()
    {

    }

    @Override
    public void pause()
    {
        // Remembers whether round music was playing, so resume restarts only what pause stopped;
        // battle music is left as it is.
        roundMusicWasPlaying = roundMusic.isPlaying();
        roundMusic.pause();
    }

    /**
     * One frame, in this order: input, physics step, drawing, tween update, queued body changes,
     * group clearing, win handling and the defeat check.
     */
    @Override
    public void render(float delta)
    {
        // ENTER or DPAD_CENTER adds player 1 only while nobody has joined, so holding the key adds
        // just one player.
        if ((Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.ENTER) ||
             Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.DPAD_CENTER)) &&
            playersByDevice.size() == 0) {
            addPlayer(1);
        }
        // The early return is required: exitToMenu disposes the world, and the rest of the frame
        // would step and draw it.
        if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.BACK) ||
            Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.ESCAPE)) {
            exitToMenu();
            return;
        }

        elapsedTime += delta;

        // Step physics
        bodiesToRemove.clear();
        bodiesToAdd.clear();

        // A fixed 1/60 s step regardless of delta, with 6 velocity and 2 position iterations. Body
        // additions and removals are applied after the step, because Box2D does not allow creating
        // or destroying bodies while World.step runs.
        world.step(1 / 60f, 6, 2);

        // Render the bottom layer
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        camera.update();

        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // Scrolls left at 0.3 units per second. Java's % keeps the sign, so the first copy lands
        // between -19.2 and 0 and the second, 19.2 further right, fills the gap. At offset -5 the
        // copies start at -5 and 14.2, covering the 19.2-wide view.
        backgroundOffset -= delta * 0.3;
        // Blending is off for the opaque background and back on for everything drawn after it.
        game.batch.disableBlending();
        game.batch.draw(backgroundTexture, backgroundOffset % 19.2f, 0.0f, 19.2f, 10.8f);
        game.batch.draw(backgroundTexture, backgroundOffset % 19.2f + 19.2f, 0.0f, 19.2f, 10.8f);
        game.batch.enableBlending();

        if (started) {
            backgroundSprite.draw(game.batch);

            // level -1 means the round has not been set up. The first run uses level 0 and starts
            // the tutorial's centre ball; otherwise level 1 is used and the fight animation plays
            // at once.
            if (level < 0) {
                if (firstRun) {
                    level = 0;
                    setupLevel();
                    tutorial.startCenterBall();
                }
                else {
                    level = 1;
                    Gdx.app.error("BattleMode" ,"before  genBalls");
                    setupLevel();
                    showFightAnimation(0f);
                    Gdx.app.error("BattleMode", "show animation");
                }
            } else {
                if (staleBodies.size > 0) {
                    setupLevel();
                    showFightAnimation(0.4f);
                }
                phaseTime += delta;

                // While the result view is shown, effects, bubbles and the centre ball are not
                // drawn.
                if (!resultView.isRevealed()) {
                    // Render effects
                    for (Iterator<AnimatedEffect> it = effects.iterator(); it.hasNext(); ) {
                        AnimatedEffect effect = it.next();
                        // Finished effects are removed through the iterator while looping.
                        if (effect.isFinished(delta)) it.remove();
                        else effect.draw(game.batch, delta);
                    }

                    // Draw bubbles
                    if (phaseTime > 0.4 || firstRun) {
                        for (Bubble bubble : bodies) {
                            bubble.draw(game.batch); // bubble sprites
                        }

                        // Draw the centre ball
                        centerBallAnimation.draw(game.batch, delta, succeeded);
                    }
                }
            }
        } else {
            // Join phase: joinTimer keeps running until startBattle reports it.
            joinTimer += delta;
            // With nobody joined, the instructions are shown and any running countdown is killed.
            if (playersByDevice.size() < 1) {
                tutorialSprite.draw(game.batch);
                if (currentAnimation != null) {
                    Gdx.app.error("BattleMode", "should stop 0");
                    currentAnimation.kill();
                    currentAnimation = null;
                }
            } else {
                // The countdown advances only when expectedPlayers equals maxPlayerCount, or when
                // roundPlayerCount + 1 is at most maxPlayerCount. Otherwise it resets to -0.5, and
                // a running countdown is killed with its sprites cleared. Each frame adds at most
                // 1/30 s, so the 0.5 s wait takes at least 15 frames; at 60 fps it takes about 30,
                // and a 0.1 s frame still adds only 0.0333.
                if (expectedPlayers == maxPlayerCount || roundPlayerCount + 1 <= maxPlayerCount) {
                    startCountdown += Math.min(delta, 0.033333335f);
                } else {
                    startCountdown = -0.5f;
                    if (currentAnimation != null) {
                        Gdx.app.error("BattleMode", "should stop");
                        currentAnimation.kill();
                        currentAnimation = null;
                        animatedSprites.clear();
                    }
                }
                if (startCountdown < 0f) {
                    tutorialSprite.draw(game.batch);
                } else if (currentAnimation == null) {
                    // Starts the three-step countdown (countdown3, then countdown2 and countdown1
                    // through the chained callbacks, then startBattle through joinCallback). Once
                    // currentAnimation is set, later frames do not restart it.
                    animateSprite(0f, countdown3Sprite, startAnimationCallback);
                }
            }
        }

        // Render control
        if (failed) {
            finishTimer += delta;
            // After a round ends, the result view advances while the controller is idle; otherwise
            // the round controller is drawn.
            if (!roundController.isActive()) {
                resultView.update(delta);
            } else {
                drawRound(game.batch);
            }
        }

        for (Launcher launcher : launchers) {
            launcher.draw(game.batch, delta);
        }

        EffectSprite.drawAll(game.batch, delta); // floating texts

        for (com.badlogic.gdx.graphics.g2d.Sprite sprite : animatedSprites) {
            sprite.draw(game.batch);
        }

        // The tutorial overlay draws during the first run's round and again once its result view
        // is revealed.
        if (firstRun && started && !failed) {
            tutorial.render(game.batch, delta);
        }

        if (firstRun && resultView.isRevealed()) {
            tutorial.render(game.batch, delta);
        }

        game.batch.end();
        // Tweens advance after drawing, with the same 1/30 s cap as the countdown, so a long frame
        // moves animations forward by at most 1/30 s.
        tweenManager.update(Math.min(delta, 0.033333335f));

        // Add & remove bodies
        for (Bubble bodyData : bodiesToRemove) {
            world.destroyBody(bodyData.body);
            Bubble.release(bodyData);
        }

        for (Bubble bubble : bodiesToAdd) {
            // New bubbles get physics bodies and join the board before the group clearing below,
            // so clearGroup sees them.
            HexGrid.createBubbleBody(world, bubble); // create physics body
            bodies.addBubble(bubble); // add to board
        }

        // Bitmask of getSeat() values whose group was cleared this frame. For example, getSeat()
        // returning 2 sets bit 4.
        int clearedStages = 0;
        for (Bubble bubble : bodiesToAdd) {
            // A new bubble for which HexGrid.isNeighborOffset is true marks success and shows its
            // player the step for this level. If the round was still running, it also ends the
            // round as a success with kBattleSucceed.
            if (HexGrid.isNeighborOffset(bubble)) {
                succeeded = true;

                bubble.player.showStep(level);

                if (!failed) {
                    failed = true;

                    roundMusic.stop();
                    game.setState(GameState.kBattleSucceed);
                }
            }

            // Each seat has its own bit, 1 << getSeat(). clearGroup receives it, and a positive
            // result records that seat in clearedStages.
            int bubbleFlag = 1 << bubble.player.getSeat();
            if (HexGrid.clearGroup(bodies, bubble, bubbleFlag) > 0) {
                clearedStages = clearedStages | bubbleFlag;
            }
        }

        // Removes each bubble whose stage shares a bit with clearedStages, adding an effect, a
        // player placement and a pop; every other bubble's stage is zeroed. Example: clearedStages
        // 0b0100 (seat 2) removes a bubble with stage 0b0110, and only seat 2's player is placed,
        // since 0b0110 & 0b0100 is 0b0100.
        Iterator<Bubble> iterator = bodies.iterator();
        while (iterator.hasNext()) {
            Bubble bubble = iterator.next();
            int shatterFlags = bubble.stage & clearedStages;
            if (shatterFlags > 0) {
                effects.add(new AnimatedEffect(bubble));

                for (GameScreen player : playersByDevice.values()) {
                    // A player is placed only when bit getSeat() is present in shatterFlags.
                    boolean correctComboStage = ((1 << player.getSeat()) & shatterFlags) > 0;
                    if (correctComboStage) {
                        player.placeAt(bubble.body.getPosition());
                    }
                }
                world.destroyBody(bubble.body); // remove the physics layer

                Bubble.playPop();

                // Both the key index and the list entry are dropped before Bubble.release.
                bodies.removeKey(bubble.cellKey());
                iterator.remove();
                Bubble.release(bubble);
            } else {
                bubble.stage = 0; // reset for next turn
            }
        }

        // After a success, the bubble at grid key (0, 0) is removed with a win sound, then each
        // remaining bubble is destroyed with an effect. This does work only on a frame where that
        // key is still present.
        if (succeeded) {
            Bubble bubble = bodies.getByKey(Bubble.gridKey(0, 0));
            if (bubble != null) {
                world.destroyBody(bubble.body);
                bodies.removeBubble(bubble, true);
                Bubble.playPop();
                Assets.winSound.play();
                if (Gdx.app.getType() == ApplicationType.Android) {
                    UMGameAgent.finishLevel("hardness_" + level);
                }

                iterator = bodies.iterator();
                while (iterator.hasNext()) {
                    bubble = iterator.next();
                    world.destroyBody(bubble.body); // remove the physics layer

                    effects.add(new AnimatedEffect(bubble));
                    bodies.removeKey(bubble.cellKey());
                    iterator.remove();
                    Bubble.release(bubble);
                }
            }
        }

        // The defeat check runs only during a round that has been set up and has not ended.
        if (level >= 0 && !failed) {
            checkDefeat();
        }

        // Sanity check
        for (Bubble bubble : bodies) {
            // The pass above zeroed or removed every bubble's stage, so this logs any bubble that
            // still reports one, with its cell and stage.
            if (bubble.stage > 0) {
                Gdx.app.error("BattleMode" + instanceIndex, "wtf: " + bubble.col + ", " + bubble.row + "; " + bubble.stage);
            }
        }
    }

    @Override
    public void resize(int width, int height)
    {

    }

    @Override
    public void resume()
    {
        if (roundMusicWasPlaying) roundMusic.play();
    }

    @Override
    public void show()
    {

    }
}
