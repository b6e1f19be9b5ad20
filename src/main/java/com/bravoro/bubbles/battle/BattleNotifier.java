package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Disposable;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.GameConfig;

/**
 * Static holder for the battle mode's own textures, fonts and sounds, and the values the battle
 * reports. BattleScreen calls load when it is built and dispose when it goes; Assets.load must
 * have run before, because the fonts come from Assets.fontGenerator.
 */
public class BattleNotifier {

	private static TextureAtlas battleAtlas;

	public static Texture backgroundTexture;

	public static TextureRegion boardRegion;
	public static TextureRegion leftRegion;
	public static TextureRegion centerRegion;
	public static TextureRegion rightRegion;
	public static TextureRegion frameRegion;
	public static TextureRegion panelRegion;
	public static TextureRegion cornerRegion;
	public static TextureRegion shadowRegion;

	public static TextureRegion coreRegion;
	public static TextureRegion ringRegion;
	public static TextureRegion innerRingRegion;
	public static TextureRegion outerRingRegion;
	public static TextureRegion glowRegion;
	public static TextureRegion wheelRegion;
	public static TextureRegion bonusRegion;

	public static TextureRegion centerBall;
	public static TextureRegion resultBackground;
	public static TextureRegion resultHeader;

	/**
	 * Both fonts draw in world units: they are made at the art's pixel size and scaled by
	 * GameConfig.pixelScale.
	 */
	public static BitmapFont nameFont;
	public static BitmapFont scoreFont;

	public static Music battleMusic;
	public static Sound showSound;
	public static Sound pauseSound;

	/**
	 * Preferences file shared with BattleScreen's start counter.
	 */
	private static final String PREFS_NAME = "Bubbles";

	/**
	 * name is a seat colour ("yellow", "pink", "green", "blue"), optionally with the "sad_" prefix.
	 */
	public static TextureRegion avatarRegion(String name) {
		return battleAtlas.findRegion("avatars/" + name);
	}

	/**
	 * findRegion returns null when the atlas has no region with that name.
	 */
	public static TextureRegion findRegion(String name) {
		return battleAtlas.findRegion(name);
	}

	/**
	 * assetFolder is joined directly to file names, like Assets.load.
	 */
	public static void load(String assetFolder) {
		Gdx.app.error("BattleNotifier", "load: " + assetFolder);

		battleAtlas = new TextureAtlas(assetFolder + "battle.atlas");
		boardRegion = battleAtlas.findRegion("board");
		leftRegion = battleAtlas.findRegion("board_left");
		centerRegion = battleAtlas.findRegion("board_center");
		rightRegion = battleAtlas.findRegion("board_right");
		frameRegion = battleAtlas.findRegion("board_frame");
		panelRegion = battleAtlas.findRegion("board_panel");
		cornerRegion = battleAtlas.findRegion("board_corner");
		shadowRegion = battleAtlas.findRegion("board_shadow");
		coreRegion = battleAtlas.findRegion("core");
		ringRegion = battleAtlas.findRegion("ring");
		innerRingRegion = battleAtlas.findRegion("inner_ring");
		outerRingRegion = battleAtlas.findRegion("outer_ring");
		glowRegion = battleAtlas.findRegion("glow");
		wheelRegion = battleAtlas.findRegion("wheel");
		bonusRegion = battleAtlas.findRegion("bonus");
		centerBall = battleAtlas.findRegion("center_ball");
		resultBackground = battleAtlas.findRegion("result_background");
		resultHeader = battleAtlas.findRegion("result_header");

		backgroundTexture = new Texture(assetFolder + "battle_background.png");

		// Sounds come from the fixed sounds folder, like the shared ones.
		battleMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/battle.ogg"));
		battleMusic.setLooping(true);
		showSound = Gdx.audio.newSound(Gdx.files.internal("sounds/show.ogg"));
		pauseSound = Gdx.audio.newSound(Gdx.files.internal("sounds/pause.ogg"));

		nameFont = createFont(24);
		scoreFont = createFont(30);
	}

	/**
	 * size is in 1080p pixels. Glyphs are made as they are first drawn, so any nickname can be
	 * shown; the generator stays owned by Assets.
	 */
	private static BitmapFont createFont(int size) {
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = Math.round(size / GameConfig.scale);
		parameter.incremental = true;
		BitmapFont font = Assets.fontGenerator.generateFont(parameter);
		font.getData().setScale(GameConfig.pixelScale);
		font.setUseIntegerPositions(false);
		return font;
	}

	public static void dispose() {
		Gdx.app.error("BattleNotifier", "dispose");
		battleAtlas.dispose();
		backgroundTexture.dispose();
		battleMusic.dispose();
		showSound.dispose();
		pauseSound.dispose();
		nameFont.dispose();
		((Disposable) nameFont.getData()).dispose();
		scoreFont.dispose();
		((Disposable) scoreFont.getData()).dispose();
	}

	/**
	 * Keeps the colour names of the joined players.
	 */
	public static void publishPlayers(String colorNames) {
		Preferences prefs = Gdx.app.getPreferences(PREFS_NAME);
		prefs.putString("players", colorNames);
		prefs.flush();
	}

	/**
	 * Keeps the players' ids of the last round, lowest score first.
	 */
	public static void reportResult(String uuids) {
		Preferences prefs = Gdx.app.getPreferences(PREFS_NAME);
		prefs.putString("result", uuids);
		prefs.flush();
	}
}
