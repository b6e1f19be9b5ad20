/*
 * Runnable that replays one session's setup through the owning client: it sends the stored layout
 * first, then calls subscribeDevice for that session with 8.
 */
package bravoro.sbrc;

import java.util.UUID;

final class ReconnectTask implements Runnable {
  final GridController controller;
  final SbrcClient owner;
  final UUID sessionId;
  final LayoutConfig layout;

  ReconnectTask(GridController controller, SbrcClient owner, UUID sessionId, LayoutConfig layout) {
    this.controller = controller;
    this.owner = owner;
    this.sessionId = sessionId;
    this.layout = layout;
  }

  @Override
  public final void run() {
    owner.sendLayout(sessionId, layout);
    owner.subscribeDevice(sessionId, 8);
  }
  
}
