/*
 * BubbleRow's final and single-player reset callbacks call this when a selection round ends.
 */
package com.bravoro.bubbles;

public interface CompletionListener {
    void onSelectionFinished();
}
