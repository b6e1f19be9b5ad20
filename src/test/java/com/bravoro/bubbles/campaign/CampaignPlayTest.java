/*
 * Plays the campaign with fake phones and the keyboard, against a local ranking server. The server
 * is started on a free port, and its URL goes to the game through the ranking.url system property.
 * The helpers open the campaign from the menu by phone, seat and ready phones, find the shot in
 * flight and give the board the colour of the next shot. They also force a win: every ball except
 * the one at cell 0,6 is removed, and the shot is steered into that ball. The tests cover joining
 * and the countdown, a keyboard remote that plays into level 2, and the ranking screen's table,
 * share and restart vote.
 */
package com.bravoro.bubbles.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.BubbleGame;
import com.bravoro.bubbles.GameHarness;
import com.bravoro.bubbles.MainMenuScreen;
import com.bravoro.bubbles.ShareContent;

import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/** The campaign, played by phones through the controller service and by the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPlayTest {
	private final UUID ann = UUID.randomUUID(), bob = UUID.randomUUID(), cy = UUID.randomUUID();
	private BaseServiceNative tv;
	private BubbleGame game;
	private GameHarness h;
	private HttpServer server;
	private String url;
	private CampaignScreen campaign;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back to build the URL.
		server = ranking.RankingServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ranking/";
		// The property is set before the game and the harness are created.
		System.setProperty("ranking.url", url);
		tv = GameHarness.bindService();
		game = new BubbleGame();
		h = new GameHarness(game);
	}

	@After
	public void end() throws Exception {
		for (UUID phone : new UUID[] { ann, bob, cy })
			if (Phones.sent(tv, phone) != null) Phones.disconnect(tv, phone, 0);
		h.stop();
		server.stop(0);
	}

	private void connect(UUID phone, String name) {
		Phones.connect(tv, phone, UUID.randomUUID(), name, 720, 1280);
	}

	/** Ann's phone opens the menu, picks campaign by a right swipe and starts it by a tap. */
	private void openCampaignByPhone() throws Exception {
		connect(ann, "Ann");
		h.waitFor("the menu ready", () -> game.getScreen() instanceof MainMenuScreen
				&& (Boolean) ReflectionHelpers.getField(game.getScreen(), "ready"));
		Phones.swipe(tv, ann, 300, 600, 0f, 3);
		// The selected mode is read by reflection; mode 2 is the campaign.
		h.waitFor("campaign chosen", () -> (Integer) ReflectionHelpers.getField(game.getScreen(), "selectedMode") == 2);
		Phones.tap(tv, ann, 1, 1);
		h.waitFor("the campaign", () -> game.getScreen() instanceof CampaignScreen);
		campaign = (CampaignScreen) game.getScreen();
	}

	private PlayerPanel join(UUID phone) throws Exception {
		Phones.tap(tv, phone, 1, 1);
		// Launchers are keyed by the phone's UUID string, and the key appears once the join tap
		// has been handled.
		h.waitFor("a launcher", () -> campaign.playersByName.containsKey(phone.toString()));
		return h.onGame(() -> campaign.playersByName.get(phone.toString()).getPanel());
	}

	/** Holds a pan until the ready animation has played, then lets go. */
	private void ready(UUID phone, PlayerPanel panel) throws Exception {
		Phones.pan(tv, phone, 100, 100, 0, 0, 0, 1, 1);
		// The pan begun with last argument 1 is held until the panel reports that it is ready, and
		// then ended with 3.
		h.waitFor("ready", panel::isMarkedReady);
		Phones.pan(tv, phone, 100, 100, 0, 0, 0, 1, 3);
	}

	private Body shotInFlight() {
		Array<Body> bodies = new Array<Body>();
		campaign.physicsWorld.getBodies(bodies);
		for (Body b : bodies)
			if (b.getType() == BodyType.DynamicBody) return b;
		return null;
	}

	/** Gives every coloured ball the colour of the launcher's next shot, so any hit completes a group. */
	private int oneColourBoard(Launcher launcher) throws Exception {
		return h.onGame(() -> {
			Bubble next = ReflectionHelpers.getField(launcher, "readyBall");
			for (BallActor b : campaign.ballGrid)
				if (b.colorMask != 0) b.colorMask = 1 << next.colorIndex;
			// The ball count before the shot is returned so that a test can work out how many
			// balls popped.
			return campaign.ballGrid.size;
		});
	}

	interface Shoot {
		void run() throws Exception;
	}

	/** All balls but the target go as popped ones do; the next shot is set on a course into it. */
	private void winByAShotIntoTheTarget(Shoot shoot) throws Exception {
		// The ball at cell 0,6 is kept as the target, and it is looked up by its cell key.
		BallActor target = h.onGame(() -> campaign.ballGrid.findById(BallActor.cellKey(0, 6)));
		h.run(() -> {
			// Each other ball loses its body, its grid entry and its place on the stage; removal
			// goes through the iterator so the loop can go on.
			for (Iterator<BallActor> it = campaign.ballGrid.iterator(); it.hasNext(); ) {
				BallActor b = it.next();
				if (b == target) continue;
				campaign.physicsWorld.destroyBody(b.getBody());
				campaign.ballGrid.removeById(b.getKey());
				it.remove();
				b.remove();
			}
		});
		// The shoot action is repeated, with 20 frames between tries, until a dynamic body shows
		// that a shot is flying.
		while (h.onGame(this::shotInFlight) == null) {
			shoot.run();
			h.frames(20);
		}
		h.run(() -> {
			Body shot = shotInFlight();
			// The shot is placed one unit left of the target and moves right at 15, so it hits
			// within a few frames.
			shot.setTransform(target.getBody().getPosition().cpy().sub(1f, 0), 0);
			shot.setLinearVelocity(15, 0);
		});
		h.waitFor("the win", () -> campaign.state == GameState.kWin);
		h.waitFor("the ranking screen", () -> game.getScreen() instanceof RankingScreen);
	}

	@Test
	public void phonesJoinByTapReadyByAHeldPanAndTheCountdownStartsTheRound() throws Exception {
		openCampaignByPhone();
		// Until someone joins, the campaign stays in kPrepre with no players.
		assertEquals(GameState.kPrepre, campaign.state);
		assertEquals(0, campaign.playerCount);
		connect(bob, "Bob");
		connect(cy, "Cy");
		// A tap with the arguments 2, 1 seats no one, unlike the 1, 1 taps used to join.
		Phones.tap(tv, ann, 2, 1);
		h.frames(5);
		assertEquals(0, campaign.playerCount);
		PlayerPanel first = join(ann), second = join(bob);
		// Cy's join tap seats no one while two seats are taken: the count stays 2, and Cy has no
		// launcher.
		Phones.tap(tv, cy, 1, 1);
		h.frames(5);
		assertEquals(2, campaign.playerCount);
		assertFalse(campaign.playersByName.containsKey(cy.toString()));
		// The first phone to join holds index 0 of players.
		assertSame(first, campaign.players.get(0).getPanel());
		assertEquals("Bob", second.nickname);

		ready(ann, first);
		h.frames(10);
		// A single ready player starts no countdown, so no overlay appears.
		assertTrue(campaign.overlaySprites.isEmpty());
		ready(bob, second);
		h.waitFor("the countdown", () -> !campaign.overlaySprites.isEmpty());
		// The countdown runs while the state is still kPrepre; kStart then shows the fanfare
		// sprite until it goes.
		assertEquals(GameState.kPrepre, campaign.state);
		h.waitFor("the round", () -> campaign.state == GameState.kStart);
		assertTrue(h.onGame(() -> campaign.overlaySprites.contains(campaign.fanfareSprite, true)));
		h.waitFor("go shown and gone", () -> campaign.overlaySprites.isEmpty());
	}

	@Test
	public void enterJoinsAndReadiesTheRemoteWhoseShotCompletingAGroupPopsScoresAndWins() throws Exception {
		// Enter leaves the guide screen, the right key selects the campaign, and Enter starts it.
		h.key(Input.Keys.ENTER);
		h.waitFor("the menu ready", () -> game.getScreen() instanceof MainMenuScreen
				&& (Boolean) ReflectionHelpers.getField(game.getScreen(), "ready"));
		h.key(Input.Keys.DPAD_RIGHT);
		h.key(Input.Keys.ENTER);
		h.waitFor("the campaign", () -> game.getScreen() instanceof CampaignScreen);
		campaign = (CampaignScreen) game.getScreen();
		h.key(Input.Keys.ENTER);
		// Enter in the campaign seats the remote under the name LegacyRc.
		h.waitFor("the remote joined", () -> campaign.playersByName.containsKey("LegacyRc"));
		Launcher launcher = campaign.players.get(0);
		PlayerPanel panel = launcher.getPanel();
		// A second Enter marks the remote ready at once, without a held gesture.
		h.key(Input.Keys.ENTER);
		assertTrue(h.onGame(panel::isMarkedReady));
		h.waitFor("the round", () -> campaign.state == GameState.kStart);

		h.run(() -> Gdx.input.getInputProcessor().keyTyped('a'));
		h.run(() -> Gdx.input.getInputProcessor().keyTyped('a'));
		h.key(Input.Keys.RIGHT);
		// After two typed 'a' keys and a RIGHT press, the angle stands at exactly 5.
		assertEquals(5f, launcher.angle, 0f);
		int balls = oneColourBoard(launcher);
		// The static combo count is set to 1, so the first pop raises it to 2.
		CampaignUtils.comboCount = 1;
		h.run(() -> Gdx.input.getInputProcessor().keyTyped('s'));
		h.waitFor("the shot", () -> shotInFlight() != null);
		// the shot and every coloured ball joined to it pop, each scoring 100 + 50 for the combo
		h.waitFor("the pop", () -> CampaignUtils.comboCount == 2);
		// The balls popped are the board count plus the shot minus what is left; for example, 20 +
		// 1 - 15 = 6 balls, which score 6 * 150 = 900.
		int popped = balls + 1 - h.onGame(() -> campaign.ballGrid.size);
		assertTrue(popped >= 3);
		h.waitFor("the score", () -> panel.score == popped * 150);
		assertEquals(popped * 150, campaign.getScore());

		// won: Enter on the ranking screen goes on to level 2 with the remote
		winByAShotIntoTheTarget(() -> h.run(() -> Gdx.input.getInputProcessor().keyTyped('s')));
		h.key(Input.Keys.ENTER);
		// Level 2 is a new CampaignScreen, so the check waits for a screen other than the old one.
		h.waitFor("level 2", () -> game.getScreen() instanceof CampaignScreen && game.getScreen() != campaign);
		CampaignScreen next = (CampaignScreen) game.getScreen();
		assertEquals(2, next.getLevel());
		assertEquals(GameState.kStart, next.state);
		assertTrue(next.playersByName.containsKey("LegacyRc"));
	}

	@Test
	public void aWinRanksTheScoreAndTheRankingMenuSharesAndRestartsByVote() throws Exception {
		// A rival row with a score of 999999 is posted first, so this device's row must rank below
		// it.
		post("other-tv", "Zed", 999999);
		openCampaignByPhone();
		// The device hash is set to a known value, so that this device's ranking row can be found
		// by its uuid.
		h.run(() -> Gdx.app.getPreferences("device").putString("md5", "this-tv").flush());
		connect(bob, "Bob");
		PlayerPanel first = join(ann), second = join(bob);
		ready(ann, first);
		ready(bob, second);
		h.waitFor("the round", () -> campaign.state == GameState.kStart);

		// a pan aims and its end shoots; the one-colour board pops
		Phones.pan(tv, ann, 100, 100, 0, -8, 0, 1, 2);
		h.waitFor("aimed", () -> campaign.players.get(0).angle == 6f);
		oneColourBoard(campaign.players.get(0));
		// With the combo count at 0, the first pop raises it to 1.
		CampaignUtils.comboCount = 0;
		Phones.pan(tv, ann, 100, 100, 0, 0, 0, 1, 3);
		h.waitFor("the pop", () -> CampaignUtils.comboCount == 1);
		winByAShotIntoTheTarget(() -> Phones.pan(tv, ann, 100, 100, 0, 0, 0, 1, 3));
		RankingScreen rs = (RankingScreen) game.getScreen();
		int score = campaign.getScore();
		assertTrue(score > 0);

		h.waitFor("the table", () -> rs.rankingData != null);
		JsonValue rows = rs.rankingData.get("ranking");
		// The table holds two rows: the rival first, and this device second, with the player names
		// joined as Bob,Ann and the round's score.
		assertEquals(2, rows.size);
		assertEquals("this-tv", rows.get(1).getString("uuid"));
		assertEquals("Bob,Ann", rows.get(1).getString("username"));
		assertEquals(score, rows.get(1).getInt("score"));
		// playerRank is static and reaches 2 once this device's row has been drawn.
		h.waitFor("this device's row drawn", () -> RankingScreen.playerRank == 2);
		// The screen also stores the same table in the Bubbles preferences.
		assertEquals(rs.rankingData.toString(), h.onGame(() -> Gdx.app.getPreferences("Bubbles").getString("ranking")));

		// share: the focused first item sends the level-rank text to Ann's phone
		Phones.tap(tv, ann, 1, 1);
		h.waitFor("the share", () -> Phones.sent(tv, ann).contains("\nshare "));
		String sent = Phones.sent(tv, ann);
		int length = ShareContent.buildLevelRankShareJson(1).getBytes(StandardCharsets.UTF_8).length;
		// The share for level 1 carries the fields 3 320 568 and the byte length of the level-rank
		// JSON.
		assertTrue(sent, sent.contains(" 3 320 568 " + length));
		Phones.answer(tv, Phones.requestId(sent, "share"), 0, 0, null);
		// The panel's countdown drops below 0 once the menu is back, and it is read by reflection.
		h.waitFor("the menu back", () -> (Float) ReflectionHelpers.getField(first, "countdown") < 0);

		// restart: Ann swipes share -> home -> restart and taps; Bob agrees
		Phones.swipe(tv, ann, 300, 600, 19f, 2);
		Phones.swipe(tv, ann, 300, 600, 45f, 2);
		Phones.tap(tv, ann, 1, 1);
		// The vote shows as a no button on Bob's panel.
		h.waitFor("the vote", () -> ReflectionHelpers.getField(second, "noButton") != null);
		// After 100 frames the ranking screen remains, since one vote is not enough to restart.
		h.frames(100);
		assertSame(rs, game.getScreen());
		// Bob taps without a swipe, which agrees and restarts level 1 on a new screen that keeps
		// both players.
		Phones.tap(tv, bob, 1, 1);
		h.waitFor("the level again", () -> game.getScreen() instanceof CampaignScreen);
		CampaignScreen again = (CampaignScreen) game.getScreen();
		assertNotSame(campaign, again);
		assertEquals(1, again.getLevel());
		assertEquals(GameState.kStart, again.state);
		assertTrue(again.playersByName.containsKey(ann.toString()));
		assertTrue(again.playersByName.containsKey(bob.toString()));
	}

	private void post(String uuid, String name, int score) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The form fields are username, uuid, score and scene, and scene is always 1 here.
		c.getOutputStream().write(("username=" + name + "&uuid=" + uuid + "&score=" + score + "&scene=1").getBytes());
		// Reading the response code sends the request, and 200 shows that the server accepted the
		// row.
		assertEquals(200, c.getResponseCode());
	}
}
