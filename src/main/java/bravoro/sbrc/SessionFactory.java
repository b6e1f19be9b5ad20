package bravoro.sbrc;

/**
 * Factory for {@link ClientFactory} instances.
 */
public final class SessionFactory {

  /**
   * Creates the default client factory for the given listener.
   */
  public static ClientFactory create(SessionListener fallback) {
    // Each call returns a new DefaultSession, all wrapping the same fallback listener.
    return new DefaultSession(fallback);
  }

}
