/*
 * Drives the registry through connect, reconnect, rename and disconnect notices and checks what
 * each session hears, in order. Sessions come from factory(name), which tags each logged line with
 * that factory's name, so a test can tell which factory's session got a notice.
 */
package bravoro.sbrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The registry's rules for phones that connect, reconnect, rename and leave. */
@RunWith(RobolectricTestRunner.class)
public class ClientRegistryTest {
    private final List<String> log = new ArrayList<String>();
    private final UUID phone = new UUID(1, 2);

    /** A factory whose every session writes its notices to log under the given name. */
    private ClientFactory factory(final String name) {
        return new ClientFactory() {
            @Override public SessionListener createClient() {
                return new SessionListener() {
                    @Override public void onIdentity(Identity identity) {
                        log.add(name + " hello " + identity.nickname);
                    }
                    @Override public void onIdentityChanged(Identity oldIdentity, Identity newIdentity) {
                        log.add(name + " renamed " + oldIdentity.nickname + "->" + newIdentity.nickname);
                    }
                    @Override public void onDisconnect(Identity identity, DisconnectReason reason) {
                        log.add(name + " bye " + identity.nickname + " " + reason);
                    }
                };
            }
        };
    }

    @Test
    public void reconnectTellsTheOldSessionAndRenameAndLeaveReachTheNewOne() throws Exception {
        SbrcClient.INSTANCE.setFactory(factory("s"));
        SbrcServiceCallback toClient = new CallbackProxy(new CallbackStub(SbrcClient.INSTANCE));

        // The longs are the phone id (1, 2), then the user id (3, 4), then the nickname. The phone
        // id is the same as the phone field.
        toClient.onConnect(1, 2, 3, 4, "Ann");
        // The same phone id arrives again, so the Ann session is told kLocalReconnect before a new
        // session says hello to Ann2.
        toClient.onConnect(1, 2, 3, 4, "Ann2");
        // The rename reaches the session now in place and replaces the user id, here with (5, 6).
        toClient.onIdentityUpdate(1, 2, 5, 6, "Bob");
        assertEquals(new UUID(5, 6), SbrcClient.INSTANCE.getIdentity(phone).userId);
        // Code 0 arrives as kPeerDisconnect, and afterwards the phone has no session in the
        // registry.
        toClient.onDisconnect(1, 2, 0);

        assertEquals(Arrays.asList("s hello Ann", "s bye Ann kLocalReconnect", "s hello Ann2",
                "s renamed Ann2->Bob", "s bye Bob kPeerDisconnect"), log);
        assertNull(SbrcClient.INSTANCE.findSession(phone));
    }

    @Test
    public void aFactorySetLaterMakesSessionsForPhonesAlreadyThere() {
        ClientRegistry registry = new ClientRegistry();
        // A phone registered while no factory is set gets no session yet.
        registry.register(new Identity(phone, new UUID(3, 4), "Ann"));
        assertNull(registry.findSession(phone));

        registry.setFactory(factory("a"));
        // Replacing the factory closes the old session with kChangeClientFactory and opens one
        // from the new factory.
        registry.setFactory(factory("b"));

        assertEquals(Arrays.asList("a hello Ann", "a bye Ann kChangeClientFactory", "b hello Ann"), log);
    }

    @Test
    public void renamesOfUnknownPhonesAreIgnored() {
        ClientRegistry registry = new ClientRegistry();
        registry.setFactory(factory("a"));
        // Neither call creates a session or notifies anyone for a phone that never registered.
        registry.updateIdentity(phone, new UUID(3, 4), "Ghost");
        registry.unregister(phone, DisconnectReason.kPeerTimeout);

        assertNull(registry.findSession(phone));
        assertEquals(new ArrayList<String>(), log);
    }
}
