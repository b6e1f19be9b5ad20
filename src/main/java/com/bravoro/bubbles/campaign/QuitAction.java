package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.bravoro.bubbles.CompletionListener;

class QuitAction implements CompletionListener {
    final HomeHandler homeHandler;

    QuitAction(HomeHandler homeHandler) {
        this.homeHandler = homeHandler;
    }

    @Override
    public void onSelectionFinished() {
        Gdx.app.error("test", "on quit");
        // panel.rankingScreen is read at completion time, so the ranking screen from the latest
        // show() is used.
        homeHandler.panel.rankingScreen.goToMenu();
    }
}
