/*
 * Base for one grid cell that tracks which fingers it holds and turns press, move and release
 * calls into onBegin, onMove and onEnd callbacks. In multi-touch mode every pressed finger goes
 * into a set; otherwise a single finger is held, guarded by a hold counter.
 */
package bravoro.sbrc;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.HashSet;
import java.util.UUID;

public abstract class SelectionHandler {
	final ControllerType type;
	final boolean multiTouch;
	private final HashSet<SessionKey> activeKeys;
	private SessionKey activeKey = null;
	/**
	 * Single-touch only: each move sets it to 10 and each press subtracts one, so a new finger
	 * takes over once it drops below zero, and the displaced finger gets onRelease rather than
	 * onEnd.
	 */
	private int holdCounter = 0;
	
	public SelectionHandler(ControllerType type, boolean multiTouch) {
		this.type = type;
		this.multiTouch = multiTouch;
		if (multiTouch) {
			activeKeys = new HashSet<SessionKey>();
		} else {
			activeKeys = null;
		}
	}

	protected abstract void onRelease(UUID uuid, int fingerIndex);
	
	protected abstract void onBegin(UUID uuid, int fingerIndex, PointF pointXY, Rect bounds);
	
	protected abstract void onMove(UUID uuid, int fingerIndex, PointF pointXY, Rect bounds);
	
	protected abstract void onEnd(UUID uuid, int fingerIndex, PointF pointXY, Rect bounds);

	/* package */ final void press(UUID uuid, int fingerIndex, PointF pointXY, Rect bounds) {
		SessionKey key = new SessionKey(uuid, fingerIndex);
		if (multiTouch) {
			activeKeys.add(key);
		} else {
			holdCounter--;
			if (holdCounter < 0) {
				if (activeKey != null) {
					onRelease(activeKey.uuid, activeKey.slot);
				}
				activeKey = key;
				holdCounter = 10;
			} else {
				return;
			}
		}
		// Notify
		onBegin(uuid, fingerIndex, pointXY, bounds);
	}
	
	/* package */ final boolean move(UUID uuid, int fingerIndex, PointF pointXY, Rect bounds) {
		SessionKey key = new SessionKey(uuid, fingerIndex);
		if (multiTouch ? activeKeys.contains(key) : key.equals(activeKey)) {
			holdCounter = 10;
			onMove(uuid, fingerIndex, pointXY, bounds);
			return true;
		}
		return false;
	}
	
	/* package */ final void release(UUID uuid, int fingerIndex, PointF pointXY, Rect bounds) {
		SessionKey key = new SessionKey(uuid, fingerIndex);
		// In multi-touch mode remove returns true only if the key was held, so fingers the cell
		// never saw are ignored.
		if (multiTouch ? activeKeys.remove(key) : key.equals(activeKey)) {
			holdCounter = 0;
			activeKey = null;
			onEnd(uuid, fingerIndex, pointXY, bounds);
		}
	}
}
