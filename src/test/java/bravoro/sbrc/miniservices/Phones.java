package bravoro.sbrc.miniservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Test helper: the controller service as the app binds it, and phones acting on it as the native
 * library would report them. Connecting, renaming and disconnecting a phone, and reading back what
 * the TV sent it, go through the native stand-in's probe (stubs/native/sbrc.c); input and answers
 * go through the service's report methods.
 */
public final class Phones {
  private Phones() {
  }

  private static native String probe(long handle, String command);

  /** Creates and starts the service and makes SbrcClient.bind reach its binder. */
  public static BaseServiceNative serve() {
    SbrcService service = Robolectric.buildService(SbrcService.class).create().get();
    IBinder binder = service.onBind(new Intent());
    register(binder);
    return (BaseServiceNative) binder;
  }

  /** Registers a binder for each intent SbrcClient.bind tries. */
  public static void register(IBinder binder) {
    Application app = RuntimeEnvironment.getApplication();
    String[][] candidates = { { "tv.normal.services", "tv.normal.services.SbrcService" },
        { "bravoro.sbrc.services", "bravoro.sbrc.services.SbrcService" },
        { app.getPackageName(), "bravoro.sbrc.services.SbrcService" } };
    for (String[] candidate : candidates) {
      Intent intent = new Intent(candidate[1]);
      intent.addCategory(candidate[1]);
      intent.setPackage(candidate[0]);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
          new ComponentName(app, SbrcService.class), binder);
    }
  }

  private static String ids(UUID id) {
    return id.getMostSignificantBits() + " " + id.getLeastSignificantBits();
  }

  /** The phone connects (version 1, platform 1, no features) with its user and screen size. */
  public static void connect(BaseServiceNative tv, UUID phone, UUID user, String name, int width,
      int height) {
    probe(tv.nativeHandle, "connect " + ids(phone) + " " + ids(user) + " " + width + " " + height
        + " 1 1 - " + name);
  }

  public static void rename(BaseServiceNative tv, UUID phone, UUID user, String name) {
    probe(tv.nativeHandle, "rename " + ids(phone) + " " + ids(user) + " " + name);
  }

  /** The phone goes away with a DisconnectReason ordinal. */
  public static void disconnect(BaseServiceNative tv, UUID phone, int reason) {
    probe(tv.nativeHandle, "disconnect " + ids(phone) + " " + reason);
  }

  /** The phone's settings line, then one line per thing the TV sent it; null if not connected. */
  public static String sent(BaseServiceNative tv, UUID phone) {
    return probe(tv.nativeHandle, "phone " + ids(phone));
  }

  /** The service's record: name, metadata, icon size, global settings, requests made. */
  public static String record(BaseServiceNative tv) {
    return probe(tv.nativeHandle, "service");
  }

  /** The id of the last request of this kind ("avatar", "share", "order", "confirm") in sent. */
  public static int requestId(String sent, String kind) {
    int at = sent.lastIndexOf("\n" + kind + " ") + kind.length() + 2;
    return Integer.parseInt(sent.substring(at, sent.indexOf(' ', at)));
  }

  public static void tap(BaseServiceNative tv, UUID phone, int x, int y) {
    tv.reportTap(phone.getMostSignificantBits(), phone.getLeastSignificantBits(), x, y);
  }

  public static void longPress(BaseServiceNative tv, UUID phone, int x, int y) {
    tv.reportLongPress(phone.getMostSignificantBits(), phone.getLeastSignificantBits(), x, y);
  }

  /** state: GestureState value (1 begin, 2 move, 3 end, 4 canceled). */
  public static void pan(BaseServiceNative tv, UUID phone, float x, float y, float dx, float dy,
      int finger, int fingers, int state) {
    tv.reportPan(phone.getMostSignificantBits(), phone.getLeastSignificantBits(), x, y, dx, dy,
        0, 0, finger, fingers, state);
  }

  public static void swipe(BaseServiceNative tv, UUID phone, int x, int y, float angle,
      int state) {
    tv.reportSwipe(phone.getMostSignificantBits(), phone.getLeastSignificantBits(), x, y, angle,
        state);
  }

  public static void edgeSwipe(BaseServiceNative tv, UUID phone, int startEdge, int endEdge) {
    tv.reportEdgeSwipe(phone.getMostSignificantBits(), phone.getLeastSignificantBits(), startEdge,
        endEdge);
  }

  /** A hardware key on the phone (DeviceKey code). */
  public static void button(BaseServiceNative tv, UUID phone, int key) {
    tv.reportButtonPress(phone.getMostSignificantBits(), phone.getLeastSignificantBits(),
        (byte) key);
  }

  /** The phone answers a request. */
  public static void answer(BaseServiceNative tv, int requestId, int result, int type,
      byte[] data) {
    tv.reportAsyncResponse(requestId, result, type, data, 0, 0);
  }
}
