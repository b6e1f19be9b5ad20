/*
 * Checks the app requests a phone can send: listing apps, fetching an icon, starting an app,
 * installing from a URL and taking a screenshot. Before each test a new service is started and one
 * phone connected; each test calls a report method on the service directly with the phone's UUID
 * halves and a request id, then finds the reply among the lines the phone was sent, which echo
 * that id. The install runs on the service's executor, so that test waits on the executor and
 * idles the main looper before reading the lines.
 */
package bravoro.sbrc.miniservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import bravoro.sbrc.SbrcClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Job 20: a phone has the TV list, show, start and install apps and send its screen. */
@RunWith(RobolectricTestRunner.class)
public class TvTasksTest {
  private final UUID phone = UUID.randomUUID();
  /**
   * The report methods take the UUID as these two halves rather than as a UUID.
   */
  private final long msb = phone.getMostSignificantBits();
  private final long lsb = phone.getLeastSignificantBits();
  private final Application app = RuntimeEnvironment.getApplication();
  private BaseServiceNative tv;

  @Before
  public void connect() {
    tv = Phones.serve();
    Phones.connect(tv, phone, UUID.randomUUID(), "Ann", 720, 1280);
  }

  /**
   * Hex of the first eight bytes only; an array shorter than eight bytes throws.
   */
  private static String hex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (int i = 0; i < 8; i++) {
      hex.append(String.format("%02x", bytes[i]));
    }
    return hex.toString();
  }

  @Test
  public void listsAnAppThenSendsItsIconAsPngAndStartsIt() {
    String game = app.getPackageName();
    // The test app's own package gets a plain red icon, so there is an image to encode.
    shadowOf(app.getPackageManager()).setApplicationIcon(game, new ColorDrawable(Color.RED));
    // Request ids 5, 6 and 7 come back at the start of the apps, appicon and result lines.
    tv.reportListApps(msb, lsb, 5, false);
    tv.reportGetAppIcon(msb, lsb, 6, game, (short) 48);
    tv.reportStartApp(msb, lsb, 7, game);

    String sent = Phones.sent(tv, phone);
    assertTrue(sent, sent.matches("(?s).*\napps 5 \\d+ 1\n(app .*\n)*app " + game + " \\d+\n.*"));
    // The icon bytes must begin with the eight-byte header in the pattern, the PNG signature.
    assertTrue(sent, sent.matches("(?s).*\nappicon 6 \\d+ 89504e470d0a1a0a\n.*"));
    Intent started = shadowOf(app).getNextStartedActivity();
    // Starting the test app opens its launcher activity, which has this fixed class name.
    assertEquals("com.bravoro.bubbles.MainActivity", started.getComponent().getClassName());
    assertTrue(sent, sent.contains("\nresult 7 3\n"));
  }

  @Test
  public void anAppWithOnlyATvLauncherIsListedAndStarted() {
    // A package whose only entry point is a leanback launcher activity: listing and starting must
    // still find it.
    ComponentName home = new ComponentName("com.example.tvonly", "com.example.tvonly.Home");
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = home.getPackageName();
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    info.applicationInfo.sourceDir = "/data/app/com.example.tvonly/base.apk";
    packages.installPackage(info);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
    packages.addActivityIfNotPresent(home);
    packages.addIntentFilterForActivity(home, filter);

    tv.reportListApps(msb, lsb, 5, false);
    tv.reportStartApp(msb, lsb, 7, home.getPackageName());

    String sent = Phones.sent(tv, phone);
    assertTrue(sent, sent.matches("(?s).*\napps 5 .*\napp com\\.example\\.tvonly \\d+\n.*"));
    assertEquals(home, shadowOf(app).getNextStartedActivity().getComponent());
    assertTrue(sent, sent.contains("\nresult 7 3\n"));
  }

  @Test
  public void installsFromTheUrlReportingDownloadingInstallingAndFinished() throws Exception {
    // 20000 zero bytes; the same size is passed as the expected length and shows in every install
    // line.
    final byte[] apk = new byte[20000];
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/game.apk", new HttpHandler() {
      @Override public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, apk.length);
        exchange.getResponseBody().write(apk);
        exchange.close();
      }
    });
    server.start();
    try {
      tv.reportInstallApp(msb, lsb, 9, "org.example.game", apk.length,
          "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
      // Read by reflection; waiting for an empty task on this executor holds the test until the
      // executor reaches it, after the download that reportInstallApp queued.
      ExecutorService installs = ReflectionHelpers.getField(
          ReflectionHelpers.getField(tv.getContext(), "installHandler"), "executor");
      installs.submit(new Runnable() {
        @Override public void run() {
        }
      }).get(20, TimeUnit.SECONDS);
    } finally {
      server.stop(0);
    }
    // Runs what is left on the main looper before the phone's lines are read.
    ShadowLooper.idleMainLooper();

    List<String> install = new ArrayList<String>();
    for (String line : Phones.sent(tv, phone).split("\n")) {
      if (line.startsWith("install ")) {
        install.add(line);
      }
    }
    // At least one progress line with status 0 must come first, then the last three lines with
    // statuses 0, 1 and 2 at 20000 of 20000 and 100; a download reported in two chunks, for
    // example, gives n = 5.
    int n = install.size();
    assertTrue(install.toString(), n >= 4 && install.get(0).startsWith("install 9 0 "));
    for (String line : install.subList(0, n - 3)) {
      assertTrue(install.toString(), line.matches("install 9 0 \\d+ 20000 \\d+"));
    }
    assertEquals(Arrays.asList("install 9 0 20000 20000 100", "install 9 1 20000 20000 100",
        "install 9 2 20000 20000 100"), install.subList(n - 3, n));
  }

  @Test
  public void aScreenshotRequestReturnsWhatTheClientCaptured() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Bound to a set-up activity the client has a screen to capture, and getImage returns the
    // bytes it hands over.
    SbrcClient.INSTANCE.bind(activity);
    ShadowLooper.idleMainLooper();
    byte[] captured = tv.getCallback().getImage();

    tv.reportScreenshot(msb, lsb, 4);

    String sent = Phones.sent(tv, phone);
    // The line carries request id 4, the capture's length and its first eight bytes in hex.
    assertTrue(sent, sent.contains("\nscreenshot 4 " + captured.length + " " + hex(captured) + "\n"));
  }
}
