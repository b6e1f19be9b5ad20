/*
 * Lists the five phases a tutorial scene can be in.
 */
package com.bravoro.bubbles.battle;

public enum TutorialPhase {
    kShowCenterBall, kShowLauncher, kFinish, kShowHexmenu, kEnd,
}
