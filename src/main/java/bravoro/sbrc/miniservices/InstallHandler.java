package bravoro.sbrc.miniservices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and installs an app that a phone asked for, one install at a time on its own thread,
 * and reports the progress to the service under the request's key: downloading (whenever the
 * percent grows), installing, then finished, or failed. The package goes from the url straight
 * into an install session named after the app, so abandoning the app's sessions cancels it.
 */
final class InstallHandler {
  /** The states, as InstallStatus codes; a failed install has none of them. */
  static final int DOWNLOADING = 0;
  static final int INSTALLING = 1;
  static final int FINISHED = 2;
  static final int FAILED = -1;

  private final SbrcService owner;
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  InstallHandler(SbrcService owner) {
    // Made with the service, before it has a context: only the reference is kept.
    this.owner = owner;
  }

  void requestInstall(UUID nodeId, int key, String appName, int totalSize, String url) {
    executor.execute(new Install(nodeId, key, appName, totalSize, url));
  }

  /** One install: the download and the commit on the handler's thread, the answer on the main. */
  private final class Install extends PackageInstaller.SessionCallback implements Runnable {
    final UUID nodeId;
    final int key;
    final String appName;
    final long total;
    final String url;
    long downloaded;
    byte percent = -1;
    int sessionId;
    PackageInstaller installer;

    /** Without the right to install silently, the installer first asks the user. */
    final BroadcastReceiver confirm = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            == PackageInstaller.STATUS_PENDING_USER_ACTION) {
          Intent ask = intent.getParcelableExtra(Intent.EXTRA_INTENT);
          ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          owner.startActivity(ask);
        }
      }
    };

    Install(UUID nodeId, int key, String appName, int totalSize, String url) {
      this.nodeId = nodeId;
      this.key = key;
      this.appName = appName;
      this.total = totalSize;
      this.url = url;
    }

    private void report(int state) {
      // The phone reads the downloaded bytes first, then the total.
      owner.onInstallProgress(nodeId, key, state, downloaded, total, percent);
    }

    @Override
    public void run() {
      installer = owner.getPackageManager().getPackageInstaller();
      try {
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
            PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(appName);
        sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        InputStream in = new URL(url).openStream();
        OutputStream out = session.openWrite(appName, 0, -1);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
          out.write(buffer, 0, n);
          downloaded += n;
          byte now = (byte) (total > 0 ? downloaded * 100 / total : 0);
          if (now != percent) {
            percent = now;
            report(DOWNLOADING);
          }
        }
        in.close();
        session.fsync(out);
        out.close();
        report(INSTALLING);

        String action = "bravoro.sbrc.miniservices.INSTALL_STATUS." + sessionId;
        if (Build.VERSION.SDK_INT >= 33) {
          owner.registerReceiver(confirm, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
          owner.registerReceiver(confirm, new IntentFilter(action));
        }
        installer.registerSessionCallback(this, new Handler(Looper.getMainLooper()));
        PendingIntent status = PendingIntent.getBroadcast(owner, sessionId,
            new Intent(action).setPackage(owner.getPackageName()), PendingIntent.FLAG_MUTABLE);
        session.commit(status.getIntentSender());
        session.close();
      } catch (IOException | RuntimeException e) {
        // A failed download, or a session the phone cancelled.
        Log.w(BaseServiceNative.TAG, "Install of " + appName + " failed", e);
        report(FAILED);
      }
    }

    @Override
    public void onFinished(int sessionId, boolean success) {
      if (sessionId == this.sessionId) {
        installer.unregisterSessionCallback(this);
        owner.unregisterReceiver(confirm);
        report(success ? FINISHED : FAILED);
      }
    }

    @Override
    public void onCreated(int sessionId) {
    }

    @Override
    public void onBadgingChanged(int sessionId) {
    }

    @Override
    public void onActiveChanged(int sessionId, boolean active) {
    }

    @Override
    public void onProgressChanged(int sessionId, float progress) {
    }
  }
}
