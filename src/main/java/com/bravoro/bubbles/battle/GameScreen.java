package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.EffectSprite;
import com.bravoro.bubbles.GameConfig;
import com.bravoro.bubbles.Menu;
import com.bravoro.bubbles.MenuItem;
import com.bravoro.bubbles.Player;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.LongPressEvent;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

/**
 * A player in the battle mode.
 */
public class GameScreen extends Player {

    /**
     * Button positions are given for seat 1 and mapped to the other seats by Positions.orient.
     */
    private static final Vector2 POS_0 = new Vector2(0.82F, 3.3F);
    private static final Vector2 POS_1 = new Vector2(2.00F, 2.95F);
    private static final Vector2 POS_2 = new Vector2(2.95F, 2.00F);
    private static final Vector2 POS_3 = new Vector2(3.30F, 0.82F);
    private static final Vector2 YES_POS = new Vector2(2.32F, 3.47F);
    private static final Vector2 NO_POS = new Vector2(3.47F, 2.32F);
    private static final Vector2 SHARE_POS = new Vector2(1.60F, 3.70F);
    /**
     * Shared by the home and cancel buttons, which appear in different menus at the same spot.
     */
    private static final Vector2 BUTTON_CENTER = new Vector2(3.00F, 3.00F);
    private static final Vector2 RESTART_POS = new Vector2(3.70F, 1.60F);
    private MenuItem shareButton;
    private MenuItem homeButton;
    private MenuItem restartButton;
    private MenuItem yesButton;
    private MenuItem noButton;
    private MenuItem cancelButton;
    final Launcher launcher;
    final BattleScreen battle;
    private final InputMultiplexer inputs;
    private final Vector2 centre;
    private final TweenCallback resultListener;
    private boolean paused = false;
    /**
     * Replaced rather than cleared whenever the set of shown buttons changes. pendingButtonGroup
     * holds the menu saved by onExit for onEnter to restore.
     */
    Menu buttonGroup;
    private Menu pendingButtonGroup;
    private final TweenManager timer = new TweenManager();
    
    /**
     * Constructor.
     * 
     * @param id the player's ID.
     * @param launcher the associated launcher.
     * @param battle the battle screen.
     * @param local not used.
     */
    public GameScreen(String id, Launcher launcher, BattleScreen battle, boolean local) {
        // The seat is the launcher's playerIndex, so button orientation follows the launcher.
        super(id, launcher.playerIndex, battle.game);
        this.launcher = launcher;
        this.battle = battle;
        this.inputs = battle.game.inputs;
        this.centre = launcher.getPivot();
        this.resultListener = new ScoreAwardListener(this);
        buildMenuButtons(this.seat);
    }

    /**
     * Replaces buttonGroup with the share, home and restart buttons, each placed for this seat.
     */
    private void buildMenuButtons(int seat) {
        buttonGroup = new Menu();

        shareButton = new MenuItem("share", Positions.orient(SHARE_POS, seat), new ShareCallback(this));
        buttonGroup.addItem(shareButton);

        homeButton = new MenuItem("home", Positions.orient(BUTTON_CENTER, seat), new HomeCallback(this));
        buttonGroup.addItem(homeButton);

        restartButton = new MenuItem("restart", Positions.orient(RESTART_POS, seat),
                        new RestartCallback(this));
        buttonGroup.addItem(restartButton);
    }

    /**
     * Shown to the players other than the one asking for confirmation. Both answers are passed on
     * to the battle screen.
     */
    private void buildConfirmButtons(int seat) {
        buttonGroup = new Menu();

        yesButton = new MenuItem("yes", Positions.orient(YES_POS, seat), new YesCallback(this));
        buttonGroup.addItem(yesButton);

        noButton = new MenuItem("no", Positions.orient(NO_POS, seat), new NoCallback(this));
        buttonGroup.addItem(noButton);

        buttonGroup.resume();
    }

    /**
     * Shown to the player that asked for confirmation. Its single button sits where home was.
     */
    private void buildCancelButton(int seat) {
        buttonGroup = new Menu();

        cancelButton = new MenuItem("cancel", Positions.orient(BUTTON_CENTER, seat),
                        new DeviceRemovedHandler(this));
        buttonGroup.addItem(cancelButton);

        buttonGroup.resume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRank() {
        return launcher.score;
    }

    /**
     * Show current step.
     * 
     * @param step the current step.
     */
    public void showStep(int step) {
        TextureRegion region = Assets.score1000Region; 
        // Steps 0, 1 and 2 map to the 1000, 3000 and 5000 score sprites. Any other step falls back
        // to the 1000 one.
        switch (step) {
            case 0 :
                region = Assets.score1000Region;
                break;
            case 1 :
                region = Assets.score3000Region;
                break;
            case 2 :
                region = Assets.score5000Region;
                break;
            default :
                break;
        }
        EffectSprite.spawn(region, GameConfig.worldSize, this.centre,
                GameConfig.pixelScale, new DelayedRetryListener(this, step));
    }

    /**
     * Add a new input handler.
     * 
     * @param input the input handler.
     */
    public void addInput(InputMultiplexer input) {
        inputs.addProcessor(input);
    }

    /**
     * Render the buttons.
     * 
     * @param batch the sprite batch.
     */
    public void render(SpriteBatch batch) {
        // Drawing also advances the timer by the frame delta, so timer actions only run while this
        // is rendered.
        this.buttonGroup.draw(batch);
        this.timer.update(Gdx.graphics.getDeltaTime());
    }

    /**
     * Place an effect sprite.
     * 
     * @param pos the position of the effect sprite. 
     */
    public void placeAt(Vector2 pos) {
        // Each completed effect adds 100 to the launcher's score through ScoreAwardListener.
        EffectSprite.spawnDefault(pos, this.centre,
                        GameConfig.pixelScale, this.resultListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnter(Player currentPlayer) {
        // Requires an earlier onExit. Until then pendingButtonGroup is null.
        buttonGroup = pendingButtonGroup;
        buttonGroup.resume();
        // Only the player that started the confirmation gets its focused item highlighted again.
        if (this == currentPlayer) {
            buttonGroup.focusedItem.showFocusedRegion();
        }
    }

    /**
     * Handle long press event.
     * 
     * @param event the long press event.
     */
    public void onLongPress(LongPressEvent event) {
        this.buttonGroup.activate();
    }

    /**
     * Handle pan event.
     * 
     * @param event the pan event.
     */
    public void onPan(PanEvent event) {
        // While the button menu is active, pans are ignored here.
        if (!buttonGroup.active) {
            // Once the game has started, or while paused, pans aim the launcher. Before the start,
            // a pan's begin and end only drive the blink.
            if (battle.isStarted() || paused) {
                launcher.onTouch(event);
            } else if (event.state == GestureState.kBegin) {
                launcher.startBlink();
            } else if (event.state == GestureState.kEnd) {
                launcher.reverseBlink();
            }
        }
    }

    /**
     * Handle swipe event.
     * 
     * @param event the swipe event.
     */
    public void onSwipe(SwipeEvent event) {
        this.buttonGroup.onSwipe(event);
    }

    /**
     * Handle tap event.
     * 
     * @param event the tap event.
     */
    public void onTap(TapEvent event) {
        this.buttonGroup.onTap(event.id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExit(Player currentPlayer) {
        // Saves the current menu for onEnter, then swaps in cancel for the asking player or yes
        // and no for the others.
        pendingButtonGroup = buttonGroup;
        if (this == currentPlayer) {
            buildCancelButton(getSeat());
        } else {
            buildConfirmButtons(getSeat());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady() {
        return launcher.away;
    }

    /**
     * Remove an input handler.
     * 
     * @param input the input handler.
     */
    public void removeInput(InputMultiplexer input) {
        inputs.removeProcessor(input);
    }

    /**
     * Get the user's nickname.
     * 
     * @return the nickname.
     */
    public String getName() {
        return launcher.avatarName;
    }

    /**
     * Get the player's color.
     * 
     * @return the color.
     */
    public Color getColor() {
        return launcher.color;
    }

    /**
     * Reset the timer and buttons
     */
    public void reset() {
        // Unfocuses the old menu and drops pending timer actions before rebuilding the share, home
        // and restart menu.
        paused = false;
        buttonGroup.unfocus();
        timer.killAll();
        buildMenuButtons(getSeat());
    }

    /**
     * Check if the launcher is panicking.
     * 
     * @return true if the launcher is panicking.
     */
    public boolean isFinished() {
        return launcher.isPanicking();
    }

    /**
     * Reset the firing cool-down.
     */
    public void refresh() {
        launcher.setCooldown();
    }

    /**
     * Get the launcher associated with this player.
     * 
     * @return the launcher object associated with this player.
     */
    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * Resume the current button menu.
     */
    public void resumeButtons() {
        buttonGroup.resume();
    }

    /**
     * Check if the player gets the button menu when the results show. Only players driven by a
     * remote device can use the menu.
     * 
     * @return true if the player has a valid device ID.
     */
    public boolean canUseButtons() {
        return isValid();
    }

    /**
     * Check if the player has paused in game.
     * 
     * @return true if the player has paused.
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Resume the game.
     */
    public void resume() {
        // Each pause raises battle.maxPlayerCount by one and each resume lowers it, so the two
        // calls are expected in pairs.
        paused = false;
        battle.maxPlayerCount--;
        launcher.stopBlink();
    }

    /**
     * Pause the game.
     */
    public void pause() {
        paused = true;
        battle.maxPlayerCount++;
        BattleNotifier.pauseSound.play();
    }

}
