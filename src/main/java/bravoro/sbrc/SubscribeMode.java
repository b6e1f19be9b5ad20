package bravoro.sbrc;

/**
 * The service receives the ordinal, so declaration order must stay.
 */
public enum SubscribeMode {
	/** Stop receiving events. */
    kUnsubscribe,
    /** Start receiving events, without resetting the event source. */
    kSubscribe,
    /** Reset the event source. */
    kReset
}
