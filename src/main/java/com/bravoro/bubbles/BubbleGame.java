/*
 * Sets up the game and tears it down. create picks an asset folder from the screen height and
 * registers the Sprite tween accessor. On Android it also starts the SBRC client, whose ready task
 * later moves the state to kInit. It then builds the shared batch, font generator and input
 * multiplexer and shows the guide screen. dispose releases these and, on Android, reports the last
 * state to analytics.
 */
package com.bravoro.bubbles;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.umeng.analytics.MobclickAgent;

import aurelienribon.tweenengine.Tween;
import bravoro.sbrc.SbrcClient;

public class BubbleGame extends Game {

    private final Context context;
    public BubbleGame() {
        // With this constructor the context stays null, and getContext returns null.
        context = null;
    }

    public BubbleGame(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setState(GameState s) {
        state = s;
    }
    public GameState getState() {
        return state;
    }
	public SpriteBatch batch;
	public InputMultiplexer inputs;
    public String assetFolder;
    public SbrcClient sbrc;
	/**
	 * The state has package access so that SbrcInitTask can set it directly, besides create and
	 * setState.
	 */
	GameState state;

	public FreeTypeFontGenerator fontGenerator;
    private Screen screen;

	@Override
	public void create() {
        state = GameState.kOpen;

        Gdx.app.error("BubbleGame", "on create");

        // Screens taller than 720 pixels load from the 1080p folder; otherwise the 720p folder is
        // used and the config scale is set to 1.5.
        if (Gdx.graphics.getHeight() > 720) {
            assetFolder = "1080p/";
        } else {
            assetFolder = "720p/";
            GameConfig.setScale(1.5f);
        }
        Gdx.app.error("BubbleGame", assetFolder);

        // The tween engine needs an accessor registered for Sprite before any Tween targets a
        // sprite, so this must come before any screen animates.
        Tween.registerAccessor(Sprite.class, new a.a.SpriteAccessor());

        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            sbrc = SbrcClient.INSTANCE;
            // The state changes to kInit only when the client runs this task, so nothing here
            // waits for it.
            sbrc.runWhenReady(new SbrcInitTask(this));
        } else {
            sbrc = null;
        }

		batch = new SpriteBatch();
        fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/baby.ttf"));
		inputs = new InputMultiplexer();
		// The multiplexer becomes the global input processor, so input reaches only the processors
		// added to inputs.
		Gdx.input.setInputProcessor(inputs);
        // Catching these keys stops the Android back and menu keys from getting their default
        // system handling.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        screen = new RcGuideScreen(this);
		setScreen(screen);
        Gdx.app.error("bubbles", "setScreen");
	}
	
	@Override
	public void dispose() {
        Gdx.app.error("bubbles", "dispose");
		Gdx.input.setInputProcessor(null);
		// Assets are disposed only if they were loaded.
		if(Assets.isLoaded()) 
			Assets.dispose();
		batch.dispose();
		fontGenerator.dispose();

		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			// The reported value is the enum constant's name, for example "kInit".
			MobclickAgent.onEvent(context, "lastState", state.toString());
		}
	}
	
	@Override
	public void render() {
		// Game.render renders the current screen.
		super.render();
	}
}
