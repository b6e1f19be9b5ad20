package bravoro.sbrc.miniservices;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import bravoro.sbrc.ClientFactory;
import bravoro.sbrc.Identity;
import bravoro.sbrc.RightMenu;
import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.client.DeviceKey;
import bravoro.sbrc.pan.PanMenu;
import bravoro.sbrc.payment.PaymentActivity;

/**
 * The service's own session: one MiniService per phone, plus the hooks BaseServiceNative calls for
 * the session as a whole. The base session opens the payment window for a payment order, and its
 * mini-services pass every phone input on to the app.
 */
public class SessionFactory extends ClientFactory {
  /** The last flag of setUserInterfaceMode (the client fills it with LayoutConfig.rotated). */
  private static boolean active = false;

  BaseServiceNative host;
  FrameLayout window;
  int[] display;
  RightMenu rightMenu;
  /** The menu the phones' pans drive (PanServiceFactory); set by the session that shows it. */
  protected PanMenu menu;

  @Override
  public MiniService createClient() {
    MiniService client = new MiniService();
    client.setActive(active);
    return client;
  }

  /**
   * A mini-service that a session-side factory hands over (see attach) is kept as it is.
   */
  @Override
  public SessionListener createClientFor(Identity identity, ClientFactory factory, Object client) {
    if (client instanceof MiniService) {
      return (MiniService) client;
    }
    return super.createClientFor(identity, factory, client);
  }

  /**
   * A phone's mini-service goes on to the next session-side factory (a wrapper, or the session a
   * wrapper restores) without a disconnect notice.
   */
  @Override
  public Object attach(SessionListener client, Identity identity, ClientFactory factory) {
    if (factory instanceof SessionFactory) {
      return client;
    }
    return super.attach(client, identity, factory);
  }

  /**
   * A payment order opens the payment window, which wraps this session until it closes.
   */
  protected boolean dispatch(SbrcServiceCallback callback, long requestId, long sessionId,
      String query) {
    return PaymentActivity.startPayment(host, callback, requestId, sessionId, query, this);
  }

  protected int adjustResult(BaseServiceNative service, int requestId, int result) {
    return requestId;
  }

  /**
   * The event kinds the mini-services see: pan (8), the one start() subscribes and subscribe
   * always keeps.
   */
  protected int getPriorityValue() {
    return 8;
  }

  void setActive(boolean active) {
    SessionFactory.active = active;
  }

  void setRightMenu(RightMenu menu) {
    rightMenu = menu;
  }

  /**
   * The phone's volume keys set the TV's volume. Power and reboot have no action here.
   */
  void handleButton(DeviceKey key) {
    if (key == DeviceKey.kVolumeUp || key == DeviceKey.kVolumeDown) {
      AudioManager audio = (AudioManager) host.getContext().getSystemService(Context.AUDIO_SERVICE);
      audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, key == DeviceKey.kVolumeUp
          ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
  }

  /**
   * Keeps the service, its overlay window and the display's {width, height, dpi}.
   */
  void attachHost(BaseServiceNative host, FrameLayout window, int[] display) {
    this.host = host;
    this.window = window;
    this.display = display;
  }

  static void resetState() {
    active = false;
  }
}
