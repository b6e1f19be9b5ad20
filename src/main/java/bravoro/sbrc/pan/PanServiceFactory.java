/*
 * Factory wrapper that gives each wrapped MiniService a PanService bound to the menu's pan
 * callback; its dispatch returns false for any query without looking at its arguments.
 */
package bravoro.sbrc.pan;

import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.miniservices.MiniService;
import bravoro.sbrc.miniservices.SessionFactory;
import bravoro.sbrc.miniservices.ServiceWrapper;
import bravoro.sbrc.miniservices.WrappedService;

public final class PanServiceFactory extends ServiceWrapper {
    public PanServiceFactory(SessionFactory wrapped) {
        super(wrapped);
    }

    @Override
    protected final WrappedService wrapService(MiniService service) {
        return new PanService(service, menu.getPanCallback());
    }

    @Override
    protected final boolean dispatch(SbrcServiceCallback callback, long requestId, long sessionId,
            String query) {
        return false;
    }
}
