/*
 * Checks CampaignUtils' rules for where a hit shot settles, what pops and falls, and how combos
 * count and show, on a game run headless by GameHarness. The class setup loads the shared assets
 * on the game thread, makes one Box2D world with no gravity for every test, and puts plain Images
 * into CampaignScreen's badge fields so popCluster has actors to animate. Each test builds its own
 * IdIndexedArray of BallActors with ball, whose bodies sit in that shared world, and runs its
 * whole body on the game thread through on.
 */
package com.bravoro.bubbles.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.GameHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The campaign's rules in CampaignUtils: the cell a hit ball takes, what pops and falls, combos. */
public class CampaignUtilsTest {
	private static GameHarness h;
	private static World world;

	@BeforeClass
	public static void load() throws Exception {
		h = new GameHarness(new ApplicationAdapter() { });
		// Loading runs inside run so it happens on the game thread, after the harness has set
		// Gdx.input and Gdx.graphics.
		h.run(() -> {
			Assets.load("1080p/");
			world = new World(Vector2.Zero, true);
			// The combo test reads these images' actions after popCluster, so they must exist
			// before any pop.
			CampaignScreen.badgeFirst = new Image();
			CampaignScreen.badgeSecond = new Image();
			for (int i = 0; i < CampaignScreen.badgeSlots.length; i++)
				CampaignScreen.badgeSlots[i] = new Image();
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		// The loop ends without disposing the game, so the static shared assets stay loaded for
		// the process.
		h.stop();
	}

	private static void on(Callable<?> code) throws Exception {
		// An assertion that fails inside code makes the FutureTask's get throw, so the test fails
		// here.
		h.onGame(code);
	}

	private static Body body(float x, float y) {
		BodyDef def = new BodyDef();
		def.position.set(x, y);
		return world.createBody(def);
	}

	/** A board ball placed as CampaignScreen.buildBoard places it, with its body. */
	private static BallActor ball(IdIndexedArray grid, int column, int row, int color) {
		// Columns run leftward from x 1500. Odd columns start 33 px lower, half a 66 px row. For
		// example, column 2 row 5 gives y = 970 - 330 = 640.
		float x = (float) (1500 - CampaignScreen.columnSpacing * column);
		float y = (column % 2 == 0 ? 970 : 937) - 66 * row;
		BallActor b = new BallActor(null, column, row, x, y, color);
		// Bodies use one world unit per 100 px, placed at the ball's centre, 33 px in from its
		// corner.
		b.setBody(body((x + 33) * .01f, (y + 33) * .01f));
		grid.addIndexed(b);
		return b;
	}

	/** A shot touching the hit ball at the given angle (degrees, 0 = right, 90 = up). */
	private static Bubble shotAt(BallActor hit, float degrees) {
		Bubble shot = Bubble.ofColor(2);
		Vector2 p = hit.getBody().getPosition();
		// 0.66 units is 66 px, one ball across, so the shot just touches the hit ball.
		shot.body = body(p.x + 0.66f * MathUtils.cosDeg(degrees), p.y + 0.66f * MathUtils.sinDeg(degrees));
		return shot;
	}

	@Test
	public void aShotTakesTheFreeCellOnItsSideOfTheBallItHits() throws Exception {
		on(() -> {
			IdIndexedArray grid = new IdIndexedArray();
			BallActor hit = ball(grid, 2, 5, 0);
			// Each entry is an angle, then the expected column and row. Because columns grow
			// leftward, 30 degrees (up and right) lands in column 1.
			int[][] expected = { { 30, 1, 4 }, { 90, 2, 4 }, { 150, 3, 4 }, { 210, 3, 5 }, { 270, 2, 6 }, { 330, 1, 5 } };
			for (int[] e : expected) {
				BallActor b = CampaignUtils.placeAdjacent(grid, shotAt(hit, e[0]), hit);
				assertEquals("column at " + e[0], e[1], b.column);
				assertEquals("row at " + e[0], e[2], b.row);
				assertEquals(2, b.color);
			}
			BallActor below = CampaignUtils.placeAdjacent(grid, shotAt(hit, 270), hit);
			assertEquals(hit.getX(), below.getX(), 0.01f);
			assertEquals(hit.getY() - 66, below.getY(), 0.01f);
			// the cell above is taken: a shot at 100 degrees goes to the nearer side, up and left
			ball(grid, 2, 4, 1);
			BallActor b = CampaignUtils.placeAdjacent(grid, shotAt(hit, 100), hit);
			assertEquals(3, b.column);
			assertEquals(4, b.row);
			// both taken: no cell; a second ball under a key stays indexed when the first goes
			BallActor first = ball(grid, 3, 4, 1);
			assertNull(CampaignUtils.placeAdjacent(grid, shotAt(hit, 100), hit));
			BallActor second = ball(grid, 3, 4, 2);
			grid.removeValue(first, true);
			assertSame(second, grid.findById(BallActor.cellKey(3, 4)));
			return null;
		});
	}

	@Test
	public void aShotAtTheEndWallTakesColumn0InItsRowOrTheNearerFreeOne() throws Exception {
		on(() -> {
			IdIndexedArray grid = new IdIndexedArray();
			ball(grid, 0, 6, -1);
			Bubble shot = Bubble.ofColor(1);
			// row 8's centre is 475 px up
			shot.body = body(19f, 4.75f);
			BallActor b = CampaignUtils.createNewBall(null, grid, shot);
			assertEquals(0, b.column);
			assertEquals(8, b.row);
			// 1080 - (8 * 66 + 110) = 442, the y that ball gives column 0 row 8 (970 - 528).
			assertEquals(1080 - (8 * 66 + 110), b.getY(), 0.01f);
			ball(grid, 0, 8, 0);
			shot.body = body(19f, 4.55f);
			assertEquals("lower half of row 8", 9, CampaignUtils.createNewBall(null, grid, shot).row);
			shot.body = body(19f, 4.95f);
			assertEquals("upper half of row 8", 7, CampaignUtils.createNewBall(null, grid, shot).row);
			ball(grid, 0, 7, 0);
			// With rows 8 and 7 both taken, a shot in row 8's upper half gets no cell, even though
			// row 9 is free.
			assertNull(CampaignUtils.createNewBall(null, grid, shot));
			return null;
		});
	}

	@Test
	public void onlyTheCellsAroundColumn0Row6AreNearTheTarget() throws Exception {
		on(() -> {
			IdIndexedArray grid = new IdIndexedArray();
			for (int[] c : new int[][] { { 0, 5 }, { 0, 7 }, { 1, 5 }, { 1, 6 } })
				assertTrue(c[0] + "," + c[1], CampaignUtils.isNearTarget(ball(grid, c[0], c[1], 0)));
			// (1,7) is not near, but (1,5) and (1,6) are, because column 1 sits half a row lower
			// than column 0.
			for (int[] c : new int[][] { { 0, 4 }, { 0, 8 }, { 1, 4 }, { 1, 7 }, { 2, 6 } })
				assertFalse(c[0] + "," + c[1], CampaignUtils.isNearTarget(ball(grid, c[0], c[1], 0)));
			return null;
		});
	}

	/** Column 0: B, target, B; column 1: A, A; (2,6) B hangs from the two A balls only. */
	private static IdIndexedArray board() {
		IdIndexedArray grid = new IdIndexedArray();
		ball(grid, 0, 5, 1);
		ball(grid, 0, 6, -1);
		ball(grid, 0, 7, 1);
		ball(grid, 1, 5, 0);
		ball(grid, 1, 6, 0);
		ball(grid, 2, 6, 1);
		return grid;
	}

	private static List<String> marked(IdIndexedArray grid, int bit) {
		List<String> cells = new ArrayList<String>();
		for (BallActor b : grid)
			if ((b.mark & bit) != 0) cells.add(b.column + "," + b.row);
		return cells;
	}

	@Test
	public void aGroupOfThreePopsWithWhatItHeldAndASmallerGroupEndsTheCombo() throws Exception {
		on(() -> {
			CampaignUtils.comboCount = 0;
			IdIndexedArray grid = board();
			BallActor shot = ball(grid, 1, 4, 0);
			// The shot at (1,4) makes three of colour 0 with (1,5) and (1,6), and (2,6) falls with
			// them. The marked cells follow grid order, so the shot comes last.
			assertEquals(400, CampaignUtils.popCluster(grid, shot, 2));
			assertEquals("[1,5, 1,6, 2,6, 1,4]", marked(grid, 2).toString());
			assertEquals("[]", marked(grid, 2 << 5).toString());
			assertEquals(1, CampaignUtils.comboCount);

			grid = board();
			shot = ball(grid, 1, 7, 1);
			// The combo had reached 1 above, and a pop of fewer than three resets it to 0.
			assertEquals(0, CampaignUtils.popCluster(grid, shot, 4));
			assertEquals(0, CampaignUtils.comboCount);
			return null;
		});
	}

	@Test
	public void combosOf2To7ShowTheirSlotAndLongerOnesTheSecondBadge() throws Exception {
		on(() -> {
			for (int combo = 2; combo <= 8; combo++) {
				// The count starts one below, so this pop raises it to combo. Actions are cleared
				// first, so only this pop's animations are seen.
				CampaignUtils.comboCount = combo - 1;
				for (Image slot : CampaignScreen.badgeSlots) slot.clearActions();
				CampaignScreen.badgeSecond.clearActions();
				IdIndexedArray grid = board();
				CampaignUtils.popCluster(grid, ball(grid, 1, 4, 0), 2);
				assertEquals(combo, CampaignUtils.comboCount);
				assertTrue(CampaignScreen.badgeFirst.hasActions());
				// Slot combo - 1 is animated, so a combo of 3 shows slot 2. At 8 no slot is
				// animated, and only badgeSecond is.
				for (int i = 0; i < CampaignScreen.badgeSlots.length; i++)
					assertEquals("slot " + i + " at combo " + combo, combo <= 7 && i == combo - 1,
							CampaignScreen.badgeSlots[i].hasActions());
				assertEquals(combo > 7, CampaignScreen.badgeSecond.hasActions());
			}
			return null;
		});
	}
}
