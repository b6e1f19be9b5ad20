/*
 * Action a MenuItem runs on touch, given the tap's receipt.
 */
package com.bravoro.bubbles;

import java.util.UUID;

public interface TouchListener {
    public void onTouch(UUID receipt);
}
