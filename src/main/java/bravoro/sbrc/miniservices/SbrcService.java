/*
 * An Android Service that hosts a NativeService binder. onCreate takes a Wi-Fi multicast lock and
 * then starts the binder, and onDestroy stops the binder and releases the lock. Install requests
 * go to an InstallHandler, whose progress reports come back through onInstallProgress and are
 * forwarded to the binder.
 */
package bravoro.sbrc.miniservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Android service hosting the native SBRC service.
 */
public final class SbrcService extends Service implements ProgressListener {

  private WifiManager.MulticastLock multicastLock;

  static void initStatic() {
  }

  /**
   * A single binder instance serves every bind; onBind returns it each time.
   */
  private final NativeService serviceBinder = new NativeService(this);

  private final InstallHandler installHandler = new InstallHandler(this);

  @Override
  public final void onInstallProgress(UUID nodeId, int resultCode, int state, long downloaded,
      long total, byte downloadRate) {
    serviceBinder.onInstallProgress(nodeId, resultCode, state, downloaded, total, downloadRate);
  }

  final void requestInstall(UUID nodeId, int key, String appName, int totalSize, String url) {
    installHandler.requestInstall(nodeId, key, appName, totalSize, url);
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return serviceBinder;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    multicastLock = wifiManager.createMulticastLock("SBRC");
    // Android filters incoming Wi-Fi multicast packets unless a multicast lock is held, so the
    // lock is taken before the binder starts.
    multicastLock.acquire();
    serviceBinder.start();
    Log.i("SBRC", "Aquired MulticastLock " + multicastLock);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    serviceBinder.stop();
    Log.i("SBRC", "Releasing MulticastLock " + multicastLock);
    if (multicastLock != null) {
      // Releasing a lock that is not held throws, so isHeld is checked first; nulling the field
      // prevents a second release.
      if (multicastLock.isHeld()) multicastLock.release();
      multicastLock = null;
    }
  }
}
