/*
 * Completion callback for the continue choice: once the ranking screen reports the selection
 * finished, it asks that screen to load the next level, passing the touch UUID as text.
 */
package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.CompletionListener;

import java.util.UUID;

class ContinueAction implements CompletionListener {
    final ContinueHandler continueHandler;
    private final UUID uuid;

    ContinueAction(ContinueHandler continueHandler, UUID uuid) {
        this.continueHandler = continueHandler;
        this.uuid = uuid;
    }

    @Override
    public void onSelectionFinished() {
        continueHandler.panel.rankingScreen.nextLevel(uuid.toString());
    }
}
