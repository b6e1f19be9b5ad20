package com.bravoro.bubbles.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.BubbleList;
import com.bravoro.bubbles.GameHarness;
import com.bravoro.bubbles.HexGrid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The battle board's rules: which bubbles pop, and where a ball that hits a bubble sticks. */
public class HexGridRulesTest {
	private static GameHarness h;
	private final BubbleList board = new BubbleList();

	@BeforeClass
	public static void loadAssets() throws Exception {
		h = new GameHarness(new ApplicationAdapter() {
			@Override public void create() {
				Assets.load("1080p/");
			}
		});
	}

	@AfterClass
	public static void end() throws Exception {
		h.stop();
	}

	private Bubble put(int col, int row, int colour) {
		Bubble b = colour < 0 ? Bubble.empty() : Bubble.ofColor(colour);
		b.col = col;
		b.row = row;
		board.addBubble(b);
		return b;
	}

	/** The cells whose stage carries the flag, as "col,row" in board order. */
	private String marked(int flag) {
		StringBuilder s = new StringBuilder();
		for (Bubble b : board)
			if ((b.stage & flag) != 0) s.append(b.col).append(',').append(b.row).append(' ');
		return s.toString().trim();
	}

	@Test
	public void aGroupOfThreePopsWithWhatItCutsOffFromTheCentreAndAGroupOfTwoDoesNot() throws Exception {
		h.run(() -> {
			put(0, 0, -1);
			put(-1, -1, 0); // blue, held by the centre
			put(1, 1, 2);
			Bubble two = put(2, 2, 2); // red pair
			put(3, 3, 0); // blue, hangs on the pair only
			assertEquals(0, HexGrid.clearGroup(board, two, 2));
			for (Bubble b : board) b.stage = 0;

			Bubble third = put(1, 3, 2);
			assertEquals(400, HexGrid.clearGroup(board, third, 2));
			assertEquals("1,1 2,2 3,3 1,3", marked(2));
		});
	}

	@Test
	public void aHitSnapsToTheNeighbourCellFacingTheBallOrTheNextOneWhenThatIsTaken() throws Exception {
		h.run(() -> {
			World world = new World(new Vector2(), true);
			Bubble hit = put(2, 0, 1);
			HexGrid.createBubbleBody(world, hit);
			Bubble ball = Bubble.ofColor(3);
			BodyDef at = new BodyDef();
			// from 200 degrees: the lower left cell, or the upper left one when that is taken
			at.position.set(HexGrid.toPixel(2, 0).add(new Vector2(0.66f, 0).rotateDeg(200)));
			ball.body = world.createBody(at);
			Bubble stuck = HexGrid.findNeighborTowards(board, ball, hit);
			assertEquals("1,-1 3", stuck.col + "," + stuck.row + " " + stuck.colorIndex);
			put(1, -1, 1);
			stuck = HexGrid.findNeighborTowards(board, ball, hit);
			assertEquals("1,1", stuck.col + "," + stuck.row);
			// both taken: no cell
			put(1, 1, 1);
			assertNull(HexGrid.findNeighborTowards(board, ball, hit));
			// from 100 degrees: the cell above
			ball.body.setTransform(HexGrid.toPixel(2, 0).add(new Vector2(0.66f, 0).rotateDeg(100)), 0);
			stuck = HexGrid.findNeighborTowards(board, ball, hit);
			assertEquals("2,2", stuck.col + "," + stuck.row);
			world.dispose();
		});
	}
}
