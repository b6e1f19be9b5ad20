/*
 * Checks how SbrcClient pairs a request with its answer: the id the service returns for a request
 * is the key that a result frame must carry, and a negative return answers the request at once.
 * Both tests put a proxy service on the shared SbrcClient.INSTANCE and record each call and
 * handler result in log.
 */
package bravoro.sbrc;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a request waits under the service's id until its result frame comes back. */
@RunWith(RobolectricTestRunner.class)
public class AsyncResultTest {
    /**
     * Calls and handler results go here in the order they happen; each assertion compares the
     * whole list, so an extra or missing entry fails.
     */
    private final List<String> log = new ArrayList<String>();

    /** A service whose avatar requests answer the ids 7, 8, ... and whose other calls do nothing. */
    private SbrcService service() {
        return (SbrcService) Proxy.newProxyInstance(SbrcService.class.getClassLoader(),
                new Class<?>[] { SbrcService.class }, new InvocationHandler() {
                    // Ids start at 7, so the first request gets 7 and the second gets 8.
                    int next = 7;
                    @Override public Object invoke(Object proxy, Method m, Object[] args) {
                        log.add(m.getName() + " " + Arrays.toString(args));
                        return m.getName().equals("requestAvatar") ? Integer.valueOf(next++) : null;
                    }
                });
    }

    private ByteArrayCall avatar(final String name) {
        // The three numbers reach the service unchanged, as the expected requestAvatar lines show.
        return new ByteArrayCall(200, 200, 100) {
            @Override protected void handle(int code, byte[] object) {
                log.add(name + " " + code + " " + Arrays.toString(object));
            }
        };
    }

    @Test
    public void aResultReachesItsOwnDispatcherOnce() throws Exception {
        SbrcClient.INSTANCE.service = service();
        UUID phone = new UUID(1, 2);
        SbrcClient.INSTANCE.request(phone, avatar("first"));
        SbrcClient.INSTANCE.request(phone, avatar("second"));
        SbrcServiceCallback toClient = new CallbackProxy(new CallbackStub(SbrcClient.INSTANCE));

        // Id 8 is the second request, so "second" gets code 0 and the bytes. The repeated frame
        // for 8 adds nothing to log because a result reaches its handler only once.
        toClient.onFrame(8, 0, 0, new byte[] { 4, 5 }, 0, 0);
        toClient.onFrame(8, 0, 0, new byte[] { 6 }, 0, 0);
        // A non-zero code reaches handler 7 as it is, with a null payload.
        toClient.onFrame(7, 3, 0, null, 0, 0);

        assertEquals(Arrays.asList(
                "requestAvatar [null, 1, 2, " + Long.MAX_VALUE + ", 200, 200, 100]",
                "requestAvatar [null, 1, 2, " + Long.MAX_VALUE + ", 200, 200, 100]",
                "second 0 [4, 5]", "first 3 null"), log);
    }

    @Test
    public void aRefusedRequestIsAnsweredAtOnceWithTheError() {
        SbrcClient.INSTANCE.service = (SbrcService) Proxy.newProxyInstance(
                SbrcService.class.getClassLoader(), new Class<?>[] { SbrcService.class },
                new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method m, Object[] args) {
                        // Every call returns -3. The expected log shows the handler called at once
                        // with code 3 and null, with no frame sent.
                        return Integer.valueOf(-3);
                    }
                });
        SbrcClient.INSTANCE.request(new UUID(1, 2), avatar("avatar"));

        assertEquals(Arrays.asList("avatar 3 null"), log);
    }
}
