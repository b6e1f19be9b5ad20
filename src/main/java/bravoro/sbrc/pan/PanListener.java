/*
 * Turns a controller's drag into pan steps for the owning PanService's callback. A press sends
 * pan(0), each move far enough from the last reported point sends a signed step count, and the
 * drag's end flushes the final move before endPan. lastPoint carries the position between calls,
 * so deltas are measured from where onBegin or the last reported move left it.
 */
package bravoro.sbrc.pan;

import android.graphics.PointF;
import android.graphics.Rect;

import bravoro.sbrc.ControllerType;
import bravoro.sbrc.SelectionHandler;

import java.util.UUID;

final class PanListener extends SelectionHandler {
    final PanService service;

    private final float threshold;
    private final PointF lastPoint;

    PanListener(PanService service, ControllerType type) {
        super(type, false);
        this.service = service;

        threshold = 25.0F;
        lastPoint = new PointF();
    }

    @Override
    protected final void onRelease(UUID controllerId, int index) {
        service.callback.endPan();

    }

    @Override
    protected final void onBegin(UUID controllerId, int index, PointF point, Rect bbox) {
        lastPoint.set(point);

        service.callback.pan(0);
    }

    @Override
    protected final void onMove(UUID controllerId, int index, PointF point, Rect bbox) {
        float dx = point.x - lastPoint.x, dy = point.y - lastPoint.y;
        float lengthSq = dx * dx + dy * dy;

        // The squared distance is used as the step count; its sign follows the horizontal direction.
        if (lengthSq > threshold) {
            // With threshold 25, a move of dx = -10, dy = 0 gives lengthSq 100, so length 4,
            // negated to -4; moves within 5 pixels send nothing and leave lastPoint in place, so
            // small moves add up until they cross it.
            int length = (int) (lengthSq / threshold);
            length = dx < 0 ? -length : length;

            service.callback.pan(length);
            lastPoint.set(point);
        }
    }

    @Override
    protected final void onEnd(UUID controllerId, int index, PointF point, Rect bbox) {
        // Runs the move logic on the end point first so the last stretch of the drag is reported
        // before the pan ends.
        onMove(controllerId, index, point, bbox);
        service.callback.endPan();
    }
}
