/*
 * Splits a device's touch surface into a rows-by-columns grid of SelectionHandlers, stored
 * row-major, and routes each pan event to them. A begin near an edge goes first to the optional
 * GestureTracker, otherwise it presses the cell under the touch; moves try the tracker, then the
 * cells, and ends go to both. setTouchTargets must be called, with at least rows*columns handlers,
 * before any identity or event arrives.
 */
package bravoro.sbrc;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import bravoro.sbrc.events.Edge;
import bravoro.sbrc.events.PanEvent;

import java.util.UUID;

public class GridController extends SessionListener {
	private final int rows;
	private final int columns;
	private GestureTracker gestureTracker;
	private SelectionHandler[] touchTargets;
	private boolean rotated;
	
	public GridController(int rows, int columns, boolean rotated) {
		super();
		this.rows = rows;
		this.columns = columns;
		this.rotated = rotated;
	}
	
	/**
	 * Cell bounds by integer scaling; with 2 columns, 2 rows and a 1280x720 resolution, index 3 is
	 * column 1, row 1, giving Rect(640, 360, 1280, 720).
	 */
	private final Rect cellRect(int index, Point resolution) {
		final int x = index % columns;
		final int y = index / columns;
		return new Rect(
			x * resolution.x / columns,
			y * resolution.y / rows,
			(x + 1) * resolution.x / columns,
			(y + 1) * resolution.y / rows
		);
	}
	
	final private void dispatchMove(UUID uuid, int slot, PointF loc, Point deviceResolution) {
		boolean consumed = false;
		if (gestureTracker != null) {
			consumed = gestureTracker.onMove(uuid, slot, loc);
		}
		if (!consumed) {
			// Only the first cell that holds this finger receives the move.
			for (int index = 0; index < touchTargets.length; index++) {
				if (touchTargets[index].move(uuid, slot, loc, cellRect(index, deviceResolution))) {
					break;
				}
			}
		}
	}
	
	final private void dispatchEnd(UUID uuid, int slot, PointF loc, Point deviceResolution) {
		if (gestureTracker != null) {
			gestureTracker.onEnd(uuid, slot, loc);
		}
		// Every cell sees the end; each ignores fingers it does not hold.
		for (int index = 0; index < touchTargets.length; index++) {
			touchTargets[index].release(uuid, slot, loc, cellRect(index, deviceResolution));
		}
	}

	@Override public void onIdentity(Identity identity) {
		final SbrcClient client = SbrcClient.INSTANCE;
		final UUID deviceId = identity.deviceId;
		final ControllerType[] controllers = new ControllerType[touchTargets.length];
		for (int i = 0; i < touchTargets.length; i++) {
			controllers[i] = touchTargets[i].type;
		}
		final LayoutConfig layout = new LayoutConfig(controllers, rows, columns, rotated);
		// runWhenReady keeps a single pending action, so if several identities arrive before the
		// service connects only the last layout task is kept.
		client.runWhenReady(new ReconnectTask(this, client, deviceId, layout));
	}

	@Override public void onPanEvent(PanEvent event) {
		super.onPanEvent(event);
		final UUID deviceId = event.id;
		final int slot = event.fingerIndex;
		final Point deviceResolution = SbrcClient.INSTANCE.getDeviceResolution(deviceId);
		final PointF loc;
		// getDeviceResolution returns a new Point, so the swap stays local; a touch at (100, 200)
		// on a 720x1280 report becomes a 1280x720 grid with loc (200, 620).
		if (rotated) {
			final int temp = deviceResolution.x;
			deviceResolution.x = deviceResolution.y;
			deviceResolution.y = temp;
			loc = new PointF(event.absY, deviceResolution.y - event.absX);
		} else {
			loc = new PointF(event.absX, event.absY);
		}
		switch (event.state) {
		case kBegin:
			Edge where = Edge.kNone;
			// Edge zones are 20 units deep, tested left, right, top, bottom, only with an idle
			// tracker; without a tracker where stays kNone, so the check below never touches the
			// null tracker.
			if (gestureTracker != null && !gestureTracker.isActive()) {
				if (loc.x < 20) {
					where = Edge.kLeft;
				} else if (deviceResolution.x - loc.x < 20) {
					where = Edge.kRight;
				} else if (loc.y < 20) {
					where = Edge.kTop;
				} else if (deviceResolution.y - loc.y < 20) {
					where = Edge.kBottom;
				}
			}
			if (where == Edge.kNone || !gestureTracker.onBegin(deviceId, slot, loc, where)) {
				int column = (int) (loc.x * columns / deviceResolution.x);
				int row = (int) (loc.y * rows / deviceResolution.y);
				// A touch on the far edge lands one past the grid: x = 1280 of 1280 with 2 columns
				// gives column 2, clamped to 1.
				if (column < 0) {
					column = 0;
				} else if (column >= columns) {
					column = columns - 1;
				}
				if (row < 0) {
					row = 0;
				} else if (row >= rows) {
					row = rows - 1;
				}
				int index = row * columns + column;
				touchTargets[index].press(deviceId, slot, loc, cellRect(index, deviceResolution));
			}
			break;
		case kMove:
			dispatchMove(deviceId, slot, loc, deviceResolution);
			break;
		case kEnd:
			dispatchEnd(deviceId, slot, loc, deviceResolution);
			break;
		}
	}

	protected final void setGestureTracker(GestureTracker gestureTracker) {
		this.gestureTracker = gestureTracker;
	}

	
	public void setRotated(boolean rotated) {
		this.rotated = rotated;
	}

	protected final void setTouchTargets(SelectionHandler[] array) {
		this.touchTargets = array;
	}

	public final boolean isRotated() {
		return rotated;
	}

}
