/*
 * Handles key releases on the main menu: left switches from mode 2 to battle and right switches
 * from mode 1 to campaign.
 */
package com.bravoro.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

class MenuKeyListener extends InputAdapter {
    
    final MainMenuScreen menu;
    
    MenuKeyListener(MainMenuScreen menu) {
        this.menu = menu;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean keyUp(int keycode) {
        boolean result = true;
        
        // Every released key is logged at error level, including keys that are then ignored.
        Gdx.app.error("MenuScreen", "keyUp: " + keycode);
        switch (keycode) {
            case Input.Keys.DPAD_LEFT :
                if (menu.selectedMode == 2) {
                    menu.selectBattle();
                    return result;
                }
                break;
            case Input.Keys.DPAD_RIGHT :
                if (menu.selectedMode == 1) {
                    menu.selectCampaign();
                    return result;
                }
                break;
            default :
                break;
        }
        // Unmatched keys and moves the current mode does not allow reach InputAdapter.keyUp, which
        // returns false so other input processors still see them.
        result = super.keyUp(keycode);
        
        return result;
    }

}
