package com.bravoro.bubbles;

import anim.action.ActionCallback;
import anim.action.ActionListener;

/**
 * A callback that marks the menu as ready and selects the battle mode.
 */
class ResultListener implements ActionListener {
    
    final MainMenuScreen screen;
    
    /**
     * Constructor.
     * 
     * @param screen the main menu screen.
     */
    ResultListener(MainMenuScreen screen) {
        this.screen = screen;
    }

    /**
     * The menu is flagged ready first, then battle mode is selected. The id and task arguments are
     * ignored.
     */
    @Override
    public void onComplete(int id, ActionCallback<?> task) {
        screen.ready = true;
        screen.selectBattle();
    }

}
