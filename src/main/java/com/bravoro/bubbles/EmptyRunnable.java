/*
 * A runnable that holds a touch handler and does nothing.
 */
package com.bravoro.bubbles;

class EmptyRunnable implements Runnable {
    final TouchHandler handler;

    EmptyRunnable(TouchHandler handler) {
        this.handler = handler;
    }
    @Override
    public void run() {}
}
