/*
 * Gives each screen edge its own bit flag, with kNone as zero, and fromBits turns a single-bit
 * value back into its edge.
 */
package bravoro.sbrc.events;

public enum Edge {
    kNone(0),
    kTop(1),
    kLeft(1 << 1),
    kBottom(1 << 2),
    kRight(1 << 3);
    
    private final int bits;
    
    private Edge(int bits) {
        this.bits = bits;
    }
    
    /**
     * Only the exact values 0, 1, 2, 4 and 8 match. A combined mask such as 3 (top plus left)
     * returns null.
     */
    public static Edge fromBits(int bits) {
        switch (bits) {
        case 0: return kNone;
        case 1: return kTop;
        case 2: return kLeft;
        case 4: return kBottom;
        case 8: return kRight;
        }
        return null;
    }
}
