package bravoro.sbrc.miniservices;

import bravoro.sbrc.ClientFactory;
import bravoro.sbrc.Identity;
import bravoro.sbrc.SessionListener;

/**
 * A session that wraps another one. While it is registered, each phone's mini-service is wrapped
 * by wrapService; registering the wrapped session again gives them back unwrapped. Results and
 * the event priority are the wrapped session's unless a subclass overrides them.
 */
public abstract class ServiceWrapper extends SessionFactory {
  private final SessionFactory wrapped;

  protected ServiceWrapper(SessionFactory wrapped) {
    this.wrapped = wrapped;
    attachHost(wrapped.host, wrapped.window, wrapped.display);
    menu = wrapped.menu;
  }

  public SessionFactory getWrapped() {
    return wrapped;
  }

  protected abstract WrappedService wrapService(MiniService service);

  private static SessionListener unwrap(SessionListener client) {
    return client instanceof WrappedService ? ((WrappedService) client).wrapped : client;
  }

  @Override
  public MiniService createClient() {
    return wrapService(wrapped.createClient());
  }

  @Override
  public SessionListener createClientFor(Identity identity, ClientFactory factory, Object client) {
    if (client instanceof MiniService) {
      MiniService service = wrapService((MiniService) client);
      service.onIdentity(identity);
      return service;
    }
    return super.createClientFor(identity, factory, client);
  }

  @Override
  public Object attach(SessionListener client, Identity identity, ClientFactory factory) {
    return wrapped.attach(unwrap(client), identity, factory);
  }

  @Override
  public void onRelease(SessionListener client) {
    wrapped.onRelease(unwrap(client));
  }

  @Override
  protected int adjustResult(BaseServiceNative service, int requestId, int result) {
    return wrapped.adjustResult(service, requestId, result);
  }

  @Override
  protected int getPriorityValue() {
    return wrapped.getPriorityValue();
  }
}
