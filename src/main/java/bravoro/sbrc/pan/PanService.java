/*
 * Session wrapper that reports a standard controller's drags to a PanCallback through a single
 * PanListener, with no gesture tracker, and reports itself ready at once.
 */
package bravoro.sbrc.pan;

import bravoro.sbrc.ControllerType;
import bravoro.sbrc.SelectionHandler;
import bravoro.sbrc.miniservices.MiniService;
import bravoro.sbrc.miniservices.WrappedService;

/**
 * Forwards horizontal pan movements to a PanCallback.
 */
public final class PanService extends WrappedService {
    final PanCallback callback;

    PanService(MiniService wrapped, PanCallback callback) {
        super(wrapped);
        this.callback = callback;

        // no gesture.
        setGestureTracker(null);

        // The listener reaches the callback through this service, so callback is assigned above
        // before any event can arrive.
        setSelectionHandlers(new SelectionHandler[] { new PanListener(this, ControllerType.kStandard) });
    }

    @Override
    protected final boolean isReady() {
        return true;
    }
}
