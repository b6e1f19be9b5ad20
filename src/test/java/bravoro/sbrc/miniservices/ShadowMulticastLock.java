package bravoro.sbrc.miniservices;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Robolectric's multicast lock, plus a toString: Robolectric builds the lock without its binder,
 * and the real toString (which SbrcService.onCreate logs) locks on that binder.
 */
@Implements(WifiManager.MulticastLock.class)
public class ShadowMulticastLock extends ShadowWifiManager.ShadowMulticastLock {
  @Implementation
  @Override
  public String toString() {
    return "MulticastLock{ " + (isHeld() ? "held; }" : "unheld; }");
  }
}
