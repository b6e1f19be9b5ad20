/*
 * Wraps an array supplied by the caller and marks its last index as the top slot.
 */
package bravoro.sbrc.events;

final class ObjectPool<E> {
    private final E[] items;
    private int top = -1;

    public ObjectPool(E[] empty) {
        items = empty;
        // For a 32-element array, top starts at 31.
        top = empty.length - 1;
    }
}
