/*
 * Per-player panel for the campaign's end screens: it draws the player's info frame, score and
 * avatar, and owns a Menu whose items are wired to touch handlers in this package. show() must run
 * first: it stores the ranking screen that every handler calls into, and it builds the
 * share/home/restart/continue menu. onExit saves that menu and puts a yes/no or cancel menu in its
 * place, and onEnter restores the saved one. The countdown field decides whether render draws the
 * share hint or the menu. Score flows through addScore to both this panel and the host screen.
 */
package com.bravoro.bubbles.campaign;

import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.bravoro.bubbles.EffectSprite;
import com.bravoro.bubbles.GameConfig;
import com.bravoro.bubbles.HexGrid;
import com.bravoro.bubbles.Menu;
import com.bravoro.bubbles.MenuItem;
import com.bravoro.bubbles.Player;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

public
class PlayerPanel extends Player {
    /**
     * The INFO, TIMER and PLAYER pairs are picked in the constructor: seat 1 takes the LEFT value
     * and any other seat takes the RIGHT one, with no mirroring.
     */
    private static final Vector2 INFO_POS_LEFT = new Vector2(630, 20);
    private static final Vector2 INFO_POS_RIGHT = new Vector2(1124, 20);
    private static final Vector2 NAME_OFFSET = new Vector2(50, 50);
    private static final Vector2 SCORE_OFFSET = new Vector2(96, 81);
    private static final Vector2 BAR_OFFSET = new Vector2(96, 30);
    private static final Vector2 BAR_ORIGIN = new Vector2(108, 30);
    private static final Vector2 BAR_SIZE = new Vector2(107, 12);

    /**
     * Button positions are given for the left seat and passed through PositionUtil.mirrorFor,
     * which for seat 2 reflects x about 1920, so YES (232,347) becomes (1688,347).
     */
    private static final Vector2 YES_POS_LEFT = new Vector2(232, 347);
    private static final Vector2 NO_POS_LEFT = new Vector2(347, 232);

    private static final Vector2 CHOICE_POS_A = new Vector2(160, 370);
    private static final Vector2 CANCEL_POS = new Vector2(300, 300);
    private static final Vector2 CHOICE_POS_B = new Vector2(370, 160);
    private static final Vector2 SHARE_POS = new Vector2(120, 350);
    private static final Vector2 HOME_POS = new Vector2(231, 312);
    private static final Vector2 RESTART_POS = new Vector2(312, 231);
    private static final Vector2 CONTINUE_POS = new Vector2(350, 120);

    private static final Vector2 TIMER_POS_LEFT = new Vector2(860, 427);
    private static final Vector2 TIMER_POS_RIGHT = new Vector2(1090, 427);
    private static final Vector2 PLAYER_POS_LEFT = new Vector2(756, 323);
    private static final Vector2 PLAYER_POS_RIGHT = new Vector2(986, 323);

    /**
     * Both are mirrored per seat, so FRAME_POS (145,145) becomes (1775,145) for seat 2.
     */
    private static final Vector2 TIMER_POS_CENTER = new Vector2(386, 300);
    private static final Vector2 FRAME_POS = new Vector2(145, 145);

    private MenuItem yesButton;
    private MenuItem noButton;

    private final Launcher launcher;
    private final Vector2 infoPos;
    private final Sprite infoFrame;
    private final Vector2 namePos;
    private final Vector2 scorePos;
    private final Vector2 barPos;
    private final Vector2 barTextPos;
    private final Vector2 sidePos;
    private final Vector2 choicePos;
    private final Vector2 framePos;
    private final Sprite frameSprite;
    private final TweenCallback hitListener;
    private int nextIndex;

    /**
     * Also returned by getRank, so ranking follows score.
     */
    public int score;
    private Sprite timerSprite;
    final CampaignScreen host;
    RankingScreen rankingScreen;
    Menu menu;
    private Menu savedMenu;
    private MenuItem restartButton;

    /**
     * Set to -1 by show() and onTimeout while the menu is shown; startCountdown sets it to 0.01,
     * and render then adds frame time to it.
     */
    private float countdown;

    private MenuItem shareButton;
    private MenuItem homeButton;
    private MenuItem continueButton;

    private MenuItem cancelButton;

    public PlayerPanel(String name, Launcher launcher, CampaignScreen host) {
        super(name, launcher.playerNumber, host.getGame());

        this.launcher = launcher;
        this.host = host;

        score = 0;
        nextIndex = 0;
        infoPos = seat == 1 ? INFO_POS_LEFT : INFO_POS_RIGHT;
        sidePos = seat == 1 ? TIMER_POS_LEFT : TIMER_POS_RIGHT;
        choicePos = seat == 1 ? PLAYER_POS_LEFT : PLAYER_POS_RIGHT;

        Gdx.app.error("player", "infoPos: " + infoPos);

        infoFrame = new Sprite(Assets.getIconRegion(launcher.getColorName() + "_info_frame"));
        CampaignUtils.placeSprite(infoFrame, infoPos, 1);

        // Offsets are added to copies so that the shared static vectors stay unchanged; the left
        // info position (630,20) gives name (680,70), score (726,101) and bar (726,50).
        namePos = infoPos.cpy().add(NAME_OFFSET);
        scorePos = infoPos.cpy().add(SCORE_OFFSET);
        barPos = infoPos.cpy().add(BAR_OFFSET);
        // For the left seat this is (756,40), the target onTouch passes for score effects.
        barTextPos = barPos.cpy().add(30, -10);
        // One callback object, created here, is reused by every effect that onTouch spawns.
        hitListener = new PanelScoreListener(this);
        framePos = PositionUtil.mirrorFor(FRAME_POS, seat);
        frameSprite = new Sprite(Assets.getIconRegion(launcher.getColorName() + "_frame"));
        CampaignUtils.centerSprite(frameSprite, framePos, 1);
    }

    /**
     * Replaces menu with a new yes/no menu for the seat; onExit calls it only after saving the old
     * menu, so that onEnter can bring the old one back.
     */
    private void buildButtons(int seat) {
        menu = new Menu();

        yesButton = new MenuItem("yes", PositionUtil.mirrorFor(YES_POS_LEFT, seat), 1, new YesHandler(this));
        menu.addItem(yesButton);

        noButton = new MenuItem("no", PositionUtil.mirrorFor(NO_POS_LEFT, seat), 1, new NoHandler(this));
        menu.addItem(noButton);

        menu.resume();
    }

    /**
     * Same pattern as buildButtons, but with a single cancel item; onExit uses it when the next
     * player is this panel.
     */
    private void buildCancelButton(int seat) {
        menu = new Menu();

        cancelButton = new MenuItem("cancel", PositionUtil.mirrorFor(CANCEL_POS, seat), 1, new CancelHandler(this));
        menu.addItem(cancelButton);

        menu.resume();
    }

    @Override
    public int getRank() {
        return score;
    }

    /**
     * The same amount is added to this panel and to the host's total, and the score sound plays
     * for each call.
     */
    public void addScore(int extraScore) {
        score += extraScore;
        com.bravoro.bubbles.Assets.scoreSound.play(0.3f);
        host.addScore(extraScore);
    }

    /**
     * Draws the info block: the frame, a 70x70 avatar centred on namePos, the name text at
     * scorePos and the score digit regions starting at barPos.
     */
    public void drawInfo(SpriteBatch batch) {
        // Draw frame
        infoFrame.draw(batch);

        // Draw avatar
        batch.draw(avatar, namePos.x - 35, namePos.y - 35, 70, 70);

        // Draw name
        Assets.font.setColor(Color.BLACK);
        // The ellipsized result is stored back into displayName, so later reads see the shortened
        // value as well.
        displayName = HexGrid.ellipsize(displayName, 8);
        Assets.font.draw(batch, displayName, scorePos.x, scorePos.y);

        // Draw score
        TextureRegion[] regions = Assets.getScoreRegions(score);

        // Each digit region is drawn at 1/2.2 of its size, and its x offset is i times its scaled
        // width, so 44-pixel-wide regions step by 20 pixels.
        for (int i = 0; i < regions.length; ++i) {
            context.batch.draw(regions[i], barPos.x + regions[i].getRegionWidth() * i / 2.2f, barPos.y,
                    regions[i].getRegionWidth() / 2.2f, regions[i].getRegionHeight() / 2.2f);
        }
    }

    /**
     * The frame and a 120x120 avatar are always drawn; unless menuHidden is set, this then draws
     * either the share hint with a running countdown or the menu.
     */
    public void render(SpriteBatch batch, float delta) {
        frameSprite.draw(batch);
        batch.draw(avatar, framePos.x - 60, framePos.y - 60, 120, 120);

        if (!menuHidden) {
            // A non-negative countdown means a share is in progress
            if (countdown >= 0) {
                timerSprite.draw(batch);

                // Adds the frame's delta, so a countdown started at 0.01 passes 5 after about five
                // seconds, or about 300 frames at 60 per second, and then onTimeout restores the
                // menu.
                countdown += delta;

                if (countdown > 5) {
                    onTimeout();
                }
            } else {
                menu.draw(batch);
            }
        }
    }

    public void onTouch(Vector2 hitPoint) {
        // The effect starts 33 pixels right of and above the hit point, and is given barTextPos
        // and hitListener; that listener is how a touch leads to addScore.
        EffectSprite.spawnDefault(hitPoint.cpy().add(33, 33), barTextPos, GameConfig.scale, hitListener);
    }

    /**
     * Must run before any handler is touched, since the handlers read rankingScreen; the -1
     * countdown makes render show the new menu rather than the hint.
     */
    public void show(RankingScreen rankingScreen, boolean canContinue) {
        this.rankingScreen = rankingScreen;

        timerSprite = new Sprite(com.bravoro.bubbles.Assets.shareHintRegion);
        CampaignUtils.centerSprite(timerSprite, PositionUtil.mirrorFor(TIMER_POS_CENTER, seat));
        countdown = -1;

        menu = new Menu();

        shareButton = new MenuItem("share", PositionUtil.mirrorFor(SHARE_POS, seat), 1, new ShareHandler(this));
        menu.addItem(shareButton);

        homeButton = new MenuItem("home", PositionUtil.mirrorFor(HOME_POS, seat), 1, new HomeHandler(this));
        menu.addItem(homeButton);

        restartButton = new MenuItem("restart", PositionUtil.mirrorFor(RESTART_POS, seat), 1, new RestartHandler(this));
        menu.addItem(restartButton);

        // Continue is offered only when canContinue is true and the host level is below 10, so it
        // appears at level 9 but not at level 10.
        if (host.getLevel() < 10 && canContinue) {
            continueButton =
                    new MenuItem("continue", PositionUtil.mirrorFor(CONTINUE_POS, seat), 1, new ContinueHandler(this));
            menu.addItem(continueButton);
        }

        menu.resume();
    }

    /**
     * Uses the menu saved by onExit, so onExit must have run first. The focused region is shown
     * only when the previous player is this panel.
     */
    @Override
    public void onEnter(Player previousPlayer) {
        menu = savedMenu;
        menu.resume();

        if (this == previousPlayer) {
            menu.focusedItem.showFocusedRegion();
        }
    }

    public void forwardInput(SwipeEvent event) {
        menu.onSwipe(event);
    }

    public void forwardEvent(TapEvent event) {
        menu.onTap(event.id);
    }

    public void drawAvatar(SpriteBatch batch) {
        batch.draw(avatar, sidePos.x - 85, sidePos.y - 85, 170, 170);

        batch.draw(Assets.avatarRegion, sidePos.x - Assets.avatarRegion.getRegionWidth() / 2,
                sidePos.y - Assets.avatarRegion.getRegionHeight() / 2);
    }

    @Override
    public void onExit(Player nextPlayer) {
        savedMenu = menu;

        if (this == nextPlayer) {
            buildCancelButton(getSeat());
        } else {
            buildButtons(getSeat());
        }
    }

    private boolean ready;

    /**
     * Nothing sets it, so render always draws the share hint or the menu.
     */
    boolean menuHidden;

    /**
     * Always false. The flag set by markReady is read through isMarkedReady.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    public void release() {
        launcher.onShotFinished();
    }

    /**
     * ShareHandler calls this after pausing the menu; any value of 0 or more makes render draw the
     * share hint and count time.
     */
    public void startCountdown() {
        countdown = 0.01f;
    }

    /**
     * Reached from render once the countdown passes 5, or from ShareResponse when the share
     * request answers; the second call does the same thing again.
     */
    void onTimeout() {
        countdown = -1;
        menu.resume();
    }

    public boolean isMarkedReady() {
        return ready;
    }

    /**
     * Sets the flag that isMarkedReady reads and plays the ready sound; nothing in this class
     * clears the flag.
     */
    public void markReady() {
        ready = true;
        Assets.readySound.play();
    }
}
