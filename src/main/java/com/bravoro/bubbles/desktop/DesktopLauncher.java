package com.bravoro.bubbles.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.bravoro.bubbles.BubbleGame;

/** Starts the game in a desktop window, played with the keyboard and the mouse. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(1920, 1080);
		new Lwjgl3Application(new BubbleGame(), config);
	}
}
