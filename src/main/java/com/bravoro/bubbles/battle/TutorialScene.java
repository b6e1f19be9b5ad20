/*
 * Runs the first-run tutorial overlay for a battle as a small phase machine. Each start method
 * clears all state with resetState, sets a TutorialPhase, builds that phase's sprites and frame
 * animations, and installs a ResultCallback that decides what comes next. render() advances
 * phaseTime, updates the tweens, draws the phase's layers and flags finished once phaseDuration
 * has passed. It also hands touches and Enter or D-pad centre presses to the handler, and
 * onMessage passes remote messages to the same handler. Nothing is drawn or handled unless a start
 * method has set a phase other than kFinish or kEnd.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.bravoro.bubbles.FrameAnimation;
import com.bravoro.bubbles.GameConfig;
import com.bravoro.bubbles.HexGrid;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;
import bravoro.sbrc.StateHolder;

public class TutorialScene {

    /**
     * The scene owns this manager and render is the only place it advances, so stamp timelines
     * freeze while the scene is inactive.
     */
    final TweenManager tweenManager = new TweenManager();
    final Array<Sprite> shadowSprites = new Array<Sprite>();
    final Array<Launcher> launchers;
    /**
     * readyCount is the number of launchers that had an owner when startLauncher ran.
     * startLauncher zeroes both counters.
     */
    int readyCount, reportedSeats;

    private final BattleScreen battle;
    private final String textureSet;

    /**
     * Set when a phase outlives phaseDuration, or by startFinish. resetState clears it.
     */
    boolean finished;
    private ResultCallback handler;

    private TutorialPhase phase;
    private float phaseDuration, phaseStart;
    float phaseTime;

    private final Array<Sprite> effectSprites = new Array<Sprite>();
    private Sprite centerSprite;
    private FrameAnimation hintSequence, stepSequence;

    private Animation<TextureRegion> animation;
    private Vector2 animPosition;
    private float animStart;

    public TutorialScene(BattleScreen battle, Array<Launcher> launchers) {
        this.battle = battle;
        textureSet = battle.game.assetFolder;
        this.launchers = launchers;
    }

    /**
     * Adds center to the overlay once and animates it. It starts hidden at scale 1, waits duration
     * seconds, then fades in over 0.3 s. Next it moves its centre to (10, 8.5) while growing to
     * 1.3 over 1 s, and finally settles at 1.1 over 0.5 s. At the end it calls SpriteAddListener
     * with under. A sprite already in effectSprites is ignored, so repeated calls don't stack
     * timelines.
     */
    final void addStamp(Sprite under, final Sprite center, float duration) {
        if (!effectSprites.contains(center, true)) {
            effectSprites.add(center);
            Timeline timeline = Timeline.createSequence();

            timeline.push(Tween.set(center, SpriteAccessor.ALPHA).target(0.0f));
            timeline.push(Tween.set(center, SpriteAccessor.SCALE).target(1.0f, 1.0f));
            timeline.pushPause(duration);
            timeline.beginParallel();
            timeline.push(Tween.to(center, SpriteAccessor.ALPHA, 0.3f).target(1.0f));
            timeline.push(Tween.to(center, SpriteAccessor.SCALE, 0.3f).target(1.0f, 1.0f));
            timeline.end().beginParallel();

            timeline.push(Tween.to(center, SpriteAccessor.CENTER, 1.0f).target(10.0f, 8.5f));
            timeline.push(Tween.to(center, SpriteAccessor.SCALE, 1.0f).target(1.3f, 1.3f).ease(Sine.INOUT));
            timeline.end();

            timeline.push(Tween.to(center, SpriteAccessor.SCALE, 0.5f).target(1.1f, 1.1f).ease(Sine.INOUT));

            timeline.setCallback(new SpriteAddListener(this, under));
            timeline.start(tweenManager);
        }
    }

    /**
     * A null phase means no start method has run since the last reset.
     */
    private boolean isActive() {
        return phase != null && phase != TutorialPhase.kFinish && phase != TutorialPhase.kEnd;
    }

    /**
     * Clears the per-phase state but not readyCount, reportedSeats, or tweens already running in
     * tweenManager.
     */
    private void resetState() {
        phase = null;
        handler = null;
        finished = false;
        phaseTime = phaseDuration = phaseStart = animStart = 0;
        centerSprite = null;
        stepSequence = null;
        hintSequence = null;
        animation = null;

        shadowSprites.clear();
        effectSprites.clear();
    }

    final void startLauncher() {
        resetState();
        phase = TutorialPhase.kShowLauncher;
        // The default is 300 s. Off Android this is replaced below by 7.5 s, and the hand stamp is
        // queued behind a 6 s pause.
        phaseDuration = 300;
        readyCount = 0;
        reportedSeats = 0;

        final TextureRegion stampRegion = BattleNotifier.findRegion("stamp");
        final Vector2 stampSize = new Vector2(2.0f, 2.0f);


        TextureRegion clickRegion = BattleNotifier.findRegion("click-to-start");
        final Sprite clickToStart = new Sprite(clickRegion);
        HexGrid.positionSprite(clickToStart, new Vector2(8.78f, 0.42f));

        // Counts the seats that joined before this phase began.
        for (Launcher launcher : launchers)
            if (launcher.hasOwner())
                readyCount++;

        TextureRegion top = BattleNotifier.findRegion("shadow");
        TextureRegion bottom = BattleNotifier.findRegion("shadow_nouser");
        for (Launcher launcher : launchers) {
            // Each launcher gets one shadow built from the two regions, and Launcher picks which
            // region it uses.
            Sprite shadow = launcher.createSprite(top, bottom);
            shadowSprites.add(shadow);
        }

        Vector2 step2Pos = new Vector2(4.66f, 3.1f);
        hintSequence = new FrameAnimation(false);
        for (int i = 1; i <= 3; i++) {
            TextureRegion region = BattleNotifier.findRegion("step2-" + i);
            Sprite sprite = new Sprite(region);
            HexGrid.positionSprite(sprite, step2Pos);
            hintSequence.addFrame(sprite, 0.4f);
        }

        // launch updating task
        Timer.schedule(new LauncherUpdateTask(this), 3.0f);

        Vector2 step3Pos = new Vector2(9.86f, 3.1f);
        stepSequence = new FrameAnimation(false, 3.0f);
        for (int i = 1; i <= 2; i++) {
            TextureRegion region = BattleNotifier.findRegion("step3-" + i);
            Sprite sprite = new Sprite(region);
            HexGrid.positionSprite(sprite, step3Pos);
            stepSequence.addFrame(sprite, 0.4f);
        }
        Sprite hand = new Sprite(BattleNotifier.findRegion("step3-3"));
        HexGrid.centerSprite(hand, new Vector2(10, 6.5f));

        if (Gdx.app.getType() != Application.ApplicationType.Android) {
            phaseDuration = 7.5f;
            addStamp(clickToStart, hand, 6.0f);
        }

        // During this phase, touches, keys and remote messages all go to TouchResultHandler.
        handler = new TouchResultHandler(this, stampRegion, stampSize, clickToStart, hand);
    }

    final void startFinish() {
        resetState();
        phase = TutorialPhase.kFinish;
        // finished is set after resetState, because resetState would otherwise clear it.
        finished = true;

        battle.showFightAnimation(0);
        // QuitTask fires 0.6 s later. kFinish makes the scene inactive, so nothing is drawn or
        // handled in the meantime.
        Timer.schedule(new QuitTask(this), 0.6f);
    }

    public void startCenterBall() {
        resetState();
        phase = TutorialPhase.kShowCenterBall;

        for (Launcher launcher : launchers) {
            // Every launcher stays locked while the centre ball is shown.
            launcher.lock();
        }

        phaseDuration = 3.2f;
        centerSprite = new Sprite(BattleNotifier.centerBall);
        HexGrid.centerSprite(centerSprite, GameConfig.worldSize);

        Vector2 step1Pos = new Vector2(7.55f, 2.56f);
        stepSequence = new FrameAnimation(false, 0.8f);
        for (int i = 1; i <= 6; i++) {
            TextureRegion region = BattleNotifier.findRegion("step1-" + i);
            Sprite sprite = new Sprite(region);
            HexGrid.positionSprite(sprite, step1Pos);
            stepSequence.addFrame(sprite, 0.4f);
        }

        // hint
        hintSequence = new FrameAnimation(false, 3.2f);
        Sprite clickHint = new Sprite(BattleNotifier.findRegion("click-hint"));
        HexGrid.positionSprite(clickHint, new Vector2(8.78f, 0.42f));
        hintSequence.addFrame(clickHint, 0.2f);

        // Input in this phase goes to RoundEndHandler.
        handler = new RoundEndHandler(this);
    }

    public void render(SpriteBatch b, float dt) {
        if (!isActive())
            return;

        phaseTime += dt;
        if (phaseTime < phaseStart)
            return;

        tweenManager.update(dt);

        if (centerSprite != null)
            centerSprite.draw(b);

        for (Sprite s : shadowSprites)
            s.draw(b);

        if (stepSequence != null)
            stepSequence.draw(b, dt);

        if (hintSequence != null)
            hintSequence.draw(b, dt);

        if (animation != null && phaseTime > animStart) {
            // Frames are sampled by time since animStart and drawn at their pixel size, scaled to
            // world units by GameConfig.pixelScale.
            TextureRegion frame = animation.getKeyFrame(phaseTime - animStart);
            float w = frame.getRegionWidth() * GameConfig.pixelScale;
            float h = frame.getRegionHeight() * GameConfig.pixelScale;
            b.draw(frame, animPosition.x, animPosition.y, w, h);
        }

        for (Sprite s : effectSprites)
            s.draw(b);

        // This only flags expiry. The phase stays active and keeps drawing until a start method
        // changes it.
        if (phaseTime > phaseDuration)
            finished = true;

        // Input is polled every frame, so a held touch or key calls the handler once per frame,
        // with a null message and player.
        if (Gdx.input.isTouched() || Gdx.input.isKeyPressed(Input.Keys.ENTER)
                || Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) {
            handler.onResult(null, null);
        }
    }

    public void onMessage(StateHolder message, GameScreen player) {
        // Remote messages are dropped between phases, or when no handler is installed.
        if (!isActive() || handler == null)
            return;

        handler.onResult(message, player);
    }
}
