/*
 * Shows the remote-control hint screen in a fixed 1920 by 1080 view and waits for a way out. Back
 * or Escape quits. A touch, Enter or D-pad centre plays a short press animation on the skip
 * button, and when it ends the game switches to the main menu. A remote identity reported through
 * the installed session factory also switches to the menu, directly. The shared transitioning flag
 * lets only the first of the two switch paths act.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;
import bravoro.sbrc.SessionFactory;

public class RcGuideScreen implements Screen {

    final BubbleGame game;
    /**
     * Set before either switch path starts and never cleared; StartGameRunnable and the input
     * check in render both test it.
     */
    boolean transitioning;

	private final TweenManager tweens = new TweenManager();
	private final OrthographicCamera camera;
	private float elapsed;

	private final Texture hexlinkTexture, skipTexture;
    private Texture backgroundTexture;
	private final Sound launchSound;
	private final Array<Texture> disposableTextures = new Array<Texture>();
	private final Sprite skipSprite;

	/**
	 * Skip button position in camera space, near the bottom-right corner.
	 */
	private final Vector2 skipPosition = new Vector2(1762, 26);

	public RcGuideScreen(final BubbleGame game) {
		Gdx.app.error("RcGuideScreen", "init");

		this.game = game;
        transitioning = false;

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 1920, 1080);

		elapsed = 0.0f;

		hexlinkTexture = new Texture(Gdx.files.internal(this.game.assetFolder
				+ "hexlink.png"));
		skipTexture = new Texture(Gdx.files.internal(this.game.assetFolder + "skip.png"));
		disposableTextures.add(hexlinkTexture);
		disposableTextures.add(skipTexture);

		skipSprite = new Sprite(skipTexture);
		skipSprite.setBounds(skipPosition.x, skipPosition.y, skipTexture.getWidth() * GameConfig.scale,
				skipTexture.getHeight() * GameConfig.scale);
		// Origin at the sprite's centre, so the scale tween shrinks the button about its middle.
		skipSprite.setOrigin(skipTexture.getWidth() * GameConfig.scale/ 2, skipTexture.getHeight() * GameConfig.scale / 2);

		// Without a remote client, the keys and touch handled in render are the only ways out.
		if (this.game.sbrc != null) {
			this.game.sbrc.setFactory(SessionFactory
					.create(new RcGuideCallback(this)));
		}

		launchSound = Gdx.audio.newSound(Gdx.files.internal("sounds/launch.ogg"));
		launchSound.play();
		this.game.setState(GameState.kRcHint);
	}

    /**
     * Scales the skip button to 90% over 0.2 seconds and yoyos back once, so the press lasts about
     * 0.4 seconds before TransitionListener fires on completion; it advances only through
     * tweens.update in render.
     */
    public void playExitAnimation() {
		Timeline
				.createSequence()
				.push(Tween.to(skipSprite, SpriteAccessor.SCALE, 0.2f)
						.target(0.9f, 0.9f).ease(Sine.INOUT))
				.repeatYoyo(1, 0.0f)
				.setCallback(new TransitionListener(this)).start(tweens);
	}

	@Override
	public void dispose() {
		launchSound.stop();
		launchSound.dispose();
		tweens.killAll();

		for (Texture t : disposableTextures) {
			t.dispose();
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		launchSound.pause();
	}

	@Override
	public void render(float dt) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		camera.update();

		game.batch.setProjectionMatrix(camera.combined);
		game.batch.begin();
		// Shows the background for at most 3 seconds of elapsed time; after that, or with no
		// background set, it shows the hint and the skip button. Blending is off only for the
		// opaque full-screen draw.
		if (backgroundTexture != null && elapsed < 3.0f) {
			elapsed += dt;
			game.batch.disableBlending();
			game.batch.draw(backgroundTexture, 0, 0,
					camera.viewportWidth, camera.viewportHeight);
			game.batch.enableBlending();
		} else {

			game.batch.draw(hexlinkTexture, 0, 0, camera.viewportWidth,
					camera.viewportHeight);
			skipSprite.draw(game.batch);
		}

		game.batch.end();

		tweens.update(dt);

		if (Gdx.input.isKeyPressed(Input.Keys.BACK) || (Gdx.input.isKeyPressed(Input.Keys.ESCAPE))) {
			Gdx.app.exit();
		}

		// Input is polled every frame, so a held key or touch repeats; the flag limits it to one
		// exit animation.
		if ((Gdx.input.isTouched() || Gdx.input.isKeyPressed(Input.Keys.ENTER) || Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER))
				&& !transitioning) {
			transitioning = true;
			playExitAnimation();
		}
	}

	@Override
	public void resize(int width, int height) {
		Gdx.app.error("test", "resize: " + width + ", " + height);
	
	}

	@Override
	public void resume() {
		launchSound.resume();
	}

	@Override
	public void show() {
	}

}
