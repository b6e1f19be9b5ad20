/*
 * Calls onTouch with the receipt on whichever item the callback's menu has focused when this runs.
 */
package com.bravoro.bubbles;

import java.util.UUID;

class CompletionRunnable implements Runnable {
    final MenuCallback callback;
    private final UUID receipt;

    CompletionRunnable(MenuCallback callback, UUID receipt) {
        this.callback = callback;
        this.receipt = receipt;
    }

    @Override
    public void run() {
        callback.menu.focusedItem.onTouch(receipt);
    }
}
