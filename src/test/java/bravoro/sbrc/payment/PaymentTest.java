/*
 * Plays a payment from order to result: the @Before method starts the service, connects a phone,
 * binds the client and requests a Purchase, which starts PaymentActivity, and the test builds that
 * activity from the started intent. Each test then answers the phone's order and confirm requests
 * through Phones.answer and drives the window with taps and swipes, reading the screen after
 * settle has run the broadcasts and layout. The app learns the outcome only through
 * Purchase.handle, whose code stays -1 until the payment has one.
 */
package bravoro.sbrc.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import bravoro.sbrc.Order;
import bravoro.sbrc.PaymentRequest;
import bravoro.sbrc.SbrcClient;
import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;
import bravoro.sbrc.miniservices.SessionFactory;

import com.bravoro.candyventure.R;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 18: an app's payment order opens the payment window; the phone answers, taps and swipes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
  /**
   * Sent to the phone unchanged in the order line; its subject and remarks, decoded, show on the
   * pending screen.
   */
  private static final String QUERY = "merchantId=42&amount=12.5&subject=Gold%20pack"
      + "&remarks=100%20coins&signature=s1&merchantOrderNo=A7";
  /**
   * The phone's answer body: amount 12.50 shows as ¥12.50 and goes into the confirm line as 1250,
   * and orderId 9001 reaches the app.
   */
  private static final byte[] ORDER = ("{\"orderId\":9001,\"merchantId\":42,\"amount\":\"12.50\","
      + "\"subject\":\"Gold pack\",\"orderType\":\"PROP\"}").getBytes(StandardCharsets.UTF_8);

  private final UUID phone = UUID.randomUUID();
  private BaseServiceNative tv;
  /**
   * The service's session before the payment, kept to check that it comes back once the window
   * closes.
   */
  private SessionFactory session;
  private Purchase purchase;
  private ActivityController<PaymentActivity> window;

  /** The app's side: the order's result as the client hands it over. */
  static final class Purchase extends PaymentRequest {
    /**
     * -1 means the app has had no answer yet.
     */
    int code = -1;
    Order order;

    Purchase() {
      super(QUERY);
    }

    @Override protected void handle(int code, Order order) {
      this.code = code;
      this.order = order;
    }
  }

  /** The app binds the service, a phone connects and the app asks it to pay. */
  @Before
  public void order() {
    tv = Phones.serve();
    session = tv.getSession();
    Phones.connect(tv, phone, UUID.randomUUID(), "Ann", 720, 1280);
    SbrcClient.INSTANCE.bind(RuntimeEnvironment.getApplication());
    ShadowLooper.idleMainLooper();
    purchase = new Purchase();
    // The request makes the service start PaymentActivity; building the activity from that intent
    // gives it the order.
    SbrcClient.INSTANCE.request(phone, purchase);

    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
    window = Robolectric.buildActivity(PaymentActivity.class, started).setup();
  }

  /** Only one payment runs at a time: a window left open would refuse the next test's order. */
  @After
  public void close() {
    // Tests that end the payment destroy the window themselves, so it is destroyed here only if
    // still alive.
    if (!window.get().isDestroyed()) {
      window.destroy();
    }
  }

  private String sent() {
    return Phones.sent(tv, phone);
  }

  /** The title of the screen shown, and the subject, detail and price if it has them. */
  private String screen() {
    settle();
    PaymentActivity activity = window.get();
    // Takes the content view's first child as a frame whose first child is a ViewGroup holding the
    // title as its first child.
    ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
        .getChildAt(0);
    String shown = ((TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getText()
        .toString();
    TextView subject = activity.findViewById(R.id.bravoro_sbrc_payment_subject);
    // Only screens with order details have a subject view; for the others the title alone is
    // returned.
    if (subject != null) {
      shown += " | " + subject.getText() + " | "
          + ((TextView) activity.findViewById(R.id.bravoro_sbrc_payment_detail)).getText()
          + " | " + ((TextView) activity.findViewById(R.id.bravoro_sbrc_payment_price)).getText();
    }
    return shown;
  }

  /** Runs the broadcasts and a layout pass. */
  private static void settle() {
    // Idles the main looper for 100 milliseconds.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
  }

  private String title(int id) {
    return window.get().getString(id);
  }

  @Test
  public void theOrderIsConfirmedRetriedByTapAndPaid() {
    int order = Phones.requestId(sent(), "order");
    // The order line echoes the request id, Long.MAX_VALUE and QUERY as given.
    assertTrue(sent(), sent().contains("\norder " + order + " " + Long.MAX_VALUE + " " + QUERY
        + "\n"));
    assertEquals(title(R.string.bravoro_sbrc_payment_pending)
        + " | Gold pack | 100 coins | \u00a512.50", screen());

    // The phone takes the order: the TV asks it to confirm.
    Phones.answer(tv, order, 0, 25456, ORDER);
    int confirm = Phones.requestId(sent(), "confirm");
    assertTrue(sent(), sent().contains("\nconfirm " + confirm + " 5000 42 1250 " + order
        + " Gold pack\n"));
    assertEquals(title(R.string.bravoro_sbrc_payment_confirming), screen());

    // Not paid: the window offers a retry, and the app hears nothing yet.
    Phones.answer(tv, confirm, 1, 25456, ORDER);
    assertEquals(title(R.string.bravoro_sbrc_payment_retry), screen());
    // A failed confirm leaves the app unanswered, so the code is still -1.
    assertEquals(-1, purchase.code);

    // A tap clicks the focused button, Retry, which asks the phone again.
    Phones.tap(tv, phone, 10, 10);
    settle();
    int again = Phones.requestId(sent(), "confirm");
    // Retry sends a new confirm request, with an id above the first one.
    assertTrue(sent(), again > confirm);
    assertEquals(title(R.string.bravoro_sbrc_payment_confirming), screen());

    // The test, as the phone, answers paid.
    Phones.answer(tv, again, 0, 25456, ORDER);
    assertEquals(title(R.string.bravoro_sbrc_payment_successful)
        + " | Gold pack | 100 coins | \u00a512.50", screen());
    assertEquals(0, purchase.code);
    assertEquals(9001, purchase.order.orderId);

    // Close, then the window goes and the app's own session is back.
    Phones.tap(tv, phone, 10, 10);
    settle();
    assertTrue(window.get().isFinishing());
    window.destroy();
    assertSame(session, tv.getSession());
    assertFalse(PaymentActivity.isActive());
  }

  @Test
  public void aSwipeMovesToCancelWhichEndsThePaymentUnpaid() {
    int order = Phones.requestId(sent(), "order");
    // Result 2 with no body also leads to the retry screen.
    Phones.answer(tv, order, 2, 25456, null);
    assertEquals(title(R.string.bravoro_sbrc_payment_retry), screen());

    // A swipe with angle 0 and state 3 (end) moves focus to Cancel, so the tap ends the payment
    // with code 4.
    Phones.swipe(tv, phone, 300, 600, 0f, 3);
    settle();
    Phones.tap(tv, phone, 10, 10);
    settle();

    assertEquals(4, purchase.code);
    assertTrue(window.get().isFinishing());
    window.destroy();
    assertSame(session, tv.getSession());
  }

  @Test
  public void aLateConfirmOfACancelledPaymentLeavesTheNextOneUnpaid() {
    // The order is taken and the confirm id kept, to be answered late.
    Phones.answer(tv, Phones.requestId(sent(), "order"), 0, 25456, ORDER);
    int confirm = Phones.requestId(sent(), "confirm");
    // Cancelled on the TV while the phone still shows the confirm.
    window.get().onBackPressed();
    Phones.swipe(tv, phone, 300, 600, 0f, 3);
    settle();
    Phones.tap(tv, phone, 10, 10);
    settle();
    assertEquals(4, purchase.code);
    window.destroy();

    Purchase next = new Purchase();
    SbrcClient.INSTANCE.request(phone, next);
    window = Robolectric.buildActivity(PaymentActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    // The old confirm is answered after a new order has started; it must not count for the new
    // one, which stays pending and unanswered.
    Phones.answer(tv, confirm, 0, 25456, ORDER);
    assertEquals(title(R.string.bravoro_sbrc_payment_pending)
        + " | Gold pack | 100 coins | \u00a512.50", screen());
    assertEquals(-1, next.code);
  }

  @Test
  public void aSwipeAndATapBeforeTheWindowHasAViewLeaveItOnThePendingScreen() {
    // The next window is built only after the swipe and tap, so they arrive while it has no view
    // and must have no effect.
    window.destroy();
    Purchase next = new Purchase();
    SbrcClient.INSTANCE.request(phone, next);
    Phones.swipe(tv, phone, 300, 600, 0f, 3);
    Phones.tap(tv, phone, 10, 10);
    window = Robolectric.buildActivity(PaymentActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    assertEquals(title(R.string.bravoro_sbrc_payment_pending)
        + " | Gold pack | 100 coins | \u00a512.50", screen());
  }

  @Test
  public void anOrderTheAppCannotAnswerShowsFailed() {
    // Result 7 with a text body: the window shows failed and the app gets code 7 with that text as
    // errMsg.
    Phones.answer(tv, Phones.requestId(sent(), "order"), 7, 28528,
        "no wallet".getBytes(StandardCharsets.UTF_8));
    assertEquals(title(R.string.bravoro_sbrc_payment_failed), screen());
    assertEquals(7, purchase.code);
    assertEquals("no wallet", purchase.order.errMsg);
  }
}
