/*
 * Holds and draws one line of the result scoreboard. The constructor fixes every position from the
 * row's y. The rank medal is placed relative to the bubble at x 6, and the frame, avatar, name and
 * score are placed relative to a base at x 8.1, using the owner's offset constants.
 * setBubbleRegion, setRankRegion and bind must all be called before draw, which reads the three
 * sprites and the owner's fonts.
 */
package com.bravoro.bubbles.battle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.bravoro.bubbles.Assets;
import com.bravoro.bubbles.HexGrid;

public class ResultRow {

    public Sprite ballSprite, bubbleSprite, rankSprite, frame;
    public Color playerColor;
    public String playerName, scoreText;
    public Vector2 scorePos, namePos;
    final BattleResultView owner;

    private final Vector2 bubblePos, rankPos, ballPos, basePos;

    public ResultRow(BattleResultView owner, float y) {
        this.owner = owner;
        bubblePos = new Vector2(6, y);
        rankPos = bubblePos.cpy().add(BattleResultView.OFFSET_RANK);
        basePos = new Vector2(8.1f, y);

        frame = new Sprite(Assets.resultBubbleRegion);
        HexGrid.positionSprite(frame, basePos);
        ballPos = basePos.cpy().add(BattleResultView.OFFSET_AVATAR);
        scorePos = basePos.cpy().add(BattleResultView.OFFSET_SCORE);
        namePos = basePos.cpy().add(BattleResultView.OFFSET_NAME);
    }

    /**
     * The frame is drawn last, so it sits over the medal, bubble, avatar and text.
     */
    public void draw(SpriteBatch batch) {
        rankSprite.draw(batch);
        bubbleSprite.draw(batch);
        ballSprite.draw(batch);

        owner.nameFont.setColor(Color.BLACK);
        owner.nameFont.draw(batch, playerName, namePos.x, namePos.y);

        owner.scoreFont.setColor(playerColor);
        owner.scoreFont.draw(batch, scoreText, scorePos.x, scorePos.y);

        frame.draw(batch);
    }

    public void setBubbleRegion(TextureRegion region) {
        bubbleSprite = new Sprite(region);
        HexGrid.positionSprite(bubbleSprite, bubblePos);
    }

    public void bind(GameScreen player) {
        TextureRegion region = player.avatar;
        ballSprite = new Sprite(region);
        // The avatar is drawn at a fixed size of 1 by 1 world unit, whatever the region's pixel
        // size.
        ballSprite.setBounds(ballPos.x, ballPos.y, 1, 1);
        playerName = player.displayName;
        // scoreText holds the player's getRank() value as a decimal string.
        scoreText = Integer.toString(player.getRank());
        playerColor = player.getColor();
    }

    public void setRankRegion(TextureRegion region) {
        rankSprite = new Sprite(region);
        HexGrid.positionSprite(rankSprite, rankPos);
    }
}
