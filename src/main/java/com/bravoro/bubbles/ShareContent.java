package com.bravoro.bubbles;

/**
 * Share payloads sent to a phone as ContentType.kHtmlImage: JSON text with a title and the HTML
 * that the phone renders as the share image.
 */
public class ShareContent {

    /**
     * Battle share: an invitation to play a battle.
     */
    public static String buildShareJson() {
        return "{\"title\":\"泡泡对战\",\"html\":\"<html><body><h1>泡泡对战</h1>"
                + "<p>快来和我一起玩泡泡对战！</p></body></html>\"}";
    }

    /**
     * Campaign share: the level the players reached and this device's rank in it from the ranking
     * table (RankingScreen.playerRank), also given as number fields.
     */
    public static String buildLevelRankShareJson(int level) {
        int rank = com.bravoro.bubbles.campaign.RankingScreen.playerRank;
        return "{\"title\":\"泡泡闯关\",\"level\":" + level + ",\"rank\":" + rank + ",\"html\":\"<html><body><h1>泡泡闯关</h1>"
                + "<p>我们闯到了第 " + level + " 关，排名第 " + rank + " 名！</p></body></html>\"}";
    }
}
