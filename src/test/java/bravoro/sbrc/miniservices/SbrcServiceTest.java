/*
 * Drives the controller service from the app's side: each test starts the service with
 * Phones.serve, binds the shared SbrcClient to it and plays phones through Phones, then checks
 * what the game's listener saw, the service's record and the lines a phone was sent. Phones
 * connected through the local connect helper are remembered so the @After method can remove them,
 * because the client singleton carries its state into later tests. checkRequestsAndSettings runs
 * once against the service's own binder and once through a plain Binder that forwards
 * transactions, so the same assertions cover the direct path and the parcelled one.
 */
package bravoro.sbrc.miniservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import bravoro.sbrc.ByteArrayCall;
import bravoro.sbrc.ContentType;
import bravoro.sbrc.ControllerType;
import bravoro.sbrc.DisconnectReason;
import bravoro.sbrc.Identity;
import bravoro.sbrc.LayoutConfig;
import bravoro.sbrc.SbrcClient;
import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.SessionListener;
import bravoro.sbrc.TextRequest;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The controller service as the app's client binds it, with phones acting through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SbrcServiceTest {
  /**
   * One singleton for every test, so a bind, unbind or setting made here outlasts the test method.
   */
  private final SbrcClient client = SbrcClient.INSTANCE;
  private final UUID phone = UUID.randomUUID();
  private final UUID user = UUID.randomUUID();
  private BaseServiceNative tv;
  /**
   * Every phone connected through connect, so disconnectPhones can remove those still present;
   * phones connected with Phones.connect directly are not in this list.
   */
  private final List<UUID> phones = new ArrayList<UUID>();

  /**
   * All phones share the one user and a 720 by 1280 screen, the size checkRequestsAndSettings
   * reads back through getDeviceResolution.
   */
  private void connect(UUID id, String name) {
    phones.add(id);
    Phones.connect(tv, id, user, name, 720, 1280);
  }

  /** SbrcClient.INSTANCE lives on between tests: phones left connected would show up later. */
  @After
  public void disconnectPhones() {
    for (UUID id : phones) {
      // Phones.sent returns null for a phone that is no longer connected, such as one a test
      // already disconnected, so only phones still present get reason 0.
      if (Phones.sent(tv, id) != null) {
        Phones.disconnect(tv, id, 0);
      }
    }
  }

  /** The game side: what reaches the listener that SessionFactory.create installed. */
  static final class Game extends SessionListener {
    /**
     * Events in arrival order; tests compare its toString, so one extra or reordered callback
     * fails them.
     */
    final List<String> seen = new ArrayList<String>();

    @Override public void onIdentity(Identity identity) {
      seen.add("identity " + identity.nickname);
    }

    @Override public void onIdentityChanged(Identity before, Identity after) {
      seen.add("renamed " + before.nickname + " " + after.nickname);
    }

    @Override public void onDisconnect(Identity identity, DisconnectReason reason) {
      seen.add("gone " + identity.nickname + " " + reason);
    }

    @Override public void onTapEvent(TapEvent event) {
      seen.add("tap " + event.posX + " " + event.posY + " " + event.id);
    }

    @Override public void onPanEvent(PanEvent event) {
      seen.add("pan " + event.absX + " " + event.absY + " " + event.deltaX + " " + event.deltaY
          + " " + event.fingerIndex + "/" + event.fingerCount + " " + event.state);
    }

    @Override public void onSwipeEvent(SwipeEvent event) {
      seen.add("swipe " + event.startX + " " + event.startY + " " + event.angle + " "
          + event.state);
    }
  }

  private Game bind() {
    Game game = new Game();
    // The factory has to be in place before bind, so the listener exists when the binding syncs
    // the phones already connected.
    client.setFactory(bravoro.sbrc.SessionFactory.create(game));
    // Three bytes, which the record reports as icon 3.
    client.setIconData(new byte[] { 1, 2, 3 });
    client.bind(RuntimeEnvironment.getApplication());
    // Runs the queued service connection, so the client is bound and synced before this method
    // returns.
    ShadowLooper.idleMainLooper();
    return game;
  }

  @Test
  public void hostsBindsAndSyncsWithThePhonesAlreadyConnected() {
    tv = Phones.serve();
    // Read by reflection from the object tv.getContext returns; serve alone must leave it held,
    // before any phone or client.
    WifiManager.MulticastLock lock = ReflectionHelpers.getField(tv.getContext(), "multicastLock");
    assertTrue(lock.isHeld());
    connect(phone, "Ann");

    // Ann connected before the client bound, so her identity has to arrive through the bind's sync
    // rather than through a connect event.
    Game game = bind();

    assertEquals("[identity Ann]", game.seen.toString());
    assertEquals(user, client.getIdentity(phone).userId);
    String record = Phones.record(tv);
    // The record begins with the device model as the service name.
    assertTrue(record, record.startsWith("service " + Build.MODEL + " "));
    assertTrue(record, record.contains(" icon 3 "));
    // start() subscribed pan only.
    assertTrue(record, record.contains(" subscribed 8 mode 2 "));
  }

  @Test
  public void phoneInputReachesTheGame() {
    tv = Phones.serve();
    Game game = bind();
    connect(phone, "Bob");
    Phones.tap(tv, phone, 10, 20);
    // State 2 reaches the game as kMove, and finger 1 of 2 shows as 1/2.
    Phones.pan(tv, phone, 100, 200, 5, -6, 1, 2, 2);
    Phones.swipe(tv, phone, 30, 40, 90f, 3);
    Phones.rename(tv, phone, user, "Rob");
    // Ordinal 4 reaches the game as kPeerTimeout, under the new name Rob.
    Phones.disconnect(tv, phone, 4);
    UUID other = UUID.randomUUID();
    connect(other, "Cy");
    // A disconnect started by the TV reaches the game as kLocalDisconnect and removes the phone,
    // so sent returns null for it.
    tv.disconnectClient(other.getMostSignificantBits(), other.getLeastSignificantBits());

    assertEquals("[identity Bob, tap 10 20 " + phone + ", pan 100.0 200.0 5.0 -6.0 1/2 kMove,"
        + " swipe 30 40 90.0 kEnd, renamed Bob Rob, gone Rob kPeerTimeout,"
        + " identity Cy, gone Cy kLocalDisconnect]", game.seen.toString());
    assertNull(Phones.sent(tv, other));
  }

  @Test
  public void phoneVolumeKeysSetTheTvVolume() {
    tv = Phones.serve();
    AudioManager audio = (AudioManager) tv.getContext().getSystemService(Context.AUDIO_SERVICE);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    // No phone is connected in this test, so key reports change the volume without a connection;
    // from 5 the four presses must end at 6, a net rise of one step.
    Phones.button(tv, phone, 3);
    Phones.button(tv, phone, 3);
    Phones.button(tv, phone, 2);
    Phones.button(tv, phone, 0);
    assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  private static final class Avatar extends ByteArrayCall {
    /**
     * Stays -1 until handle runs, so a test can tell no answer from result 0.
     */
    int code = -1;
    byte[] bytes;

    Avatar() {
      // These three numbers appear, in this order, at the end of the avatar line the phone is
      // sent.
      super(200, 200, 100);
    }

    @Override protected void handle(int code, byte[] bytes) {
      this.code = code;
      this.bytes = bytes;
    }
  }

  private static final class Share extends TextRequest {
    int code = -1;

    Share() {
      // A kText share of the text hello; handle gets only the result code, no payload.
      super(ContentType.kText, "hello");
    }

    @Override protected void handle(int code, Void nothing) {
      this.code = code;
    }
  }

  /** The jobs' requests and settings, first on the service's own binder, then through a proxy. */
  private void checkRequestsAndSettings() {
    connect(phone, "Dee");
    Game game = bind();
    assertEquals("[identity Dee]", game.seen.toString());

    // From here the record must show subscription 362 mode 1 instead of the pan-only 8 mode 2 set
    // at bind.
    client.subscribeChannel(362);
    client.setLongPressDuration(1500);
    client.setMultipleTapDelay(true);
    client.sendLayout(phone, new LayoutConfig(
        new ControllerType[] { ControllerType.kJoystick, ControllerType.kStandard }, 1, 2, true));
    client.subscribeDevice(phone, 2);
    assertEquals(new Point(720, 1280), client.getDeviceResolution(phone));
    Avatar avatar = new Avatar();
    client.request(phone, avatar);
    Share share = new Share();
    client.request(phone, share);

    String record = Phones.record(tv);
    assertTrue(record, record.contains(" subscribed 362 mode 1 ")
        && record.contains(" longpress 1500 multitap 1 "));
    String sent = Phones.sent(tv, phone);
    assertTrue(sent, sent.contains("\nlayout 1 0 0 0 1 2 1\nsubscribe 10 1\n"));
    // The share was requested right after the avatar, so its id is id + 1; 9223372036854775807 is
    // Long.MAX_VALUE.
    int id = Phones.requestId(sent, "avatar");
    assertTrue(sent, sent.contains("\navatar " + id + " 9223372036854775807 200 200 100\n"));
    assertTrue(sent, sent.contains("\nshare " + (id + 1) + " 9223372036854775807 1 320 568 5\n"));

    // Answered in reverse order: each answer is matched to its call by request id, not by when it
    // arrives.
    Phones.answer(tv, id + 1, 0, 0, null);
    Phones.answer(tv, id, 0, 0, new byte[] { 7, 8 });
    assertEquals(0, share.code);
    assertEquals(0, avatar.code);
    assertArrayEquals(new byte[] { 7, 8 }, avatar.bytes);
  }

  @Test
  public void requestsAndSettingsReachThePhone() {
    tv = Phones.serve();
    checkRequestsAndSettings();
  }

  @Test
  public void onTransactDecodesWhatTheProxyWrites() {
    tv = Phones.serve();
    // A binder with no local interface: the client talks to it through SbrcServiceProxy.
    Phones.register(new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
          throws RemoteException {
        // With no local interface attached, the client wraps this binder in SbrcServiceProxy, so
        // every call is parcelled, forwarded here and decoded by the service's onTransact.
        return tv.transact(code, data, reply, flags);
      }
    });
    checkRequestsAndSettings();
  }

  @Test
  public void callsForAPhoneNotConnectedOrWithNoServiceAreDropped() {
    tv = Phones.serve();
    bind();
    LayoutConfig layout = new LayoutConfig(
        new ControllerType[] { ControllerType.kJoystick, ControllerType.kStandard }, 1, 2, true);
    // A phone that never connected: the call has to be dropped without failing.
    client.sendLayout(UUID.randomUUID(), layout);

    client.unbind(RuntimeEnvironment.getApplication());
    // After unbind the client has no service, so none of these calls may reach the record checked
    // below.
    client.sendLayout(phone, layout);
    client.setMultipleTapDelay(true);
    client.setLongPressDuration(1500);
    client.subscribeDevice(phone, 2);
    client.subscribeChannel(362);
    String record = Phones.record(tv);
    assertTrue(record, !record.contains(" longpress 1500 ") && !record.contains(" subscribed 362 "));
  }

  @Test
  public void unregisterSavesTheStateAndCode2RestoresIt() throws RemoteException {
    tv = Phones.serve();
    connect(phone, "Eve");
    bind();
    client.subscribeChannel(362);
    SbrcServiceCallback callback = tv.getCallback();

    // Unregistering clears the callback and puts the subscription back to the pan-only 8 mode 2.
    tv.unregister(callback);
    assertNull(tv.getCallback());
    assertTrue(Phones.record(tv).contains(" subscribed 8 mode 2 "));

    int[] connections = new int[1];
    // Registers the same callback again, writes the count of connected phones (only Eve here) into
    // connections[0], returns their identities and restores the saved 362 mode 1 subscription.
    Identity[] known = tv.getIdentitiesFor(callback, connections);
    assertEquals(callback, tv.getCallback());
    assertEquals(1, connections[0]);
    assertEquals(phone, known[0].deviceId);
    assertTrue(Phones.record(tv).contains(" subscribed 362 mode 1 "));
  }
}
