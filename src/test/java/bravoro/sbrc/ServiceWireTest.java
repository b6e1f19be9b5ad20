package bravoro.sbrc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.RemoteException;

import bravoro.sbrc.pan.KeyAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the client's proxy writes, ServiceBase reads back into the same call. */
@RunWith(RobolectricTestRunner.class)
public class ServiceWireTest {
    final List<String> log = new ArrayList<String>();

    /** Records every call with its arguments; answers 40 + the code where a reply is due. */
    final class Recorder extends ServiceBase {
        private int rec(int code, Object... args) {
            log.add(code + " " + Arrays.deepToString(args));
            return 40 + code;
        }
        @Override public Identity[] getIdentities(SbrcServiceCallback cb) {
            rec(1, cb != null);
            return new Identity[] { new Identity(new UUID(1, 2), new UUID(3, 4), "Ann") };
        }
        @Override public Identity[] getIdentitiesFor(SbrcServiceCallback cb, int[] s) {
            rec(2, cb != null, s);
            s[0] = 9;
            return new Identity[0];
        }
        @Override public void unregister(SbrcServiceCallback cb) { rec(3, cb != null); }
        @Override public void setName(String n) { rec(4, n); }
        @Override public void setIconData(byte[] d) { rec(5, d); }
        @Override public void setMultipleTapDelay(boolean e) { rec(6, e); }
        @Override public void setLongPressDurationValue(long d) { rec(7, d); }
        @Override public void setSwipeDistanceValue(int d) { rec(8, d); }
        @Override public void enableMultipleTapDelayClient(long a, long b, boolean e) { rec(9, a, b, e); }
        @Override public void setLongPressDurationClient(long a, long b, long d) { rec(10, a, b, d); }
        @Override public void setSwipeDistanceClient(long a, long b, int d) { rec(11, a, b, d); }
        @Override public void subscribe(int t, int m) { rec(12, t, m); }
        @Override public void subscribeClient(long a, long b, int t, int m) { rec(13, a, b, t, m); }
        @Override public void vibrateDevice() { rec(14); }
        @Override public void vibrateClient(long a, long b) { rec(15, a, b); }
        @Override public int requestAvatar(long a, long b, long c, int x, int y, int z) { return rec(16, a, b, c, x, y, z); }
        @Override public int requestShare(long a, long b, long c, int x, int y, int z, byte[] d) { return rec(17, a, b, c, x, y, z, d); }
        @Override public void disconnectClient(long a, long b) { rec(18, a, b); }
        @Override public int queryVersion(long a, long b) { return rec(19, a, b); }
        @Override public int queryPlatform(long a, long b) { return rec(20, a, b); }
        @Override public int queryScreenSize(long a, long b) { return rec(21, a, b); }
        @Override public String queryFeatures(long a, long b) { return "f" + rec(22, a, b); }
        @Override public void setUserInterfaceMode(byte a, byte b, byte c, byte d, byte e, byte f, boolean off) { rec(23, a, b, c, d, e, f, off); }
        @Override public void setUserInterfaceModeClient(long i, long j, byte a, byte b, byte c, byte d, byte e, byte f, boolean off) { rec(24, i, j, a, b, c, d, e, f, off); }
        @Override public int requestPaymentOrder(SbrcServiceCallback cb, long a, long b, long c, String p) { return rec(25, cb != null, a, b, c, p); }
        @Override public int requestPaymentConfirm(SbrcServiceCallback cb, long a, long b, long c, long d, long e, int n, String s) { return rec(26, cb != null, a, b, c, d, e, n, s); }
        @Override public int requestAvatar(SbrcServiceCallback cb, long a, long b, long c, int x, int y, int z) { return rec(27, cb != null, a, b, c, x, y, z); }
        @Override public int requestShare(SbrcServiceCallback cb, long a, long b, long c, int x, int y, int z, byte[] d) { return rec(28, cb != null, a, b, c, x, y, z, d); }
        @Override public void setRightMenu(RightMenu m) { rec(29, m); }
    }

    @Test
    public void everyCallArrivesWithItsArgumentsAndReply() throws RemoteException {
        Recorder service = new Recorder();
        assertSame(service, ServiceBase.fromBinder(service));
        SbrcService proxy = new SbrcServiceProxy(service);
        CallbackStub cb = new CallbackStub(SbrcClient.INSTANCE);
        byte[] data = { 1, 2 };
        int[] seq = { 0, 5 };

        assertEquals("Ann", proxy.getIdentities(cb)[0].nickname);
        assertEquals(0, proxy.getIdentitiesFor(null, seq).length);
        assertArrayEquals(new int[] { 9, 5 }, seq);
        proxy.unregister(cb);
        proxy.setName("app");
        proxy.setIconData(data);
        proxy.setMultipleTapDelay(true);
        proxy.setLongPressDurationValue(77L);
        proxy.setSwipeDistanceValue(8);
        proxy.enableMultipleTapDelayClient(1, 2, false);
        proxy.setLongPressDurationClient(1, 2, 3);
        proxy.setSwipeDistanceClient(1, 2, 4);
        proxy.subscribe(362, 1);
        proxy.subscribeClient(1, 2, 8, 2);
        proxy.vibrateDevice();
        proxy.vibrateClient(1, 2);
        assertEquals(56, proxy.requestAvatar(1, 2, 3, 4, 5, 6));
        assertEquals(57, proxy.requestShare(1, 2, 3, 4, 5, 6, data));
        proxy.disconnectClient(1, 2);
        assertEquals(59, proxy.queryVersion(1, 2));
        assertEquals(60, proxy.queryPlatform(1, 2));
        assertEquals(61, proxy.queryScreenSize(1, 2));
        assertEquals("f62", proxy.queryFeatures(1, 2));
        proxy.setUserInterfaceMode((byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, true);
        proxy.setUserInterfaceModeClient(1, 2, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, false);
        assertEquals(65, proxy.requestPaymentOrder(cb, 1, 2, 3, "q=1"));
        assertEquals(66, proxy.requestPaymentConfirm(cb, 1, 2, 3, 4, 5, 6, "Bob"));
        assertEquals(67, proxy.requestAvatar(cb, 1, 2, 3, 4, 5, 6));
        assertEquals(68, proxy.requestShare(null, 1, 2, 3, 4, 5, 6, null));
        proxy.setRightMenu(null);
        proxy.setRightMenu(RightMenu.getEnabled());
        proxy.setRightMenu(new RightMenu(2, KeyAction.values()[1], (byte) 0));

        assertEquals(Arrays.asList("1 [true]", "2 [false, [0, 5]]", "3 [true]", "4 [app]", "5 [[1, 2]]",
                "6 [true]", "7 [77]", "8 [8]", "9 [1, 2, false]", "10 [1, 2, 3]", "11 [1, 2, 4]",
                "12 [362, 1]", "13 [1, 2, 8, 2]", "14 []", "15 [1, 2]", "16 [1, 2, 3, 4, 5, 6]",
                "17 [1, 2, 3, 4, 5, 6, [1, 2]]", "18 [1, 2]", "19 [1, 2]", "20 [1, 2]", "21 [1, 2]",
                "22 [1, 2]", "23 [1, 2, 3, 4, 5, 6, true]", "24 [1, 2, 1, 2, 3, 4, 5, 6, false]",
                "25 [true, 1, 2, 3, q=1]", "26 [true, 1, 2, 3, 4, 5, 6, Bob]",
                "27 [true, 1, 2, 3, 4, 5, 6]", "28 [false, 1, 2, 3, 4, 5, 6, null]", "29 [null]",
                "29 [RightMenu [id=1, selectedResolution=null]]",
                "29 [RightMenu [id=2, selectedResolution=" + KeyAction.values()[1] + "]]"), log);
    }
}
