/*
 * Shows the payment window and keeps its screen in step with the payment flow. startPayment stores
 * the service, registers a PaymentConfirmService session and launches the activity; later,
 * setState writes the shared static state and sends a package-scoped broadcast to the receiver
 * this activity registers in onCreate. updateView then swaps the inflated layout, or moves focus
 * or clicks for the input states. The static fields are shared with the services in this package,
 * and onDestroy hands the service back its previous session and clears them.
 */
package bravoro.sbrc.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bravoro.sbrc.PaymentRequest;
import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.client.ThrowingMessageHandler;
import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.SessionFactory;

public class PaymentActivity extends Activity {
  /**
   * Set by startPayment and cleared when the window closes, so at most one payment window is
   * started at a time.
   */
  private static boolean active = false;
  private static BaseServiceNative service = null;

  /**
   * Id of the payment request in flight; -1 means none. PaymentConfirmService compares incoming
   * results against this and pendingResult.
   */
  static int pendingRequest = -1;
  static int pendingResult = -1;

  // 1 pending, 2 successful, 3 failed, 4 click focused button, 5 confirming, 6 retry,
  // 7 move focus left, 8 move focus right
  private static int state = 1;
  private final StringBuilder priceText = new StringBuilder();
  private View contentView;
  private FrameLayout container;
  private CharSequence subject, detail;
  private boolean dismissable;
  private boolean confirming = false;

  private final BroadcastReceiver statusReceiver = new PaymentStateReceiver(this);

  public static void setPendingRequest(int pendingRequest) {
    PaymentActivity.pendingRequest = pendingRequest;
  }

  /**
   * Records the result only for the request now pending; with pendingRequest 7, completeRequest(7,
   * 3) sets pendingResult to 3 and completeRequest(8, 3) is ignored.
   */
  public static void completeRequest(int requestId, int result) {
    if (pendingRequest == requestId) {
      pendingResult = result;
    }
  }

  /**
   * Removing the old view first keeps the container at a single child, which getChildAt(0) relies
   * on; confirming is reset here, so updateView must set it after inflating.
   */
  private final void inflateLayout(String name) {
    if (contentView != null) {
      container.removeView(contentView);
    }

    // Make dialog box
    Resources resource = getResources();
    int layout = resource.getIdentifier(name, "layout", getPackageName());

    // Make the dialog visible
    getLayoutInflater().inflate(layout, container);
    contentView = container.getChildAt(0);
    confirming = false;
  }

  public static boolean startPayment(
      BaseServiceNative service,
      SbrcServiceCallback callback,
      long requestId,
      long sessionId,
      String data,
      SessionFactory wrapped) {
    // A second payment while one window is open is refused with false and leaves the first
    // untouched.
    if (active) {
      return false;
    }
    active = true;
    // Reset before the window starts so that it opens on the pending screen, and so that an
    // earlier payment's late answer is not taken as this one's.
    state = 1;
    pendingRequest = -1;
    pendingResult = -1;
    PaymentActivity.service = service;

    PaymentConfirmService wrappedService = new PaymentConfirmService(
        wrapped, callback, requestId, sessionId, data);
    // The confirm session wraps the factory until onDestroy re-registers its wrapped session.
    service.registerSession(wrappedService);

    Context context = service.getContext();
    Intent intent = new Intent(context, PaymentActivity.class);

    // NEW_TASK is needed because the activity is started from the service's context, not from an
    // activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    intent.putExtra("query", data);

    context.startActivity(intent);
    return true;
  }

  /**
   * Reads the stored service's context, so this may only be called between startPayment and
   * onDestroy.
   */
  public static void setState(int newState) {
    state = newState;

    Context context = service.getContext();

    Intent intent = new Intent("bravoro.sbrc.miniservices.PaymentWindowBroadcast");
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }

  public static boolean isActive() {
    return active;
  }

  /**
   * Updates texts on a screen.
   */
  private void updateTexts() {
    Resources resource = getResources();
    String packageName = getPackageName();
    TextView textView;

    // Only the pending and successful layouts are filled here, so those must contain these three
    // ids; findViewById returns null otherwise.
    textView = (TextView) contentView.findViewById(
        resource.getIdentifier("bravoro_sbrc_payment_subject", "id", packageName));
    textView.setText(subject);

    textView = (TextView) contentView.findViewById(
        resource.getIdentifier("bravoro_sbrc_payment_detail", "id", packageName));
    textView.setText(detail);

    textView = (TextView) contentView.findViewById(
        resource.getIdentifier("bravoro_sbrc_payment_price", "id", packageName));
    textView.setText(priceText);
  }

  /**
   * Update content view according to the state.
   */
  final void updateView() {
    switch (state) {
      case 1: // pending
        inflateLayout("bravoro_sbrc_payment_pending");
        dismissable = false;
        updateTexts();
        break;

      case 5: // confirming
        inflateLayout("bravoro_sbrc_payment_confirming");
        dismissable = false;
        confirming = true;
        break;

      case 6: // retry
        inflateLayout("bravoro_sbrc_payment_retry");
        dismissable = false;
        break;

      case 2: // successful
        inflateLayout("bravoro_sbrc_payment_successful");
        dismissable = true;
        updateTexts();
        break;

      case 3: // failed
        inflateLayout("bravoro_sbrc_payment_failed");
        dismissable = true;
        break;

      // Moves focus from the currently focused view to its nearest focusable neighbour in that
      // direction; nothing happens if no view has focus or there is no neighbour.
      case 7: // move focus left
      case 8: // move focus right
        View root, next;
        if ((root = contentView.findFocus()) != null &&
            (next = root.focusSearch(state == 7 ? View.FOCUS_LEFT : View.FOCUS_RIGHT)) != null) {
          next.requestFocus();
        }
        break;

      case 4: // click focused button
        // Clicks whatever view holds focus, which runs that button's click handler.
        if ((root = contentView.findFocus()) != null) {
          root.performClick();
        }
        break;
    }
  }

  public void cancelPaymentConfirm(View v) {
    if (service != null) {
      // The session is the PaymentConfirmService registered by startPayment; it reports the
      // cancellation before the window closes.
      PaymentConfirmService session = (PaymentConfirmService) service.getSession();
      session.cancelPaymentConfirm(service);

      active = false;
      finish();
    }
  }

  public void closeDialog(View v) {
    // Only the successful and failed screens can be closed; clearing dismissable first makes a
    // second click do nothing.
    if (dismissable) {
      dismissable = false;
      active = false;
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // On pending and retry screens back is ignored; on the confirming screen it returns to the
    // retry screen instead of closing.
    if (dismissable) {
      super.onBackPressed();
    } else if (confirming){
      // Back to the retry screen
      state = 6;
      updateView();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Listen for state changes.
    IntentFilter filter = new IntentFilter("bravoro.sbrc.miniservices.PaymentWindowBroadcast");
    registerReceiver(statusReceiver, filter);

    // Make layout
    FrameLayout layout = new FrameLayout(this);
    // Half-transparent black behind the dialog.
    layout.setBackgroundColor(0x80000000);
    setContentView(layout);

    // Create texts
    String query = getIntent().getExtras().getString("query");
    ThrowingMessageHandler handler = new ThrowingMessageHandler(query);
    subject = handler.getSubject();
    detail = handler.getRemarks();
    priceText.setLength(0);
    // The price is shown as a currency sign followed by the formatted amount from the query.
    priceText.append('\u00a5');
    PaymentRequest.formatAmount(priceText, handler.getAmount());

    // Update view
    contentView = null;
    container = layout;
    dismissable = false;
    // A focus move or click that came before the window had a view has nothing to act on, so the
    // window opens on the pending screen.
    if (state == 4 || state == 7 || state == 8) {
      state = 1;
    }
    updateView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    active = false;
    unregisterReceiver(statusReceiver);
    // Gives the native service back the session that the confirm session wrapped, undoing the
    // registration in startPayment.
    if (service != null) {
      PaymentConfirmService wrapped = (PaymentConfirmService) service.getSession();
      service.registerSession(wrapped.getWrapped());
      service = null;
    }

    container = null;
    contentView = null;
    detail = null;
    subject = null;
  }

  public void retryPaymentConfirm(View v) {
    if (service != null) {
      PaymentConfirmService session = (PaymentConfirmService) service.getSession();
      session.retryPaymentConfirm(service);

      // After resending the request the window shows the confirming screen.
      state = 5;
      updateView();
    }
  }
}
