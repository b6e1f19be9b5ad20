package bravoro.sbrc;

/**
 * Decides which SessionListener handles a session. Subclasses supply createClient, and may
 * override onRelease to clean up clients that are dropped.
 */
public abstract class ClientFactory {

  /**
   * Return a client to handle the session with the server.
   *
   * @return a client to handle the events of the session
   */
  public abstract SessionListener createClient();

  /**
   * Create a client through {@link #createClient()} and pass it the server's identity.
   *
   * @param identity identity of the server
   * @param factory  client factory of the server
   * @param client   previous client object of the server
   * @return the new client
   */
  public SessionListener createClientFor(Identity identity, ClientFactory factory, Object client) {
    SessionListener ret = createClient();
    // The new client gets its identity before it is returned, so it never handles events without
    // one.
    ret.onIdentity(identity);

    return ret;
  }

  /**
   * Release an existing {@link SessionListener} and return a new one from {@link #createClient()}.
   *
   * @param client origional {@link SessionListener} that handles the event of the server
   * @return the new client
   */
  public SessionListener wrap(SessionListener client) {
    // The old client is released before its replacement is created.
    onRelease(client);

    return createClient();
  }

  /**
   * Tell the client it is disconnected because the client factory changed, then release it.
   *
   * @param client   the client that handles the server
   * @param identity identity that can be used to identify the server.
   * @param factory  the new client factory
   * @return the given client
   */
  public Object attach(SessionListener client, Identity identity, ClientFactory factory) {
    // A null client gets no disconnect notice but still reaches onRelease. Overrides of onRelease
    // must therefore accept null.
    if(client != null) {
      client.onDisconnect(identity, DisconnectReason.kChangeClientFactory);
    }
    onRelease(client);

    // This returns the same client it just released, not a new one.
    return client;
  }

  /**
   * Release the client that handles the identified server.
   *
   * @param client the client that handles the identified server
   */
  public void onRelease(SessionListener client) {
  }
}
