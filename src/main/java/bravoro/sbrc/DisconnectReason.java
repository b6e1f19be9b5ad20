package bravoro.sbrc;

public enum DisconnectReason {
  /**
   * Peer does not has the intent to talk to you any more
   */
  kPeerDisconnect,
  /**
   * You request to disconnect with the session
   */
  kLocalDisconnect,
  /**
   * You request to disconnect from the old session, and  to connect with another one
   */
  kLocalReconnect,

  /**
   * You update the session client factory, which means you are going to use another new client to
   * control the peer.
   */
  kChangeClientFactory,

  kPeerTimeout,

  kPeerSuspend,
  kLocalSuspend;

  /**
   * Maps a wire code to a constant. Codes 0 to 6 follow declaration order, so reordering the
   * constants changes nothing here. Any other code returns null, which callers must handle.
   */
  public static DisconnectReason fromValue(int val) {
    switch (val) {
      case 0:
        return kPeerDisconnect;
      case 1:
        return kLocalDisconnect;
      case 2:
        return kLocalReconnect;
      case 3:
        return kChangeClientFactory;
      case 4:
        return kPeerTimeout;
      case 5:
        return kPeerSuspend;
      case 6:
        return kLocalSuspend;
      default:
        return null;
    }
  }
}
