/*
 * Draws the end-of-round scoreboard after a delay. update() adds up frame time, and once elapsed
 * reaches revealDelay it runs a one-time reveal: it builds one ResultRow per sorted player, plays
 * the scoreboard music, copies the shared fonts and resumes buttons for eligible players. After
 * the reveal it draws the background, header and rows on every frame. BattleMessageTask checks
 * isRevealed() before forwarding post-round gestures. reset() must be called to rearm the delay
 * and clear the rows before the next round.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.BubbleGame;
import com.bravoro.bubbles.GameConfig;
import com.bravoro.bubbles.HexGrid;

import java.util.Arrays;
import java.util.Collection;

public class BattleResultView {

    /**
     * Offsets in world units. ResultRow adds the rank offset to a row's bubble position, and the
     * avatar, name and score offsets to its base position.
     */
    static final Vector2 OFFSET_RANK = new Vector2(0.36f, 0.31f);
    static final Vector2 OFFSET_AVATAR = new Vector2(0.65f, 0.29f);
    static final Vector2 OFFSET_NAME = new Vector2(1.82f, 1.29f);
    static final Vector2 OFFSET_SCORE = new Vector2(1.82f, 0.86f);

    /**
     * These are set in the same reveal step that builds the rows, before any row is drawn.
     */
    BitmapFont nameFont, scoreFont;
    
    private final Array<ResultRow> rows = new Array<ResultRow>(4);
    private final SpriteBatch batch;
    private final BubbleGame game;
    private final BattleScreen battle;

    private GameScreen[] players;

    /**
     * elapsed counts seconds since construction or the last reset. revealDelay is 3.2 by default,
     * or 0.5 after setShortDelay.
     */
    private float elapsed, revealDelay;
    private boolean revealed;

    private final Sprite emptyIcon;

    private final Sprite headerSprite, background;

    public BattleResultView(BattleScreen battle) {
        this.battle = battle;
        game = battle.game;
        batch = game.batch;
        revealDelay = 3.2f;

        background = new Sprite(BattleNotifier.resultBackground);
        elapsed = 0;
        revealed = false;

        emptyIcon = new Sprite(Assets.weixinRegion);
        HexGrid.centerSprite(emptyIcon, GameConfig.worldSize.cpy().add(-6, 2.5f));

        headerSprite = new Sprite(BattleNotifier.resultHeader);
        HexGrid.centerSpriteScaled(headerSprite, new Vector2(9.6f, 1.36f), 0.01f);
    }

    private void buildRows() {
        rows.clear();
        revealed = false;
        
        Collection<GameScreen> players = battle.getPlayers();
        this.players = players.toArray(new GameScreen[players.size()]);
        // Players are ranked by GameScreen's natural ordering, and the rows and the reported
        // result both follow this sorted array.
        Arrays.sort(this.players);

        int pc = this.players.length;
        // The top row starts higher as more players join, by 1.035 per extra player. With four
        // players the offset is 3.105 and the start y is 7.68. Each later row is 2.07 lower,
        // giving 5.61, 3.54 and 1.47.
        float offset = 1.035f * (pc - 1);
        float y = 4.575f + offset;

        HexGrid.positionSprite(background, new Vector2(3, y));
        // The loop walks backwards, so the last sorted player gets the top row and rank medal 1
        // (pc - i where i = pc - 1), and index 0 gets rank pc at the bottom.
        for (int i = pc - 1; i >= 0; i--) {
            GameScreen player = this.players[i];
            ResultRow row = new ResultRow(this, y);

            // bubble
            String colorName = i == 0 && pc > 1 ? player.getName() + "_lose" : player.getName();

            row.setBubbleRegion(Assets.getMedalFrameRegion(colorName));
            row.setRankRegion(Assets.getMedalRegion(Integer.toString(pc - i)));

            row.bind(player);
            rows.add(row);

            y -= 2.07f;
        }

        // Joins every player id in sorted order, with no separator, into one reported string.
        StringBuffer sb = new StringBuffer();
        for (GameScreen player : this.players)
            sb.append(player.id);
        BattleNotifier.reportResult(sb.toString());
    }

    public void update(float dt) {
        elapsed += dt;

        // Nothing is drawn until the delay has passed.
        if (elapsed < revealDelay) {
            return;
        }

        // One-time reveal: music, rows, fonts, and the button menu of every player that can use it.
        if (!revealed) {
            Assets.scoreboardMusic.play();

            buildRows();
            nameFont = BattleNotifier.nameFont;
            scoreFont = BattleNotifier.scoreFont;
            revealed = true;

            Collection<GameScreen> all = battle.getPlayers();
            for (GameScreen player : all)
                if (player.canUseButtons()) {
                    player.resumeButtons();
                }
        }

        background.draw(batch);
        headerSprite.draw(batch);

        for (ResultRow row : rows)
            row.draw(batch);

        // When no one joined this round, the empty icon is drawn beside the background.
        if (battle.roundPlayerCount == 0)
            emptyIcon.draw(batch);
    }

    public boolean isRevealed() {
        return revealed;
    }

    /**
     * This only has an effect before the reveal, because update compares elapsed against
     * revealDelay on every frame.
     */
    public void setShortDelay() {
        revealDelay = 0.5f;
    }

    /**
     * After reset, the next update waits the full 3.2 s again and rebuilds the rows. The fonts are
     * kept.
     */
    public void reset() {
        rows.clear();
        revealed = false;
        elapsed = 0;
        revealDelay = 3.2f;
        players = null;
    }
}
