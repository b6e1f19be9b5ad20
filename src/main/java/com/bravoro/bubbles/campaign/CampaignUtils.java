/*
 * Grid rules for the hexagonal ball field, as static helpers that share the neighbour tables and a
 * static combo counter. popCluster floods from a ball through same-coloured neighbours. When three
 * or more are joined, it floods again from column 0 to find anchored balls, marks every other ball
 * as falling, scores them and animates the combo badges. placeAdjacent and createNewBall turn a
 * shot into a new BallActor at a free cell, and callers queue that ball. The sprite helpers size a
 * sprite from its texture region.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravoro.bubbles.Bubble;
import com.bravoro.bubbles.GameConfig;

import java.util.LinkedList;
import java.util.Queue;

public class CampaignUtils {

  /**
   * Counts popCluster calls in a row that popped a cluster. It is static, so every game shares it,
   * and it returns to 0 only when a call pops nothing.
   */
  public static int comboCount = 0;

  /**
   * Directions 0 to 5: 0 and 5 lead to column - 1, 1 and 4 stay in the column, and 2 and 3 lead to
   * column + 1. Directions 0 to 2 take the smaller row number, 3 to 5 the larger. For side
   * neighbours the row step is (rowOffset + oddOffset) / 2, which gives -1 or 0 in an even column
   * and 0 or +1 in an odd one.
   */
  private static final int[] colOffsets = new int[]{-1, 0, +1, +1, 0, -1};
  private static final int[] rowOffsets = new int[]{-1, -1, -1, 1, 1, 1};

  /**
   * Seeds the anchored set with each ball in column 0 that is not in the popped set and tags it
   * with rootClusters. Seeds skip the colour check, so a blank ball there still anchors, but the
   * flood never crosses blank balls because their colorMask is 0. Returns the seeds plus the
   * reached balls.
   */
  private static int floodRoots(IdIndexedArray ballGrid, int clusters, int rootClusters) {
    Queue<BallActor> deque = new LinkedList<BallActor>();

    // push cells on wallside
    for(int i = 1; i <= 12; i++) {
      BallActor ball = ballGrid.findById(BallActor.cellKey(0, i));
      if(ball != null) {
        // only fill balls not in a cluster
        if((ball.mark & clusters) == 0) {
          ball.mark |= rootClusters;
          deque.add(ball);
        }
      }
    }
		Gdx.app.error("CampaignUtils", "root size: " + deque.size());

    // The mask sets one bit per colour index from 0 to getMaxColor(), so any coloured ball may be
    // crossed; with a maximum of 4 the mask is 31.
    return floodFill(ballGrid, clusters, rootClusters, (1 << (Bubble.getMaxColor() + 1)) - 1, deque);
  }

  /**
   * Breadth-first fill used by both floods. A neighbour joins when it is in bounds, present,
   * carries no clusters or ban bits and shares a bit with mask. It is tagged as it is queued, so
   * no ball is queued twice. The count starts at the seeds, which the caller must already have
   * tagged.
   */
  private static int floodFill(IdIndexedArray ballGrid, int ban, int clusters, int mask, Queue<BallActor> deque) {
    int count = deque.size();
    while (!deque.isEmpty()) {
      BallActor ball = deque.remove();

      // Example: from (1, 6), direction 0 gives column 0 and row 6 + (-1 + 1) / 2 = 6.
      int oddOffset = ball.column % 2 == 0 ? -1 : 1;
      for (int dir = 0; dir < 6; dir++) {
        int nextColumn = ball.column + colOffsets[dir];
        int nextRow;
        if (colOffsets[dir] != 0) { // offset by row
          nextRow = ball.row + (rowOffsets[dir] + oddOffset)/2;
        }
        else {
          nextRow = ball.row + rowOffsets[dir];
        }

        // Rows outside 1 to 12 are skipped before the lookup, which keeps keys of column * 13 +
        // row distinct.
        if (isInBounds(nextColumn, nextRow)) {
          BallActor neighbor = ballGrid.findById(BallActor.cellKey(nextColumn, nextRow));
          // only fill balls not in a different cluster
          if (neighbor != null) {
            if (((neighbor.mark & clusters) == 0) && ((neighbor.mark & ban) == 0)) {
              if ((neighbor.colorMask & mask) != 0) {
                neighbor.mark |= clusters; // mark visited
                deque.add(neighbor);
                count++;
              }
            }
          }
        }
      }
    }

    return count;
  }

  /**
   * Returns the score. The same-colour flood counts ball itself. Below 3, comboCount is reset and
   * 0 is returned. Otherwise every ball not reached from column 0 gets the clusters bit, popped
   * balls included. Example: a grid of 20 with 15 anchored balls gives 5 falling and returns 500.
   */
  public static int popCluster(IdIndexedArray ballGrid, BallActor ball, int clusters) {
    Queue<BallActor> deque = new LinkedList<BallActor>();

    ball.mark |= clusters; // mark visited
    deque.add(ball);

    int clusterCount = floodFill(ballGrid, clusters, clusters, ball.colorMask, deque);
    if(clusterCount >= 3) { // only pop clusters of 3 or more
      // A shift of 5 keeps anchor tags apart from the cluster bits, and the loop below clears them
      // again.
      int rootClusters = clusters << 5;
      int rootCount = floodRoots(ballGrid, clusters, rootClusters);
      // unmark anchored balls, mark the rest as falling
      for(BallActor b : ballGrid) {
        if((b.mark & rootClusters) > 0) {
          b.mark ^= rootClusters;
        }
        else
          b.mark |= clusters;
      }
      // The anchor flood banned the popped balls, so they are part of this count.
      int fallCount = ballGrid.size - rootCount;
      comboCount++;

      // Combos 2 to 7 animate the slot at comboCount - 1, so badgeSlots needs at least 7 entries.
      // Both sequences last 1.3 s (0.2 + 0.05 + 0.8 + 0.25 and 0.3 + 0.05 + 0.7 + 0.25) and end
      // together.
      if (comboCount >= 2 && comboCount <= 7){
        CampaignScreen.badgeFirst.clearActions();
        CampaignScreen.badgeFirst.setPosition(27, 502);
        CampaignScreen.badgeFirst.setOrigin(CampaignScreen.badgeFirst.getWidth()/2, CampaignScreen.badgeFirst.getHeight()/2);
        CampaignScreen.badgeFirst.setScale(0f,0f);
        // Stops the animations of an earlier combo before new ones are added.
        for(Image slot : CampaignScreen.badgeSlots){
          slot.clearActions();
        }
        CampaignScreen.badgeSlots[comboCount-2].setScale(0f,0f);
        CampaignScreen.badgeSlots[comboCount-2].setOrigin(CampaignScreen.badgeSlots[comboCount-2].getWidth()/2,CampaignScreen.badgeSlots[comboCount-2].getHeight()/2);
        CampaignScreen.badgeSlots[comboCount-2].setPosition(27+CampaignScreen.badgeFirst.getWidth(),487);

        CampaignScreen.badgeFirst.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.15f,1.15f,0.2f)),
                        Actions.scaleTo(1.0f,1.0f,0.05f),
                        Actions.delay(0.8f),
                        Actions.parallel(
                                Actions.scaleTo(0,0,0.25f))
                ));

        CampaignScreen.badgeSlots[comboCount-1].addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.15f,1.15f,0.3f)),
                        Actions.scaleTo(1.0f,1.0f,0.05f),
                        Actions.delay(0.7f),
                        Actions.parallel(
                                Actions.scaleTo(0,0,0.25f))
                ));
      }
      else if(comboCount > 7){

        CampaignScreen.badgeFirst.clearActions();
        CampaignScreen.badgeFirst.setPosition(27, 502);
        CampaignScreen.badgeFirst.setOrigin(CampaignScreen.badgeFirst.getWidth()/2, CampaignScreen.badgeFirst.getHeight()/2);
        CampaignScreen.badgeFirst.setScale(0f, 0f);
        CampaignScreen.badgeSecond.clearActions();
        CampaignScreen.badgeSecond.setPosition(27 + CampaignScreen.badgeFirst.getWidth() + 20, 502);
        CampaignScreen.badgeSecond.setOrigin(CampaignScreen.badgeSecond.getWidth() / 2, CampaignScreen.badgeSecond.getHeight() / 2);
        CampaignScreen.badgeSecond.setScale(0f, 0f);


        CampaignScreen.badgeFirst.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(1.15f, 1.15f, 0.2f)),
                        Actions.scaleTo(1.0f, 1.0f, 0.05f),
                        Actions.delay(0.8f),
                        Actions.parallel(Actions.scaleTo(0, 0, 0.25f))
                ));

        CampaignScreen.badgeSecond.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.alpha(1f, 0.35f),
                                Actions.scaleTo(1.15f,1.15f,0.3f)),
                        Actions.scaleTo(1.0f,1.0f,0.05f),
                        Actions.delay(0.7f),
                        Actions.parallel(
                                Actions.scaleTo(0,0,0.25f))
                ));
      }

			return fallCount * 100;
    }
    else {
      comboCount = 0;
      return 0;
    }
  }

  /**
   * The angle of the shot around hit picks one of six 60 degree sectors counted anticlockwise from
   * +x, in the order of the direction tables: 0 to 59 goes to column - 1 with the smaller row, 60
   * to 119 to the row above in the same column, and so on. If that cell is not free, one nearer
   * sector is tried. The ball is placed relative to hit's actor position and is not added to
   * ballGrid.
   */
  public static BallActor placeAdjacent(IdIndexedArray ballGrid, Bubble shot, BallActor hit) {
    Vector2 shotPosition = shot.body.getPosition();

    Vector2 hitPosition = hit.getBody().getPosition();

    // angle of the shot around the hit ball, in degrees, by the law of cosines
    // with sides 0.66 and 0.33 (0.5445 = 0.66^2 + 0.33^2, 0.4356 = 2 * 0.66 * 0.33)
    float x = shotPosition.x - hitPosition.x;
    float y = shotPosition.y - hitPosition.y;
    // Example: a shot at x = 0.66, y = 0 gives dist 0.33 and (0.5445 - 0.1089) / 0.4356 = 1, so
    // theta is 0 and the sector is 0.
    double dist = Math.sqrt((x - 0.33f) * (x - 0.33f) + y*y);
    int theta = (int) Math.round(Math.acos((0.5445000529289246 - dist*dist) / 0.43560004234313965) * MathUtils.radiansToDegrees);
    // acos yields only 0 to 180, so shots below hit are mirrored into 180 to 359.
    if (y < 0 && theta > 0){
        theta = 360 - theta;
    }

    // theta stays in 0 to 359, so index is 0 to 5.
    int index = theta / 60;

    int oddOffset = hit.column % 2 == 0 ? -1 : 1;
    int newColumn = hit.column + colOffsets[index];
    int newRow;
    if (colOffsets[index] != 0)// offset by row
        newRow = hit.row + (rowOffsets[index] + oddOffset)/2;
    else
        newRow = hit.row + rowOffsets[index];

    if (!isFreeCell(newColumn, newRow, ballGrid)) {
      Gdx.app.error("CampaignUtils", "Invalid: " + newColumn + ", " + newRow);
      // Tries the sector nearest theta instead: 100 degrees is 40 into sector 1, so sector 2 is
      // tried. When that cell is not free either, the result is null.
      if (theta - index * 60 > 30)
          index = (index + 1) % 6;
      else
          index = (index + 5) % 6;

      Gdx.app.error("CampaignUtils", "index 2: " + index);
      newColumn = hit.column + colOffsets[index];
      if (colOffsets[index] != 0)// offset by row
          newRow = hit.row + (rowOffsets[index] + oddOffset)/2;
      else
          newRow = hit.row + rowOffsets[index];
      if(!isFreeCell(newColumn, newRow, ballGrid)) {
          Gdx.app.error("CampaignUtils", "Invalid!!!: " + newColumn + ", " + newRow);
          return null;
      }
    }

    // Neighbours in the same column sit 66 px apart in y, side neighbours 33 px in y and one
    // columnSpacing in x. A larger row number means a smaller y.
    float spawnY;
    float spawnX;
    if (colOffsets[index] == 0){
        spawnY = (float)(hit.getY() - rowOffsets[index] * 66.0);
    }
    else{
        spawnY = (float)(hit.getY() - rowOffsets[index] * 66 / 2.0);
    }
    spawnX = (float)(hit.getX() - colOffsets[index] * CampaignScreen.columnSpacing);

    return new BallActor(shot, hit, newColumn, newRow, spawnX, spawnY);
  }

  /**
   * Converts the shot's body y to stage units by dividing by 0.01, then flips it against 1080 less
   * a 110 offset, with 66 px per row. Example: body y 8.0 gives 170, row floor(2.58) + 1 = 3,
   * placed at y 1080 - 308 = 772. Returns null when neither that row nor the one alternative row
   * is free.
   */
  public static BallActor createNewBall(CampaignScreen game, IdIndexedArray ballGrid, Bubble shot){
    float y = 1080 - shot.body.getPosition().y / 0.01f - 110.0f;
    int row = MathUtils.floor(y / 66) + 1;
    // x of the ball at column 0, row 6
    BallActor secondLeftBall = ballGrid.findById(BallActor.cellKey(0, 6));
    // Precondition: the cell at column 0, row 6 holds a ball. Its x becomes the x of every ball
    // made here.
    float x = secondLeftBall.getX();
    BallActor newBall;

    if (ballGrid.findById(BallActor.cellKey(0, row)) == null){
        newBall = new BallActor(game, 0, row, x, 1080 - (row * 66 + 110.0f), shot.colorIndex);
    }
    else{
        // The shot's place within its row band picks the nearer other row: the lower half goes
        // to the row below.
        if (y / 66 - (row - 1) > 0.5f)
            row++;
        else
            row--;
        // Continuing the example, 170 / 66 - 2 = 0.58 > 0.5, so row 4 is tried at y 1080 - 374 =
        // 706.
        if (ballGrid.findById(BallActor.cellKey(0, row)) == null) {
          float ny = 1080 - (row * 66 + 110.0f);
          Gdx.app.error("CampaignUtils", "newBall: 0, " + row + ", " + x + ", " + ny + ", " + shot.colorIndex);
          newBall = new BallActor(game, 0, row, x, ny, shot.colorIndex);
        }
        else{
          Gdx.app.error("CampaignUtils", "Invalid!!!: 0, " + row);
          newBall = null;
        }
    }

    return newBall;
  }

  // sets up sprite correcting for size of texture
  public static void centerSprite(Sprite sprite, Vector2 center) {
    // Size is the region's pixel size times GameConfig.scale. The bounds start half that size left
    // of and below center, and the middle origin keeps rotation and scaling centred.
    float width = sprite.getRegionWidth() * GameConfig.scale;
    float height = sprite.getRegionHeight() * GameConfig.scale;
    sprite.setBounds(center.x - width / 2, center.y - height / 2, width, height);
    sprite.setOrigin(width / 2, height / 2);
  }
  public static void centerSprite(Sprite sprite, Vector2 center, float scale) {
    float width = sprite.getRegionWidth() * scale;
    float height = sprite.getRegionHeight() * scale;
    sprite.setBounds(center.x - width / 2, center.y - height / 2, width, height);
    sprite.setOrigin(width / 2, height / 2);
  }

  /**
   * Rows run 1 to 12, and column has no upper limit here.
   */
  private static boolean isInBounds(int column, int row) {
    return column >= 0 && row > 0 && row <= 12;
  }

  /**
   * A cell is free when it is in bounds and ballGrid holds no ball under its key.
   */
  private static boolean isFreeCell(int column, int row, IdIndexedArray ballGrid) {
    return isInBounds(column, row) && ballGrid.findById(BallActor.cellKey(column, row)) == null;
  }

	// whether the ball is next to the cell at column 0, row 6
	public static boolean isNearTarget(BallActor ball) {
		// Example: ball (1, 5) in an odd column reaches column 0, row 5 + (1 + 1) / 2 = 6, by
		// direction 5, so it is near.
		int oddOffset = ball.column % 2 == 0 ? -1 : 1;
		int newColumn;
		int newRow;
		boolean near = false;
		for (int dir = 0; dir < 6; dir++) {
			newColumn = ball.column + colOffsets[dir];
			if (colOffsets[dir] != 0) // offset by row
				newRow = ball.row + (rowOffsets[dir] + oddOffset) / 2;
			else
				newRow = ball.row + rowOffsets[dir];
			if(newColumn == 0 && newRow == 6) {
				near = true;
				break;
			}
		}

		return near;
	}

  /**
   * Like centerSprite, but lowerLeft becomes the bottom-left corner; the origin is still the
   * middle.
   */
  public static void placeSprite(Sprite sprite, Vector2 lowerLeft) {
    float width = sprite.getRegionWidth() * GameConfig.scale;
    float height = sprite.getRegionHeight() * GameConfig.scale;
    sprite.setBounds(lowerLeft.x, lowerLeft.y, width, height);
    sprite.setOrigin(width / 2, height / 2);
  }
  public static void placeSprite(Sprite sprite, Vector2 lowerLeft, float scale) {
    float width = sprite.getRegionWidth() * scale;
    float height = sprite.getRegionHeight() * scale;
    sprite.setBounds(lowerLeft.x, lowerLeft.y, width, height);
    sprite.setOrigin(width / 2, height / 2);
  }
}
