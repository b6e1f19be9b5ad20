package com.bravoro.bubbles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * A callback that marks the menu as ready and selects the battle mode.
 */
class ResultListener implements TweenCallback {
    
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
    public void onEvent(int id, BaseTween<?> task) {
        screen.ready = true;
        screen.selectBattle();
    }

}
