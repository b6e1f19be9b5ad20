/*
 * Plays the battle mode end to end with two fake phones, Ann and Bob, who connect before the menu
 * is ready. The helpers build on one another. openBattle stores the start count and taps into the
 * battle. join seats a phone, and ready holds a pan on it until its player shows the ready state.
 * startRound chains these steps up to the level-1 board. board and add replace the grid with
 * hand-placed cells, and shootAt turns a target cell into a pan that aims seat 1's launcher and
 * then shoots. Game state is read on the game's thread through the harness.
 */
package com.bravoro.bubbles.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.utils.Array;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.HexGrid;
import com.bravoro.bubbles.BubbleGame;
import com.bravoro.bubbles.GameHarness;
import com.bravoro.bubbles.GameState;
import com.bravoro.bubbles.MainMenuScreen;
import com.bravoro.bubbles.Menu;
import com.bravoro.bubbles.ShareContent;

import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/** The battle, played by phones through the controller service. */
@RunWith(RobolectricTestRunner.class)
public class BattlePlayTest {
	private final UUID ann = UUID.randomUUID(), bob = UUID.randomUUID();
	private BaseServiceNative tv;
	private BubbleGame game;
	private GameHarness h;
	private BattleScreen battle;

	@Before
	public void start() throws Exception {
		tv = GameHarness.bindService();
		game = new BubbleGame();
		h = new GameHarness(game);
		Phones.connect(tv, ann, UUID.randomUUID(), "Ann", 720, 1280);
		Phones.connect(tv, bob, UUID.randomUUID(), "Bob", 720, 1280);
		// The menu's ready flag is read by reflection from this package, and only once the screen
		// is known to be the menu.
		h.waitFor("the menu ready", () -> game.getScreen() instanceof MainMenuScreen
				&& (Boolean) ReflectionHelpers.getField(game.getScreen(), "ready"));
	}

	@After
	public void end() throws Exception {
		for (UUID phone : new UUID[] { ann, bob })
			if (Phones.sent(tv, phone) != null) Phones.disconnect(tv, phone, 0);
		h.stop();
	}

	/** Opens the battle from the menu by a phone tap; a start count above 0 skips the tutorial. */
	private void openBattle(int startTimes) throws Exception {
		// The count is written and flushed on the game's thread before the tap, so the battle
		// finds it when it opens; 0 marks a first start, which shows the tutorial.
		h.run(() -> Gdx.app.getPreferences("Bubbles").putInteger("startTimes", startTimes).flush());
		Phones.tap(tv, ann, 1, 1);
		h.waitFor("the battle", () -> game.getScreen() instanceof BattleScreen);
		battle = (BattleScreen) game.getScreen();
	}

	private void join(UUID phone) throws Exception {
		Phones.tap(tv, phone, 1, 1);
		// Seats are keyed by the phone's UUID as a string, and the key appears once the join tap
		// has been handled.
		h.waitFor("a seat", () -> battle.playersByDevice.containsKey(phone.toString()));
	}

	private GameScreen player(UUID phone) throws Exception {
		return h.onGame(() -> battle.playersByDevice.get(phone.toString()));
	}

	/** Holds a pan until the ready animation has played, then lets go. */
	private void ready(UUID phone) throws Exception {
		GameScreen p = player(phone);
		// A pan whose last argument is 1 begins and stays held. One whose last argument is 3 ends
		// it, and it is sent only after isPaused holds.
		Phones.pan(tv, phone, 100, 100, 0, 0, 0, 1, 1);
		h.waitFor("ready", p::isPaused);
		Phones.pan(tv, phone, 100, 100, 0, 0, 0, 1, 3);
	}

	/** Both phones join and get ready; waits for the level-1 board and the first half second. */
	private void startRound() throws Exception {
		openBattle(1);
		join(ann);
		join(bob);
		ready(ann);
		ready(bob);
		h.waitFor("the board", () -> battle.level == 1);
		// 150 frames of 1/60 s each are 2.5 s of game time, which at 240 frames a second takes
		// about 0.6 s of wall time.
		h.frames(150);
	}

	/** Replaces the board by cells given as col, row, colour (-1 for the centre). */
	private void board(int... cells) throws Exception {
		h.run(() -> {
			// Each body is taken out of the physics world before the list is cleared, so the world
			// keeps no body that the board no longer lists.
			for (Bubble b : battle.bodies) battle.world.destroyBody(b.body);
			battle.bodies.clear();
			add(cells);
		});
	}

	private void add(int... cells) {
		for (int i = 0; i < cells.length; i += 3) {
			// Cells come in groups of three; a negative colour gives the empty centre bubble, and
			// any other value gives a bubble of that colour index.
			Bubble b = cells[i + 2] < 0 ? Bubble.empty() : Bubble.ofColor(cells[i + 2]);
			b.col = cells[i];
			b.row = cells[i + 1];
			// The body is made from col and row, so both are set before it is created.
			HexGrid.createBubbleBody(battle.world, b);
			battle.bodies.addBubble(b);
		}
	}

	/** The ball in flight, if any. */
	private Bubble ball() {
		Array<Body> all = new Array<Body>();
		battle.world.getBodies(all);
		for (Body b : all)
			if (b.getType() == BodyType.DynamicBody) return (Bubble) b.getUserData();
		return null;
	}

	/** The phone pans seat 1's aim onto the cell and lets go, which shoots. */
	private void shootAt(UUID phone, int col, int row) throws Exception {
		Launcher l = player(phone).launcher;
		// The aim is the vector from the launcher's pivot to the target cell's centre, and its
		// angle is what the launcher must reach.
		Vector2 to = HexGrid.toPixel(col, row).sub(l.pivotPos);
		// The pan distance is the angle gap divided by 0.375; for example, a launcher at 100
		// aiming at 85 gives dy = 15 / 0.375 = 40.
		float dy = (l.angle - to.angle()) / 0.375f;
		Phones.pan(tv, phone, 100, 100, 0, dy, 0, 1, 2);
		// The pan need not land exactly on the angle, so any angle within 0.5 of the target counts
		// as aimed.
		h.waitFor("aimed", () -> Math.abs(l.angle - to.angle()) < 0.5f);
		Phones.pan(tv, phone, 100, 100, 0, 0, 0, 1, 3);
	}

	@Test
	public void twoPhonesJoinWithTheirNamesAndAvatarsGetReadyCountDownAndStart() throws Exception {
		openBattle(1);
		join(ann);
		join(bob);
		GameScreen a = player(ann), b = player(bob);
		// Seats are numbered in join order, so Ann, who joined first, holds seat 1.
		assertEquals("1 Ann 2 Bob", a.getSeat() + " " + a.displayName + " " + b.getSeat() + " " + b.displayName);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		h.run(() -> {
			try {
				// The 2x2 image is built on the game's thread, where Gdx is set up, and its width
				// of 2 makes the new avatar easy to detect.
				new PixmapIO.PNG().write(png, new Pixmap(2, 2, Pixmap.Format.RGBA8888));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		// The answer goes to the avatar request the service sent to Ann, with the PNG bytes as its
		// payload.
		Phones.answer(tv, Phones.requestId(Phones.sent(tv, ann), "avatar"), 0, 0, png.toByteArray());
		h.waitFor("Ann's avatar", () -> a.avatar.getRegionWidth() == 2);
		ready(ann);
		ready(bob);
		// A non-empty animatedSprites list marks the countdown as running.
		h.waitFor("the countdown", () -> battle.animatedSprites.size > 0);
		// a join tap un-readies, which stops the countdown until that player is ready again
		Phones.tap(tv, ann, 1, 1);
		h.waitFor("the countdown stopped", () -> battle.animatedSprites.size == 0);
		h.frames(150);
		// 150 frames after the un-ready, the round has neither started nor resumed its countdown.
		assertFalse(h.onGame(() -> battle.started || battle.animatedSprites.size > 0));
		ready(ann);
		h.waitFor("the start", () -> battle.started);
		assertEquals(GameState.kBattleStart, game.getState());
	}

	@Test
	public void aPhoneAimsAndShootsAndAGroupOfThreePopsForItsSeat() throws Exception {
		startRound();
		board(0, 0, -1);
		shootAt(ann, -3, -3);
		// The one-element array lets the lambda below store the colour it reads.
		int[] colour = new int[1];
		// the shot's colour is known once it flies: a group of two of it waits behind a blocker
		h.waitFor("the ball", () -> {
			Bubble ball = ball();
			if (ball == null) return false;
			colour[0] = ball.colorIndex;
			// The cells are added while the ball flies. Cell -1,-1 gets the next colour, for
			// example colour 3 gives (3 + 1) % 4 = 0, so it does not match the shot. Cells -2,-2
			// and -3,-3 get the shot's colour, so the ball makes a group of three.
			add(-1, -1, (colour[0] + 1) % 4, -2, -2, colour[0], -3, -3, colour[0]);
			return true;
		});
		// The ball and the two cells of its colour pop, which leaves only the centre and the
		// blocker: 2 bodies.
		h.waitFor("the pop", () -> battle.bodies.size == 2);
		assertTrue(h.onGame(() -> battle.bodies.getByKey(Bubble.gridKey(-1, -1)) != null));
		Launcher seat1 = player(ann).launcher, seat2 = player(bob).launcher;
		// Three popped bubbles give 300 points, all credited to seat 1, which shot; seat 2 stays
		// at 0.
		h.waitFor("300 points for seat 1", () -> seat1.score == 300);
		assertEquals(0, seat2.score);
	}

	@Test
	public void aShotCalledOffInItsSquashNeverFliesAndAStalledShotDoesNotHangTheGame() throws Exception {
		startRound();
		board(0, 0, -1);
		Launcher seat1 = player(ann).launcher;
		h.run(() -> {
			// shoot sets shootBall at once, so destroyBall in the same frame calls the shot off
			// before it can leave.
			seat1.shoot();
			assertNotNull(ReflectionHelpers.getField(seat1, "shootBall"));
			seat1.destroyBall();
		});
		h.frames(60);
		// No dynamic body exists 60 frames later, so the called-off shot never flew.
		assertNull(h.onGame(this::ball));
		shootAt(ann, -3, -3);
		h.waitFor("the ball", () -> ball() != null);
		// With its velocity at zero, the ball stalls; five more frames must render without a
		// failure, which onGame would report through check.
		h.run(() -> ball().body.setLinearVelocity(0, 0));
		h.frames(5);
	}

	@Test
	public void aBallNextToTheCentreWinsTheResultsRankByScoreEnterRestartsBackQuits() throws Exception {
		startRound();
		board(0, 0, -1);
		// Aiming at the centre cell itself sends the ball next to the centre, which wins the round
		// for seat 1.
		shootAt(ann, 0, 0);
		h.waitFor("the win", () -> game.getState() == GameState.kBattleSucceed);
		h.waitFor("the results", () -> battle.resultView.isRevealed());
		Array<ResultRow> rows = ReflectionHelpers.getField(battle.resultView, "rows");
		// The winner's row comes first with 3000 points, and Bob, who scored nothing, follows with
		// 0.
		assertEquals("Ann 3000", rows.get(0).playerName + " " + rows.get(0).scoreText);
		assertEquals("Bob 0", rows.get(1).playerName + " " + rows.get(1).scoreText);
		// The stored result is Bob's id directly followed by Ann's, with no separator.
		assertEquals(bob.toString() + ann, h.onGame(
				() -> Gdx.app.getPreferences("Bubbles").getString("result")));
		h.key(Input.Keys.ENTER);
		h.waitFor("the restart", () -> game.getState() == GameState.kBattleRestart);
		h.key(Input.Keys.BACK);
		// Back is followed by two frames, so that the switch to the menu can take place.
		h.frames(2);
		assertTrue(h.onGame(() -> game.getScreen() instanceof MainMenuScreen));
	}

	/** Both seats freeze, so the round is lost and the results come at once. */
	private void loseRound() throws Exception {
		startRound();
		// Besides the centre, the cells -14,-12 and 14,-12 are placed, and the round is lost at
		// once, without a shot.
		board(0, 0, -1, -14, -12, 0, 14, -12, 0);
		h.waitFor("the loss", () -> game.getState() == GameState.kBattleFailed);
		h.waitFor("the results", () -> battle.resultView.isRevealed());
	}

	private void press(UUID phone) throws Exception {
		Phones.tap(tv, phone, 1, 1);
	}

	@Test
	public void shareGoesToThatPhoneAndARestartNeedsTheOtherPhonesYes() throws Exception {
		loseRound();
		GameScreen a = player(ann), b = player(bob);
		press(ann);
		// The share request shows up in Ann's record as a line beginning with "share".
		h.waitFor("the share", () -> Phones.sent(tv, ann).contains("\nshare "));
		String sent = Phones.sent(tv, ann);
		int length = ShareContent.buildShareJson().getBytes("UTF-8").length;
		// The record ends with the fields 3 320 568 followed by the byte length of the share JSON
		// in UTF-8.
		assertTrue(sent, sent.trim().endsWith(" 3 320 568 " + length));
		// The share request is answered with no payload, so the phone can go on with the result
		// menu.
		Phones.answer(tv, Phones.requestId(sent, "share"), 0, 0, null);
		// share, home, restart lie clockwise on seat 1
		Phones.swipe(tv, ann, 300, 600, 30f, 2);
		Phones.swipe(tv, ann, 300, 600, 60f, 2);
		// Both button groups are kept, so that a change of either one shows that a question has
		// appeared or gone away.
		Menu results = h.onGame(() -> a.buttonGroup);
		Menu confirm = h.onGame(() -> b.buttonGroup);
		press(ann);
		// Ann's restart press puts a new button group on Bob's seat, which asks him to confirm.
		h.waitFor("the question", () -> b.buttonGroup != confirm);
		// seat 2's yes and no: no lies down and to the left
		Phones.swipe(tv, bob, 300, 600, 135f, 2);
		press(bob);
		// Bob's no brings back Ann's earlier result group, and the round stays failed with the
		// results shown.
		h.waitFor("the answer", () -> a.buttonGroup == results);
		assertTrue(h.onGame(() -> battle.failed && battle.resultView.isRevealed()));
		press(ann);
		h.waitFor("the question again", () -> a.buttonGroup != results);
		// This time Bob taps without a swipe, which restarts the round: the failed flag and the
		// results are cleared.
		press(bob);
		h.waitFor("the restart", () -> game.getState() == GameState.kBattleRestart);
		assertFalse(h.onGame(() -> battle.failed || battle.resultView.isRevealed()));
		// A new level-1 board counts more than the three cells the lost round had.
		h.waitFor("a new board", () -> battle.level == 1 && battle.bodies.size > 3);
	}

	@Test
	public void theFirstStartShowsTheTutorialWhoseFirstPhaseATapMovesOn() throws Exception {
		openBattle(0);
		join(ann);
		ready(ann);
		// A tap on a phone ends the tutorial's first phase, which shows no shadow sprites; the
		// seats phase then shows four of them.
		h.waitFor("the centre ball phase over", () -> battle.started && battle.tutorial.finished);
		assertEquals(0, (int) h.onGame(() -> battle.tutorial.shadowSprites.size));
		press(ann);
		h.waitFor("the seats phase", () -> battle.tutorial.shadowSprites.size == 4);
	}

	@Test
	public void aSeatFreezesWithin241OfABubbleAndThawsBeyond() throws Exception {
		startRound();
		Launcher seat1 = player(ann).launcher;
		// A bubble at -11,-7 freezes seat 1, while one at -10,-10 lets it thaw; the round is not
		// lost, because only one seat freezes.
		board(0, 0, -1, -11, -7, 0);
		h.waitFor("frozen at 2.38", seat1::isPanicking);
		// Ending a pan would shoot, but a frozen seat fires nothing, so 60 frames later there is
		// still no ball.
		Phones.pan(tv, ann, 100, 100, 0, 0, 0, 1, 3);
		h.frames(60);
		assertTrue("a frozen seat does not shoot", h.onGame(() -> ball() == null));
		board(0, 0, -1, -10, -10, 0);
		h.waitFor("thawed at 2.45", () -> !seat1.isPanicking());
		assertFalse(h.onGame(() -> battle.failed));
	}
}
