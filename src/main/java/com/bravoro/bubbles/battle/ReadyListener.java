package com.bravoro.bubbles.battle;

import anim.action.ActionCallback;
import anim.action.ActionListener;

class ReadyListener implements ActionListener {
    
    final Launcher launcher;
    
    ReadyListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onComplete(int id, ActionCallback<?> callback) {
        // Marks the launcher active once the action completes. The id is ignored.
        launcher.active = true;
    }
}
