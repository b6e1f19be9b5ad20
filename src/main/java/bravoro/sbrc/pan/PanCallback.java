package bravoro.sbrc.pan;

/**
 * Receives a phone's horizontal pan as steps: pan(0) when a pan begins, then signed step counts
 * (negative to the left), and endPan() when it ends or the finger is taken over.
 */
public interface PanCallback {
    void pan(int steps);

    void endPan();
}
