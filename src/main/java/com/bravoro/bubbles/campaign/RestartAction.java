/*
 * Completion callback for the restart choice: once the ranking screen reports the selection
 * finished, it asks that screen to restart the level with the touch UUID as text.
 */
package com.bravoro.bubbles.campaign;

import com.bravoro.bubbles.CompletionListener;

import java.util.UUID;

class RestartAction implements CompletionListener {
    final RestartHandler restartHandler;
    private final UUID uuid;

    RestartAction(RestartHandler restartHandler, UUID uuid) {
        this.restartHandler = restartHandler;
        this.uuid = uuid;
    }

    @Override
    public void onSelectionFinished() {
        restartHandler.panel.rankingScreen.restartLevel(uuid.toString());
    }
}
