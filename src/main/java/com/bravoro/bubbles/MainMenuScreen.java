/*
 * Runs the title screen. For about the first second it shows a background and a loading animation;
 * then it calls Assets.load, slides the two mode buttons in and sets the game state to
 * kModeChoice. Three input paths share selectedMode, ready and exiting: the render loop's touch
 * and key checks, a MenuKeyListener on the game's input multiplexer, and a TouchHandler given to
 * game.sbrc whose swipes and taps are posted back to the render thread. startGame disposes this
 * screen and opens a campaign when selectedMode is 2, else a battle.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Collections;

import com.bravoro.bubbles.battle.BattleScreen;
import com.bravoro.bubbles.campaign.CampaignScreen;
import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;
import bravoro.sbrc.SessionFactory;

public class MainMenuScreen implements Screen {
    /**
     * Drives only the button slide and pulse tweens, and render advances it only once assets are
     * loaded.
     */
    private final TweenManager tweens = new TweenManager();

    /**
     * Owns every texture created here, the loading frames included, so dispose can free them
     * together.
     */
    private final Array<Texture> textures = new Array<Texture>();
    private final Texture background;

    private final OrthographicCamera camera;
    private final Texture battleButtonTexture;
    private final Sprite battleSprite;
    private final Vector2 battlePosition;
    private final Texture campaignTexture;
    private final Sprite campaignSprite;
    private final Vector2 campaignPosition;
    private final FrameAnimation loadingAnimation;
    private final BubbleGame game;
    private final MenuKeyListener keyListener;
    /**
     * ready must be true before any input starts a game; exiting turns true on the first start, so
     * later input is ignored.
     */
    boolean ready;
    boolean exiting;
    /**
     * 0 is none, 1 is battle and 2 is campaign; swipes only move between 1 and 2.
     */
    int selectedMode;
    private float elapsed;

    public MainMenuScreen(final BubbleGame game) {
        Gdx.app.error("test", "create MainMenuScreen");
        this.game = game;
        ready = false;
        exiting = false;

        camera = new OrthographicCamera();
        // Fixed 1920x1080 virtual screen; every position below is in these units.
        camera.setToOrtho(false, 1920f, 1080f);

        background = new Texture(Gdx.files.internal(this.game.assetFolder + "homepage.png"));
        textures.add(background);

        loadingAnimation = new FrameAnimation(true);
        for (int i = 1; i <= 3; ++i) {
            Texture texture = new Texture(Gdx.files.internal(this.game.assetFolder + "loading" + i + ".png"));
            textures.add(texture);
            Sprite loadSprite = new Sprite(texture);
            loadSprite.setBounds(762, 27,
                    loadSprite.getWidth() * 0.9f * GameConfig.scale,
                    loadSprite.getHeight() * 0.9f * GameConfig.scale);
            loadingAnimation.addFrame(loadSprite, 0.2f);
        }


        battleButtonTexture = new Texture(Gdx.files.internal(this.game.assetFolder + "battle_button.png"));
        textures.add(battleButtonTexture);
        battleSprite = new Sprite(battleButtonTexture);
        battleSprite.setBounds(762, 27,
                battleSprite.getWidth() * GameConfig.scale,
                battleSprite.getHeight() * GameConfig.scale);
        // Both buttons start at (762, 27) and slide apart to these targets, battle to the left and
        // campaign to the right.
        battlePosition = new Vector2(523, 27);


        campaignTexture = new Texture(Gdx.files.internal(this.game.assetFolder + "campaign_button.png"));
        textures.add(campaignTexture);
        campaignSprite = new Sprite(campaignTexture);
        campaignSprite.setPosition(762, 27);
        campaignSprite.setBounds(762, 27,
                campaignSprite.getWidth() * GameConfig.scale,
                campaignSprite.getHeight() * GameConfig.scale);
        selectedMode = 0; // 0 for no selection
        campaignPosition = new Vector2(940, 27);

        // The remote session factory gets a TouchHandler for this screen only when sbrc exists.
        if (this.game.sbrc != null) {
            this.game.sbrc.setFactory(SessionFactory.create(new TouchHandler(this)));
        }
        elapsed = 0f;
        // If assets were loaded before this screen was made, the buttons slide in at once;
        // otherwise render starts them after loading.
        if (Assets.isLoaded()) {
            animateButtonsIn();
        }
        // Only the first start moves kInit to kLoading; other states are left as they are.
        if (this.game.getState() == GameState.kInit) {
            this.game.setState(GameState.kLoading);
        }

        keyListener = new MenuKeyListener(this);
        this.game.inputs.addProcessor(keyListener);
    }

    /**
     * Both slides take 1 s in parallel, and ResultListener is the sequence's completion callback.
     */
    private void animateButtonsIn() {
        Timeline.createSequence().
                beginParallel().
                push(Tween.to(battleSprite, SpriteAccessor.POSITION, 1.0f).target(battlePosition.x, battlePosition.y)).
                push(Tween.to(campaignSprite, SpriteAccessor.POSITION, 1.0f).target(campaignPosition.x, campaignPosition.y)).
                end().
                setCallback(new ResultListener(this)).
                start(tweens);
    }

    /**
     * dispose runs first, so this screen's textures and key listener are gone before the next
     * screen is set. Any mode other than 2 starts a battle, and the mode string reaches only the
     * campaign.
     */
    final void startGame(String mode) {
        dispose();
        if (selectedMode == 2) game.setScreen(new CampaignScreen(game, 1, Collections.singletonList(mode), false));
        else game.setScreen(new BattleScreen(game));
    }

    final void selectBattle() {
        selectedMode = 1;

        // killAll stops any slide-in or pulse still running, and both scales go back to 1 so
        // neither button stays enlarged.
        tweens.killAll();
        battleSprite.setScale(1, 1);
        campaignSprite.setScale(1, 1);
        // Pulses between scale 1 and 1.08, 0.7 s each way, repeating without end until the next
        // killAll.
        Timeline.createSequence().
                push(Tween.to(battleSprite, SpriteAccessor.SCALE, 0.7f).target(1.08f, 1.08f).ease(Sine.INOUT)).
                repeatYoyo(-1, 0f).
                start(tweens);
    }

    /**
     * Mirror of selectBattle for the campaign button.
     */
    final void selectCampaign() {
        selectedMode = 2;

        tweens.killAll();
        battleSprite.setScale(1, 1);
        campaignSprite.setScale(1, 1);
        Timeline.createSequence().
                push(Tween.to(campaignSprite, SpriteAccessor.SCALE, 0.7f).target(1.08f, 1.08f).ease(Sine.INOUT)).
                repeatYoyo(-1, 0f).
                start(tweens);
    }

    @Override
    public void render(float delta) {
        elapsed += delta;

        Gdx.gl.glClearColor(0, 0, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        camera.update();
        game.batch.setProjectionMatrix(camera.combined);

        game.batch.begin();
        // The background covers the whole viewport, so it is drawn without blending; the sprites
        // drawn after it need blending back on.
        game.batch.disableBlending();
        game.batch.draw(background, 0, 0, camera.viewportWidth, camera.viewportHeight);
        game.batch.enableBlending();

        if (Assets.isLoaded()) {
            campaignSprite.draw(game.batch);
            battleSprite.draw(game.batch);
        } else {
            loadingAnimation.draw(game.batch, delta);
        }
        game.batch.end();

        // About one second after creation the loading frames give way: assets load, the buttons
        // slide in and the state becomes kModeChoice.
        if (!Assets.isLoaded() && elapsed > 1.0f) {
            Assets.load(game.assetFolder);
            animateButtonsIn();
            game.setState(GameState.kModeChoice);
        }
        if (Assets.isLoaded()) {
            tweens.update(delta);
        }

        // Touch, Enter or D-pad centre start a game with mode "LegacyRc", under the same guard the
        // remote tap uses.
        if (Assets.isLoaded() && this.ready &&
                (Gdx.input.isTouched() ||
                        Gdx.input.isKeyPressed(Input.Keys.ENTER) ||
                        Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) && !this.exiting) {

            this.exiting = true;
            this.startGame("LegacyRc");
        }

        // A new press of Back or Escape quits the whole app from this screen; the press that left a
        // game for this menu is still held here and does not.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) Gdx.app.exit();
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.error("test", "resize: " + width + ", " + height);
    }

    @Override
    public void show() {
        // called when this screen is set as the screen with game.setScreen();
    }

    @Override
    public void hide() {
        // called when current screen changes from this to a different screen
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // tweens.killAll() is called before textures are freed, as in the select methods.
        tweens.killAll();
        // The D-pad listener leaves the shared multiplexer with this screen.
        game.inputs.removeProcessor(keyListener);

        for (Texture texture : this.textures) {
            texture.dispose();
        }
    }
}
