package bravoro.sbrc;

import java.util.UUID;

/**
 * Resends the layout for sessionId and then subscribes that session with value 8.
 */
final class ReconnectTask implements Runnable {
  final GridController outer;
  final SbrcClient owner;
  final UUID sessionId;
  final LayoutConfig listener;

  ReconnectTask(GridController controller, SbrcClient owner, UUID sessionId, LayoutConfig listener) {
    this.outer = controller;
    this.owner = owner;
    this.sessionId = sessionId;
    this.listener = listener;
  }

  @Override
  public final void run() {
    // The layout is sent before the subscription, so it is already in place when
    // subscription-driven traffic begins.
    owner.sendLayout(sessionId, listener);
    owner.subscribeDevice(sessionId, 8);
  }
  
}
