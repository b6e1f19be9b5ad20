/*
 * Lists the phases of a continuous gesture. fromValue maps 1 to 4 onto kBegin through kCanceled,
 * and any other value, 0 included, to null rather than kUnknown.
 */
package bravoro.sbrc.events;

public enum GestureState {
    kUnknown,
    kBegin,
    kMove,
    kEnd,
    kCanceled;

    public static GestureState fromValue(int value) {
        switch (value) {
        case 1: return kBegin;
        case 2: return kMove;
        case 3: return kEnd;
        case 4: return kCanceled;
        }
        return null;
    }
}
