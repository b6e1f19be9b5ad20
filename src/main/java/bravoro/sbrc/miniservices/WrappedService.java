package bravoro.sbrc.miniservices;

/**
 * A mini-service put in front of a phone's own one while a ServiceWrapper is the session. It starts
 * with the wrapped one's rotation and passes rotation changes and avatar requests on, so the
 * wrapped one is up to date when the session is restored.
 */
public abstract class WrappedService extends MiniService {
  final MiniService wrapped;

  protected WrappedService(MiniService wrapped) {
    this.wrapped = wrapped;
    setRotated(wrapped.isRotated());
  }

  @Override
  void onPointerEvent(short x, short y, short z, int requestId) {
    wrapped.onPointerEvent(x, y, z, requestId);
  }

  @Override
  void setActive(boolean active) {
    super.setActive(active);
    wrapped.setActive(active);
  }
}
