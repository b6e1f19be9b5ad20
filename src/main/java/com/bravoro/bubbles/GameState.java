/*
 * The phases BubbleGame tracks; dispose reports the last one to analytics on Android.
 */
package com.bravoro.bubbles;

public enum GameState {
    kOpen,
    kInit,
    kRcHint,
    kLoading,
    kModeChoice,
    kBattleJoin,
    kBattleStart,
    kBattleSucceed,
    kBattleFailed,
    kBattleRestart
}
