/*
 * Loads, hands out and releases the game's shared graphics, sounds and font through static fields
 * and lookups. load must run first: it opens the two texture atlases, resolves fixed regions from
 * the general atlas, builds one GIF animation per ball colour plus four effect animations, then
 * opens the sound and music files and the font generator, and only then sets the loaded flag. The
 * getters look up further regions by prefixed name on each call, so they also need the atlases to
 * be loaded. dispose releases the atlases, the audio, the font generator, the cover texture and
 * the textures behind every GIF animation frame.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

import com.bravoro.gif.AnimationLoader;

/**
 * Static holder for shared textures, animations, sounds and the font; load must run before any
 * field or getter is used, and dispose releases them.
 */
public class Assets {

	/**
	 * Source of every fixed region and of each getter lookup; regions taken from it share its page
	 * textures, so they are released together with it rather than one by one.
	 */
	private static TextureAtlas generalAtlas;
	/**
	 * Read only by the createAnimation overloads.
	 */
	private static TextureAtlas animationAtlas;

	public static FreeTypeFontGenerator fontGenerator;

	public static TextureRegion clickToJoinRegion;
	public static TextureRegion tutorialRegion;
	public static TextureRegion avatarPlaceholderRegion;
	public static TextureRegion awayStatusRegion;
	public static TextureRegion avatarShadowRegion;
	public static TextureRegion defaultAvatarRegion;
	public static TextureRegion shooterRegion;
	public static TextureRegion shooterWithLineRegion;
	public static TextureRegion centerBallRegion;
	public static TextureRegion starRegion;
	public static TextureRegion readyRegion;
	public static TextureRegion countdown1Region;

	public static TextureRegion countdown2Region;
	public static TextureRegion countdown3Region;
	public static TextureRegion goRegion;

	public static Texture coverTexture;
	public static TextureRegion warningRegion;
	public static TextureRegion weixinRegion;
	public static TextureRegion scoreRegion;
	public static TextureRegion score1000Region;
	public static TextureRegion score3000Region;
	public static TextureRegion score5000Region;
	public static TextureRegion remoteShareHintRegion;
	public static TextureRegion awayHintRegion;
	public static TextureRegion shareHintRegion;
	public static TextureRegion reconnectHintRegion;
	public static TextureRegion resultBubbleRegion;
	/**
	 * Looks up a region under the "medal_frame/" prefix on each call; a name the atlas lacks
	 * yields null rather than an exception.
	 */
	public static TextureRegion getMedalFrameRegion(String name) {
		return generalAtlas.findRegion("medal_frame/" + name);
	}

	/**
	 * Same lookup with the "medal/" prefix, so a name "gold" would resolve "medal/gold".
	 */
	public static TextureRegion getMedalRegion(String name) {
		return generalAtlas.findRegion("medal/" + name);
	}

	public static TextureRegion getLauncherRegion(String name) {
		return generalAtlas.findRegion("launcher/" + name);
	}

	public static Animation<TextureRegion> centerBallAnimation;
	public static Animation<TextureRegion> centerBallExplodeAnimation;
	public static Animation<TextureRegion> centerBallExplode2Animation;
	public static Animation<TextureRegion> hardnessExplodeAnimation;

	public static Music defaultMusic;
	public static Sound shootSound;
	public static Sound explodeSound;
	public static Sound collideSound;
	public static Sound menuSound;
	public static Sound countSound;
	public static Sound reviveSound;
	public static Sound scoreSound;
	public static Sound warningSound;
	public static Sound startSound;
	public static Sound winSound;
	public static Sound deadSound;
	public static Sound joinSound;

	public static Music scoreboardMusic;

	/**
	 * Builds an animation from every region stored under filename in the animation atlas, in the
	 * atlas's frame index order, with each frame shown for duration seconds.
	 */
	public static Animation<TextureRegion> createAnimation(String filename, float duration,
			Animation.PlayMode playMode) {
		Array<AtlasRegion> regions = animationAtlas.findRegions(filename);
		return new Animation<TextureRegion>(duration, regions, playMode);
	}

	/**
	 * Same as the overload above but with a fixed 0.1 second frame time, which gives ten frames
	 * per second.
	 */
	public static Animation<TextureRegion> createAnimation(String filename,
			Animation.PlayMode playMode) {
		Array<AtlasRegion> regions = animationAtlas.findRegions(filename);
		return new Animation<TextureRegion>(0.1f, regions, playMode);
	}

	/**
	 * The index in this array is the ball type: getBallRegion and loadBallAnimations both map type
	 * i to ballColors[i], so the order must stay in step with the atlas and GIF names.
	 */
	public static final String[] ballColors = { "blue", "green", "red", "pink",
			"yellow", "orange", "purple" };
	public static final int ballColorCount = ballColors.length;
	/**
	 * Filled by loadBallAnimations in ballColors order, with one GIF-based animation per colour.
	 */
	private static final Animation<TextureRegion>[] ballAnimations = new Animation[ballColorCount];
	/**
	 * Clamps the type from above only: type 9 gives index min(9, 6) = 6, "purple", while a
	 * negative type still indexes the array and throws.
	 */
	public static TextureRegion getBallRegion(int type) {
		int index = Math.min(type, ballColorCount - 1);
		return generalAtlas.findRegion("balls/" + ballColors[index]);
	}

	/**
	 * Atlas regions are not disposed one by one, because the two atlas disposals release their
	 * pages; after this call every region, sound and animation handed out is unusable.
	 */
	public static void dispose() {
		Gdx.app.error("Assets", "dispose");
		generalAtlas.dispose();
		animationAtlas.dispose();
		defaultMusic.dispose();
		countSound.dispose();
		explodeSound.dispose();
		menuSound.dispose();
		reviveSound.dispose();
		scoreSound.dispose();
		warningSound.dispose();
		startSound.dispose();
		joinSound.dispose();
		deadSound.dispose();
		winSound.dispose();
		scoreboardMusic.dispose();
		shootSound.dispose();
		collideSound.dispose();
		fontGenerator.dispose();
		coverTexture.dispose();
		// The GIF animations come from AnimationLoader rather than an atlas, so the texture behind
		// each of their key frames is released here explicitly.
		for (Animation<TextureRegion> a : ballAnimations) {
			for (TextureRegion r : a.getKeyFrames()) {
				r.getTexture().dispose();
			}
		}
		for (TextureRegion r : centerBallAnimation.getKeyFrames()) {
			r.getTexture().dispose();
		}

		for (TextureRegion r : centerBallExplodeAnimation.getKeyFrames()) {
			r.getTexture().dispose();
		}
		for (TextureRegion r : centerBallExplode2Animation.getKeyFrames()) {
			r.getTexture().dispose();
		}
		for (TextureRegion r : hardnessExplodeAnimation.getKeyFrames()) {
			r.getTexture().dispose();
		}
	}

	

	/**
	 * assetFolder is joined to each name by plain concatenation and must end with its separator:
	 * "hd/" gives "hd/general.atlas". The audio and font paths are fixed and do not use it.
	 */
	public static void load(String assetFolder) {
		Gdx.app.error("Assets", "load: " + assetFolder);

		// Both atlases must exist before the region lookups that follow; a name missing from the
		// atlas leaves its field null.
		generalAtlas = new TextureAtlas(assetFolder + "general.atlas");
		animationAtlas = new TextureAtlas(assetFolder + "animation.atlas");
		weixinRegion = generalAtlas.findRegion("weixin");
		warningRegion = generalAtlas.findRegion("warning");
		avatarShadowRegion = generalAtlas.findRegion("avatar_shadow");
		awayStatusRegion = generalAtlas.findRegion("away_status");
		awayHintRegion = generalAtlas.findRegion("away_hint");
		clickToJoinRegion = generalAtlas.findRegion("click_to_join");
		tutorialRegion = generalAtlas.findRegion("yindao");
		avatarPlaceholderRegion = generalAtlas.findRegion("avatar_place_holder");
		remoteShareHintRegion = generalAtlas.findRegion("remote_share_hint");
		scoreRegion = generalAtlas.findRegion("score");
		score1000Region = generalAtlas.findRegion("score1000");
		score3000Region = generalAtlas.findRegion("score3000");
		score5000Region = generalAtlas.findRegion("score5000");
		readyRegion = generalAtlas.findRegion("ready");
		// The countdown digits are stored under the bare names "1", "2" and "3".
		countdown1Region = generalAtlas.findRegion("1");
		countdown2Region = generalAtlas.findRegion("2");
		countdown3Region = generalAtlas.findRegion("3");
		defaultAvatarRegion = generalAtlas.findRegion("default_avatar");
		shooterRegion = generalAtlas.findRegion("shooter");
		shooterWithLineRegion = generalAtlas.findRegion("shooterwithline");
		// Fills ballAnimations in the middle of the lookups; a missing GIF throws out of load and
		// leaves loaded false.
		loadBallAnimations(assetFolder);
		centerBallRegion = generalAtlas.findRegion("center_ball");
		goRegion = generalAtlas.findRegion("go");

		coverTexture = new Texture(assetFolder + "cover.png");
		
		starRegion = generalAtlas.findRegion("star");
		shareHintRegion = generalAtlas.findRegion("share-hint");
		reconnectHintRegion = generalAtlas.findRegion("reconnect-hint");
		resultBubbleRegion = generalAtlas.findRegion("result_bubble");

		// The default music repeats until stopped, and the scoreboard music plays at 60% volume.
		defaultMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/default.mp3"));
		defaultMusic.setLooping(true);
		countSound = Gdx.audio.newSound(Gdx.files.internal("sounds/count.ogg"));
		shootSound = Gdx.audio.newSound(Gdx.files.internal("sounds/shoot.ogg"));
		collideSound = Gdx.audio.newSound(Gdx.files.internal("sounds/collide.ogg"));
		explodeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/explode.ogg"));
		menuSound = Gdx.audio.newSound(Gdx.files.internal("sounds/menu.ogg"));
		reviveSound = Gdx.audio.newSound(Gdx.files.internal("sounds/revive.ogg"));
		scoreSound = Gdx.audio.newSound(Gdx.files.internal("sounds/score.ogg"));
		warningSound = Gdx.audio.newSound(Gdx.files.internal("sounds/warning.ogg"));
		startSound = Gdx.audio.newSound(Gdx.files.internal("sounds/start.ogg"));
		winSound = Gdx.audio.newSound(Gdx.files.internal("sounds/win.wav"));
		scoreboardMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/scoreboard.ogg"));
		scoreboardMusic.setVolume(0.6f);
		joinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/join.ogg"));
		deadSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dead.wav"));

		// Only the center ball animation loops; the three explosion animations play once and then
		// hold their last frame.
		centerBallAnimation = AnimationLoader.load(Animation.PlayMode.LOOP,
				Gdx.files.internal(assetFolder + "animation/center_ball.gif").read());
		centerBallExplodeAnimation = AnimationLoader.load(Animation.PlayMode.NORMAL,
				Gdx.files.internal(assetFolder + "animation/center_ball_explode_01.gif").read());
		centerBallExplode2Animation = AnimationLoader.load(Animation.PlayMode.NORMAL,
				Gdx.files.internal(assetFolder + "animation/center_ball_explode_02.gif").read());
		hardnessExplodeAnimation = AnimationLoader.load(Animation.PlayMode.NORMAL,
				Gdx.files.internal(assetFolder + "animation/hardness_explode.gif").read());

		fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/normal.otf"));
		
		
		// Set last, so isLoaded reports true only once every step above has completed without
		// throwing.
		loaded = true;
	}

	/**
	 * Unlike getBallRegion, this does no clamping: type must lie in 0 to 6 or the array access
	 * throws.
	 */
	public static Animation<TextureRegion> getBallAnimation(int type) {
		return ballAnimations[type];
	}

	public static TextureRegion getIconRegion(String name) {
		return generalAtlas.findRegion("icons/" + name);
	}

	private static boolean loaded = false;

	public static boolean isLoaded() {
		return loaded;
	}

	private static void loadBallAnimations(String assetFolder) {
		for (int i = 0; i < ballColorCount; ++i) {
			String name = ballColors[i];
			ballAnimations[i] = AnimationLoader.load(Animation.PlayMode.NORMAL,
					Gdx.files.internal(assetFolder + "animation/" + name + ".gif").read());
		}
	}

}
