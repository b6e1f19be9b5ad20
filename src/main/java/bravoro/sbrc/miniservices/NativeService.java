package bravoro.sbrc.miniservices;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.MimeTypeMap;

import bravoro.sbrc.Identity;
import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.client.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The binder that SbrcService hands out: the native service together with the app's callback. The
 * app registers its callback with code 1 (or 2, which also restores the state saved when it last
 * unregistered) and drops it with code 3; a callback whose binder dies is dropped as well.
 */
final class NativeService extends BaseServiceNative {
  private final SbrcService owner;
  private SbrcServiceCallback callback;
  private byte[] savedState;

  NativeService(SbrcService owner) {
    this.owner = owner;
    // start() and the report methods use the session, so the base session comes first.
    registerSession(new SessionFactory());
  }

  /** The TV's name, as phones list it. */
  @Override
  protected String getServiceName() {
    return Build.MODEL;
  }

  @Override
  protected SbrcServiceCallback getCallback() {
    return callback;
  }

  @Override
  public Context getContext() {
    return owner;
  }

  private boolean isCurrent(SbrcServiceCallback callback) {
    return this.callback != null && callback != null
        && this.callback.asBinder() == callback.asBinder();
  }

  @Override
  public void handleDeadCallback(SbrcServiceCallback callback) {
    if (isCurrent(callback)) {
      this.callback = null;
    }
  }

  private void setCallback(final SbrcServiceCallback callback) {
    this.callback = callback;
    if (callback != null) {
      try {
        callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {
          @Override
          public void binderDied() {
            handleDeadCallback(callback);
          }
        }, 0);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  /** Code 1: returns the phones already connected. */
  @Override
  public Identity[] getIdentities(SbrcServiceCallback callback) {
    setCallback(callback);
    return copyAllClients(nativeHandle);
  }

  /** Code 2: also restores the saved state; connections[0] gets the number of phones. */
  @Override
  public Identity[] getIdentitiesFor(SbrcServiceCallback callback, int[] connections) {
    setCallback(callback);
    return loadStates(nativeHandle, savedState, connections);
  }

  /** Code 3: saves the state, which resets the subscriptions to the session's own. */
  @Override
  public void unregister(SbrcServiceCallback callback) {
    if (isCurrent(callback)) {
      this.callback = null;
      savedState = saveState();
    }
  }

  // Phone-driven TV tasks. Each answer goes to the asking phone under the request's id.

  /** Lists the apps that can be started, each by package name and package size, in one answer. */
  @Override
  protected void reportListApps(long clientId1, long clientId2, int requestId, boolean finished) {
    PackageManager packageManager = getContext().getPackageManager();
    List<AppInfo> apps = new ArrayList<AppInfo>();
    for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
      if (packageManager.getLaunchIntentForPackage(info.packageName) != null
          || packageManager.getLeanbackLaunchIntentForPackage(info.packageName) != null) {
        AppInfo app = new AppInfo();
        app.name = info.packageName;
        app.size = new File(info.sourceDir).length();
        apps.add(app);
      }
    }
    listAppsResult(nativeHandle, clientId1, clientId2, requestId,
        apps.toArray(new AppInfo[apps.size()]), true);
  }

  /** The app's icon as PNG, appSize pixels square; none for an unknown app. */
  @Override
  protected void reportGetAppIcon(long clientId1, long clientId2, int requestId, String appName,
      short appSize) {
    byte[] png = null;
    try {
      Drawable icon = getContext().getPackageManager().getApplicationIcon(appName);
      Bitmap bitmap = Bitmap.createBitmap(appSize, appSize, Bitmap.Config.ARGB_8888);
      icon.setBounds(0, 0, appSize, appSize);
      icon.draw(new Canvas(bitmap));
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      png = stream.toByteArray();
    } catch (PackageManager.NameNotFoundException e) {
      Log.w(TAG, "No icon for " + appName);
    }
    getAppIconResult(nativeHandle, clientId1, clientId2, requestId, png);
  }

  /** flag is the package size and appPayload its url; the progress goes back by installAppResult. */
  @Override
  protected void reportInstallApp(long clientId1, long clientId2, int requestId, String appName,
      int flag, String appPayload) {
    owner.requestInstall(new UUID(clientId1, clientId2), requestId, appName, flag, appPayload);
  }

  /** Asks the system to uninstall the app, which lets the user confirm. */
  @Override
  protected void reportUninstallApp(long clientId1, long clientId2, int requestId,
      String appName) {
    Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", appName, null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
    sendAsyncResult(clientId1, clientId2, requestId);
  }

  /** Starts the app by its launch intent, else its TV one; an app that has none gets no answer. */
  @Override
  protected void reportStartApp(long clientId1, long clientId2, int requestId, String appName) {
    PackageManager packageManager = getContext().getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(appName);
    if (intent == null) {
      intent = packageManager.getLeanbackLaunchIntentForPackage(appName);
    }
    if (intent != null) {
      getContext().startActivity(intent);
      sendAsyncResult(clientId1, clientId2, requestId);
    }
  }

  /** Abandons the app's install sessions, which stops its download or its install. */
  @Override
  protected void reportCancelInstallApp(long clientId1, long clientId2, int requestId,
      String appName) {
    PackageInstaller installer = getContext().getPackageManager().getPackageInstaller();
    for (PackageInstaller.SessionInfo session : installer.getMySessions()) {
      if (appName.equals(session.getAppPackageName())) {
        installer.abandonSession(session.getSessionId());
      }
    }
    sendAsyncResult(clientId1, clientId2, requestId);
  }

  /**
   * Opens the url in the app that views its type, guessed from its extension, and answers with
   * the kind of media: 1 video, 2 audio, 3 image, 0 other.
   */
  @Override
  protected void reportMedia(long clientId1, long clientId2, int requestId, String url) {
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
        MimeTypeMap.getFileExtensionFromUrl(url));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse(url), type);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
    byte mediaType = 0;
    if (type != null && type.startsWith("video/")) {
      mediaType = 1;
    } else if (type != null && type.startsWith("audio/")) {
      mediaType = 2;
    } else if (type != null && type.startsWith("image/")) {
      mediaType = 3;
    }
    mediaResult(nativeHandle, clientId1, clientId2, requestId, mediaType);
  }

  /** The bound app captures its screen (code 15); with no app bound the phone gets none. */
  @Override
  protected void reportScreenshot(long clientId1, long clientId2, int requestId) {
    byte[] image = null;
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        image = callback.getImage();
      } catch (RemoteException e) {
        Log.w(TAG, "The app gave no screenshot", e);
      }
    }
    screenshotResult(nativeHandle, clientId1, clientId2, requestId, image);
  }

  /** The TV is published again under the name a phone gave it. */
  @Override
  protected void reportSetName(String name) {
    publish(nativeHandle, name);
  }

  /** Text typed on a phone goes to the TV's clipboard, to be pasted where it is wanted. */
  @Override
  protected void reportReceivedText(long clientId1, long clientId2, String text) {
    ClipboardManager clipboard =
        (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
  }
}
