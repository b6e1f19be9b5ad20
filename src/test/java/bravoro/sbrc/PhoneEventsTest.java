/*
 * Sends a connect, a tap, a pan and a swipe through CallbackProxy into CallbackStub. It checks
 * that each one reaches the matching hook of the listener that SessionFactory.create wraps, with
 * the phone's UUID as the event id. The seen list keeps the hooks' output in the order it arrives.
 */
package bravoro.sbrc;

import static org.junit.Assert.assertEquals;

import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: gestures a phone sends over the callback binder reach the factory's listener. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {
    @Test
    public void tapPanAndSwipeReachTypedHooksOnTheDevicesUuid() throws Exception {
        final List<String> seen = new ArrayList<String>();
        SbrcClient.INSTANCE.setFactory(SessionFactory.create(new SessionListener() {
            @Override public void onIdentity(Identity identity) {
                seen.add("hello " + identity.nickname + " " + identity.deviceId);
            }
            @Override public void onTapEvent(TapEvent e) {
                seen.add("tap " + e.posX + "," + e.posY + " " + e.id);
            }
            @Override public void onPanEvent(PanEvent e) {
                seen.add("pan " + e.absX + "," + e.absY + " d" + e.deltaX + "," + e.deltaY
                        + " f" + e.fingerIndex + "/" + e.fingerCount + " " + e.state + " " + e.id);
            }
            @Override public void onSwipeEvent(SwipeEvent e) {
                seen.add("swipe " + e.startX + "," + e.startY + " " + e.angle + " " + e.state + " " + e.id);
            }
        }));
        // The least significant half is a negative long, so the expected lines show that the id is
        // rebuilt exactly from both halves.
        UUID phone = new UUID(0x1122334455667788L, 0x99aabbccddeeff00L);
        long msb = phone.getMostSignificantBits(), lsb = phone.getLeastSignificantBits();
        // The service's side of the callback: every call is parcelled into the client's stub.
        SbrcServiceCallback toClient = new CallbackProxy(new CallbackStub(SbrcClient.INSTANCE));

        toClient.onConnect(msb, lsb, 5, 6, "Ann");
        toClient.onTap(msb, lsb, 120, 340);
        // Positions 10,20 and deltas 3,4 appear in the log, then finger 1 of 2. The last argument,
        // 2, is logged as state kMove.
        toClient.onPan(msb, lsb, 10f, 20f, 3f, 4f, 0.5f, 0.25f, 1, 2, 2);
        // Start 30,40 and angle 1.5 are logged as they are, and state 3 is logged as kEnd.
        toClient.onSwipe(msb, lsb, 30, 40, 1.5f, 3);
        // A phone that never connected has no session, so its tap goes nowhere.
        toClient.onTap(7, 7, 1, 1);

        assertEquals(Arrays.asList(
                "hello Ann " + phone,
                "tap 120,340 " + phone,
                "pan 10.0,20.0 d3.0,4.0 f1/2 kMove " + phone,
                "swipe 30,40 1.5 kEnd " + phone), seen);
    }
}
