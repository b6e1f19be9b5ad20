package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/**
 * Static holder for the campaign's own regions, fonts and ready sound, next to the shared
 * com.bravoro.bubbles.Assets. CampaignScreen runs load before any field or getter is used and
 * dispose when it is disposed. The values the campaign keeps go into the game's "Bubbles"
 * preferences.
 */
public class Assets {

	private static TextureAtlas campaignAtlas;

	public static TextureRegion backgroundRegion;
	public static TextureRegion spawnRegion;
	public static TextureRegion borderRegion;
	public static TextureRegion scoreIconRegion;
	public static TextureRegion warningRegion;
	public static TextureRegion wallRegion;
	public static TextureRegion badgeFirstRegion;
	public static TextureRegion badgeSecondRegion;
	/**
	 * Combo slots: index i is shown for a combo of i + 1.
	 */
	public static final TextureRegion[] badgeRegions = new TextureRegion[7];
	public static TextureRegion headerRegion;
	public static TextureRegion pointerRegion;
	public static TextureRegion playerFrameRegion;
	public static TextureRegion headBackgroundRegion;
	public static TextureRegion bottomBackgroundRegion;
	public static TextureRegion readyMarkRegion;
	public static TextureRegion avatarRegion;
	public static TextureRegion blankRegion;

	public static TextureRegion overlay;
	public static TextureRegion basePlate;
	public static TextureRegion defeatBanner;
	public static TextureRegion victoryBanner;
	public static TextureRegion defeatMarker;
	public static TextureRegion victoryMarker;
	/**
	 * White glyphs, so they can be tinted: 0 to 9, then the mark drawn after a rank.
	 */
	public static final TextureRegion[] digitRegions = new TextureRegion[11];

	public static BitmapFont font;
	public static BitmapFont titleFont;
	public static BitmapFont labelFont;
	public static BitmapFont nameFont;

	public static Sound readySound;

	/**
	 * assetFolder is a plain prefix joined directly to file names, as in the shared Assets.load.
	 * The fonts come from the shared Assets.fontGenerator, so the shared assets must be loaded.
	 */
	public static void load(String assetFolder) {
		Gdx.app.error("Campaign", "load: " + assetFolder);

		campaignAtlas = new TextureAtlas(assetFolder + "campaign.atlas");
		backgroundRegion = campaignAtlas.findRegion("background");
		spawnRegion = campaignAtlas.findRegion("bubble");
		borderRegion = campaignAtlas.findRegion("border");
		scoreIconRegion = campaignAtlas.findRegion("score_icon");
		warningRegion = campaignAtlas.findRegion("warning");
		wallRegion = campaignAtlas.findRegion("wall");
		badgeFirstRegion = campaignAtlas.findRegion("combo");
		badgeSecondRegion = campaignAtlas.findRegion("combo_super");
		for (int i = 0; i < badgeRegions.length; i++) {
			badgeRegions[i] = campaignAtlas.findRegion("combo_count", i);
		}
		headerRegion = campaignAtlas.findRegion("header");
		pointerRegion = campaignAtlas.findRegion("pointer");
		playerFrameRegion = campaignAtlas.findRegion("player_frame");
		headBackgroundRegion = campaignAtlas.findRegion("head_background");
		bottomBackgroundRegion = campaignAtlas.findRegion("bottom_background");
		readyMarkRegion = campaignAtlas.findRegion("ready_mark");
		avatarRegion = campaignAtlas.findRegion("avatar_frame");
		blankRegion = campaignAtlas.findRegion("blank_ball");

		overlay = campaignAtlas.findRegion("overlay");
		basePlate = campaignAtlas.findRegion("base_plate");
		defeatBanner = campaignAtlas.findRegion("defeat_banner");
		victoryBanner = campaignAtlas.findRegion("victory_banner");
		defeatMarker = campaignAtlas.findRegion("defeat_marker");
		victoryMarker = campaignAtlas.findRegion("victory_marker");
		for (int i = 0; i < digitRegions.length; i++) {
			digitRegions[i] = campaignAtlas.findRegion("digit", i);
		}

		FreeTypeFontGenerator generator = com.bravoro.bubbles.Assets.fontGenerator;
		font = createFont(generator, 24);
		titleFont = createFont(generator, 48);
		labelFont = createFont(generator, 36);
		nameFont = createFont(generator, 32);

		// Like the shared sounds, it comes from a fixed folder that does not depend on assetFolder.
		readySound = Gdx.audio.newSound(Gdx.files.internal("sounds/ready.ogg"));
	}

	/**
	 * Glyphs are made as they are first drawn, so nicknames in any script can be shown.
	 */
	private static BitmapFont createFont(FreeTypeFontGenerator generator, int size) {
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = size;
		parameter.incremental = true;
		return generator.generateFont(parameter);
	}

	public static void dispose() {
		Gdx.app.error("Campaign", "dispose");
		campaignAtlas.dispose();
		font.dispose();
		titleFont.dispose();
		labelFont.dispose();
		nameFont.dispose();
		readySound.dispose();
	}

	/**
	 * findRegion returns null when the atlas has no region with that name.
	 */
	public static TextureRegion getRegion(String name) {
		return campaignAtlas.findRegion(name);
	}

	public static TextureRegion getIconRegion(String name) {
		return campaignAtlas.findRegion("icons/" + name);
	}

	/**
	 * Levels 1 to 10 are the indexed frames of "level".
	 */
	public static TextureRegion getLevelRegion(int level) {
		return campaignAtlas.findRegion("level", level);
	}

	/**
	 * One digit region per decimal digit of value, most significant first.
	 */
	public static TextureRegion[] getScoreRegions(int value) {
		String text = Integer.toString(value);
		TextureRegion[] regions = new TextureRegion[text.length()];
		for (int i = 0; i < regions.length; i++) {
			regions[i] = digitRegions[text.charAt(i) - '0'];
		}
		return regions;
	}

	/**
	 * New sprites, one per digit, so each can be tinted and placed on its own.
	 */
	public static Sprite[] digitSprites(int value) {
		TextureRegion[] regions = getScoreRegions(value);
		Sprite[] sprites = new Sprite[regions.length];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Sprite(regions[i]);
		}
		return sprites;
	}

	public static void setPlayerNames(String names) {
		Preferences prefs = Gdx.app.getPreferences("Bubbles");
		prefs.putString("playerNames", names);
		prefs.flush();
	}

	public static void saveRanking(String json) {
		Preferences prefs = Gdx.app.getPreferences("Bubbles");
		prefs.putString("ranking", json);
		prefs.flush();
	}

	public static void printLog(String text) {
		Gdx.app.log("Campaign", text);
	}
}
