package com.bravoro.bubbles.battle;

import com.badlogic.gdx.Gdx;

import anim.action.ActionCallback;
import anim.action.ActionListener;

class LaunchListener implements ActionListener {
    final Launcher launcher;
    
    LaunchListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onComplete(int id, ActionCallback<?> callback) {
        // Logs the current thread at error level before every launch that follows a completed
        // action.
        Gdx.app.error("Launcher", Thread.currentThread().toString());
        launcher.launchBall();
    }

}
