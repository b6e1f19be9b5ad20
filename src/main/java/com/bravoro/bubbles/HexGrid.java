/*
 * Builds a hexagonal bubble board in a Box2D world and answers grid questions about it. A cell is
 * (col, row), with rows stepping by 2 within a column, so the six neighbours are the offset pairs
 * in neighborDq and neighborDr. buildBoard and createBubbleBody give each cell a 0.66-wide sprite
 * and a static circle body centred where toPixel says. clearGroup and findNeighborTowards read
 * cells by gridKey and leave their results in stage bits or in a new bubble.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Hex grid helpers: neighbour lookup, grid-to-world positions, board building and sprite placement.
 */
public class HexGrid {
    /**
     * Index i is one neighbour direction, going round from (1,1) through (0,2), (-1,1), (-1,-1)
     * and (0,-2) to (1,-1); findNeighborTowards reads the index as a 60-degree sector.
     */
    private static final int[] neighborDq;
    private static final int[] neighborDr;
    private static final double sqrt3;
    /**
     * Column spacing of 0.33·√3 ≈ 0.572 with a row step of 0.33 puts diagonal neighbours 0.66
     * apart, one bubble diameter.
     */
    private static final double hexWidth;

    static {
        sqrt3 = Math.sqrt(3.0);
        hexWidth = 0.33f * sqrt3;
        neighborDq = new int[]{1, 0, -1, -1, 0, 1};
        neighborDr = new int[]{1, 2, 1, -1, -2, -1};
    }

    // Flood fill from the center bubble, skipping bubbles already marked with allFlag
    private static int countConnected(BubbleList lst, int allFlag, int flag) {
        // Needs a bubble at (0,0); the root is marked and counted even if it carries allFlag.
        Queue<Bubble> q = new LinkedList<Bubble>();
        Bubble root = lst.getByKey(Bubble.gridKey(0, 0));
        root.stage |= flag;
        q.add(root);
        int count = 1;

        while (!q.isEmpty()) {
            Bubble u = q.remove();
            for (int i = 0; i < 6; ++i) {
                Bubble v = lst.getByKey(Bubble.gridKey(u.col + neighborDq[i], u.row + neighborDr[i]));
                if (v == null) continue;
                if ((v.stage & flag) != 0) continue;
                if ((v.stage & allFlag) != 0) continue;

                v.stage |= flag;
                ++count;
                q.add(v);
            }
        }

        return count;
    }

    /**
     * Fewer than 3 matched returns 0 and leaves the group's flag marks set. Otherwise every bubble
     * the centre cannot reach, group included, gets flag and scores 100. Example: 20 bubbles, a
     * 3-match with one bubble hanging from it and a centre reach of 16 give 400.
     */
    public static int clearGroup(BubbleList lst, Bubble target, int flag) {
        // BFS over neighbours sharing a color bit
        Queue<Bubble> q = new LinkedList<Bubble>();
        target.stage |= flag;
        q.add(target);
        int count = 1;
        while (!q.isEmpty()) {
            Bubble u = q.remove();
            for (int i = 0; i < 6; ++i) {
                Bubble v = lst.getByKey(Bubble.gridKey(u.col + neighborDq[i], u.row + neighborDr[i]));
                if (v == null) continue;
                if ((v.stage & flag) != 0) continue;
                // Colour is matched against the bubble it was reached from, by any shared bit, not
                // against target.
                if ((v.colorBit & u.colorBit) == 0) continue;
                v.stage |= flag;
                ++count;
                q.add(v);
            }
        }


        int score = 0;
        if (count < 3) return score;
        // Flag 1 gives a reach mark of 32; that bit must not clash with other stage bits.
        int connectedFlag = (flag << 5);
        int connectedCount = countConnected(lst, flag, connectedFlag);

        // clear the marks of connected bubbles, mark the disconnected ones
        for (Bubble v : lst) {
            // Every bubble ends with connectedFlag cleared. Anything the fill from the center did not
            // reach, including the matched group, gets flag.
            if ((v.stage & connectedFlag) > 0) {
                // reset connectedFlag
                v.stage ^= connectedFlag;
            } else {
                // disconnected part
                v.stage |= flag;
            }
        }

        // Populate score
        score = (lst.size - connectedCount) * 100;

        return score;
    }


    /**
     * Cell centre is the lower-left corner plus the 0.33 radius, so (0,0) gives (9.60, 5.40).
     */
    public static Vector2 toPixel(int col, int row) {
        return new Vector2((float) (col * hexWidth + 9.27f + 0.33f),
                (float) ((double) row * 0.33f + 5.07f + 0.33f));
    }


    /**
     * Returns a new bubble copied from target and placed on the empty cell beside posBubble in
     * target's direction, with no body. It returns null when that cell and the fallback cell are
     * both taken or out of bounds.
     */
    public static Bubble findNeighborTowards(BubbleList lst, Bubble target, Bubble posBubble) {
        final float x0 = target.body.getPosition().x;
        final float y0 = target.body.getPosition().y;

        final float x1 = posBubble.body.getPosition().x;
        final float y1 = posBubble.body.getPosition().y;
        float dy = y0 - y1;
        float dx = x0 - x1;

        // Measured from a point 0.33 to the right of posBubble's centre; in the formula below,
        // 0.5445 = 0.66² + 0.33² and 0.4356 = 2·0.66·0.33.
        double distance = Math.sqrt((dx - 0.33f) * (dx - 0.33f) + dy * dy);

        // Law of cosines with sides 0.66 and 0.33
        double angle = Math.acos((0.5445000529289246 - distance * distance) / 0.43560004234313965);
        // radiansToDegrees, 180/π, turns the acos result into whole degrees in 0..180.
        int degree = (int) Math.round(angle * MathUtils.radiansToDegrees);
        // acos only spans 0 to 180, so a target below posBubble mirrors to 360 - degree; an
        // out-of-range argument makes acos NaN, which rounds to 0.
        if (dy < 0 && degree > 0) degree = 360 - degree;

        int sector = degree / 60;

        int testX = posBubble.col + neighborDq[sector], testY = posBubble.row + neighborDr[sector];

        if (!isValidEmpty(testX, testY, lst)) {
            Gdx.app.error("GameUtils", "Invalid: " + testX + ", " + testY);
            // Tries the neighbouring sector on the nearer side: 100 degrees is 40 into sector 1,
            // so sector 2 is tried; 80 degrees would give sector 0.
            if (degree - sector * 60 > 30) sector = (sector + 1) % 6;
            else sector = (sector + 5) % 6;
            testX = posBubble.col + neighborDq[sector];
            testY = posBubble.row + neighborDr[sector];

            // When that cell is taken or off the board too, there is no cell to stick to: null.
            if (!isValidEmpty(testX, testY, lst)) {
                Gdx.app.error("GameUtils", "Invalid!!!: " + testX + ", " + testY);
                return null;
            }
        }

        // add to the target bubble direction
        Bubble ret = Bubble.randomBubble();
        ret.set(target);
        ret.colorBit = target.colorBit;
        ret.colorIndex = target.colorIndex;

        ret.col = posBubble.col + neighborDq[sector];
        ret.row = posBubble.row + neighborDr[sector];
        return ret;
    }

    /**
     * Drops characters from the end until the GBK size is at most maxBytes, or, without GBK, until
     * the UTF-8 size is at most maxBytes * 3 / 2 (10 becomes 15); the added ".." is not counted.
     * Null or empty input gives an empty string. Example: "abcdef" with 4 gives "abcd..".
     */
    public static String ellipsize(String input, int maxBytes) {
        if (input == null) return "";

        String encoding = "GBK";
        try {
            input.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            maxBytes = maxBytes * 3 / 2;
            encoding = "UTF-8";
        }

        int i = input.length(), len = 0;
        String ret = input;
        while (i >= 0) {
            ret = input.substring(0, i--);
            try {
                len = ret.getBytes(encoding).length;
            } catch (UnsupportedEncodingException e) {
                return input;
            }
            if (len <= maxBytes) {
                break;
            }
        }
        if (ret.length() < input.length()) {
            ret += "..";
        }
        return ret;
    }

    /**
     * Size is the region's pixels times GameConfig.pixelScale, placed so coords is the centre; the
     * middle origin makes rotation and scaling turn about that point.
     */
    public static void centerSprite(Sprite sprite, Vector2 coords) {
        float w = sprite.getRegionWidth() * GameConfig.pixelScale;
        float h = sprite.getRegionHeight() * GameConfig.pixelScale;
        sprite.setBounds(coords.x - w / 2, coords.y - h / 2, w, h);
        sprite.setOrigin(w / 2, h / 2);
    }

    public static void centerSpriteScaled(Sprite sprite, Vector2 coords, float scale) {
        float w = sprite.getRegionWidth() * scale;
        float h = sprite.getRegionHeight() * scale;
        sprite.setBounds(coords.x - w / 2, coords.y - h / 2, w, h);
        sprite.setOrigin(w / 2, h / 2);
    }

    /**
     * Refills lst with a hexagon where m = min(level + 3, 7) and column x holds rows -(2m - |x|)
     * to 2m - |x| in steps of 2. Level 1 gives 9 cells in column 0, 5 in columns ±4 and 61 in all;
     * the size caps at 169. The centre cell is Bubble.empty().
     */
    public static void buildBoard(World world, int level, BubbleList lst) {
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.33f);
        FixtureDef circleDef = new FixtureDef();
        circleDef.shape = circleShape;
        lst.clear();

        int maxRow = Math.min(level + 3, 7);
        int maxWidth = 2 * maxRow + 1;

        for (int x = -maxRow; x <= maxRow; ++x) {
            for (int y = -(maxWidth - Math.abs(x) - 1); y <= (maxWidth - Math.abs(x) - 1); y += 2) {
                float x1 = (float) (x * hexWidth + 9.27f);
                float y1 = (float) ((double) y * 0.33f + 5.07f);
                Bubble bubble;
                if (x == 0 && y == 0) {
                    bubble = Bubble.empty();
                } else {
                    bubble = Bubble.randomBubble();
                }

                bubble.col = x;
                bubble.row = y;
                bubble.setBounds(x1, y1, 0.66f, 0.66f);

                BodyDef bodyDef = new BodyDef();
                bodyDef.position.set(x1 + 0.33f, y1 + 0.33f);

                Body body = world.createBody(bodyDef);

                body.createFixture(circleDef);
                body.setUserData(bubble);

                bubble.body = body;
                lst.addBubble(bubble);
            }
        }
        // Box2D copies the shape into each fixture, so one shape serves every body.
        circleShape.dispose();
    }

    public static void createBubbleBody(World world, Bubble bubble) {
        float x = (float) (bubble.col * hexWidth + 9.27f);
        float y = (float) ((double) bubble.row * 0.33f + 5.07f);
        bubble.setBounds(x, y, 0.66f, 0.66f);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.33f);
        FixtureDef circleDef = new FixtureDef();
        circleDef.shape = circleShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x + 0.33f, y + 0.33f);

        Body body = world.createBody(bodyDef);
        body.createFixture(circleDef);
        body.setUserData(bubble);
        bubble.body = body;

        circleShape.dispose();
    }


    /**
     * Free means within |col| ≤ 17 and |row| ≤ 15 and unoccupied; a full board only reaches |col|
     * 7 and |row| 14.
     */
    private static boolean isValidEmpty(int col, int row, BubbleList lst) {
        if (Math.abs(col) > 17 || Math.abs(row) > 15) return false;
        return lst.getByKey(Bubble.gridKey(col, row)) == null;
    }

    /**
     * True when the bubble's own (col, row) is one of the six offsets, so it touches the centre;
     * (0, 2) passes and (2, 0) does not.
     */
    public static boolean isNeighborOffset(Bubble bubble) {
        boolean found = false;
        for (int i = 0; i < 6; ++i) {
            if (bubble.col == neighborDq[i] && bubble.row == neighborDr[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static void positionSprite(Sprite sprite, Vector2 coords) {
        float w = sprite.getRegionWidth() * GameConfig.pixelScale;
        float h = sprite.getRegionHeight() * GameConfig.pixelScale;
        sprite.setBounds(coords.x, coords.y, w, h);
        sprite.setOrigin(w / 2, h / 2);
    }

    public static void positionSpriteScaled(Sprite sprite, Vector2 coords, float scale) {
        float w = sprite.getRegionWidth() * scale;
        float h = sprite.getRegionHeight() * scale;
        sprite.setBounds(coords.x, coords.y, w, h);
        sprite.setOrigin(w / 2, h / 2);
    }
}
