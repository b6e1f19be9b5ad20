/*
 * Follows one edge gesture at a time, keyed by device and finger slot, and turns begin, move and
 * end calls into PanEvents for the subclass's dispatch. onBegin keeps the gesture only if dispatch
 * accepts the kBegin event, and moves or ends from any other finger are ignored.
 */
package bravoro.sbrc;

import android.graphics.PointF;

import bravoro.sbrc.events.Edge;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.PanEvent;

import java.util.UUID;

public abstract class GestureTracker {
	private Edge activeTarget;
	
	private final PointF anchorPoint = new PointF();
	private final PointF lastPoint = new PointF();
	private SessionKey activeKey = null;
	/**
	 * Set to 10 on each accepted begin or move, and each onBegin subtracts one; a new begin wins
	 * only below zero. After a move, ten more begins are ignored and the eleventh cancels the old
	 * gesture; after onEnd it is 0, so the next begin wins at once.
	 */
	private int holdCounter = 0;

	private final PanEvent buildEvent(PointF pointXY, GestureState state) {
		PanEvent event = PanEvent.obtain();
		event.absX = pointXY.x;
		event.absY = pointXY.y;
		event.deltaX = pointXY.x - lastPoint.x;
		event.deltaY = pointXY.y - lastPoint.y;
		event.relX = pointXY.x - anchorPoint.x;
		event.relY = pointXY.y - anchorPoint.y;
		event.id = activeKey.uuid;
		event.fingerIndex = activeKey.slot;
		event.fingerCount = 1;
		event.state = state;
		
		lastPoint.set(pointXY);
		return event;
	}

	public final boolean isActive() {
		return activeKey != null;
	}
	
	public abstract boolean dispatch(Edge target, PanEvent event);
	
	/* package */ final boolean onMove(UUID uuid, int slot, PointF pointXY) {
		boolean consumed = false;
		if (activeKey != null && activeKey.slot == slot && activeKey.uuid.equals(uuid)) {
			holdCounter = 10;
			consumed = dispatch(activeTarget, buildEvent(pointXY, GestureState.kMove));
		}
		return consumed;
	}
	
	/* package */ final boolean onBegin(UUID uuid, int slot, PointF pointXY, Edge target) {
		boolean consumed = false;
		holdCounter--;
		if (holdCounter < 0) {
			if (activeKey != null) {
				dispatch(activeTarget, buildEvent(lastPoint, GestureState.kCanceled));
			}
			anchorPoint.set(pointXY);
			lastPoint.set(pointXY);
			// activeKey must be set before buildEvent, which reads it; the kCanceled event above
			// is built first, so it still carries the old key and the last point.
			activeKey = new SessionKey(uuid, slot);
			activeTarget = target;
			holdCounter = 10;
			consumed = dispatch(target, buildEvent(pointXY, GestureState.kBegin));
			if (!consumed) {
				holdCounter = 0;
				activeKey = null;
			}
		}
		return consumed;
	}
	
	/* package */ final void onEnd(UUID uuid, int slot, PointF pointXY) {
		if (activeKey != null && activeKey.slot == slot && activeKey.uuid.equals(uuid)) {
			dispatch(activeTarget, buildEvent(pointXY, GestureState.kEnd));
			activeKey = null;
			holdCounter = 0;
		}
	}
}
