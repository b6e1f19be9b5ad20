package com.bravoro.bubbles.battle;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum Stage2 {
    kShowCenterBall, kShowLauncher, kFinish, kShowHexmenu, kEnd,
}
