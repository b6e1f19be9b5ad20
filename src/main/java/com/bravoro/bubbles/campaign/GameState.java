/*
 * The connection listener gates joins and swipes on these phases.
 */
package com.bravoro.bubbles.campaign;

public enum GameState {
  kInit, kPrepre, kStart, kFail, kWin, kShowScoreBoard
}
