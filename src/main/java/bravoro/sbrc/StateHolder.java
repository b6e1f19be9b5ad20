/*
 * Abstract state tagged with an id; clone just returns copy().
 */
package bravoro.sbrc;

import java.util.UUID;

public abstract class StateHolder {
	public UUID id;
	public abstract StateHolder copy();
	@Override public Object clone() { return copy(); }
	public abstract int getKind();
}
