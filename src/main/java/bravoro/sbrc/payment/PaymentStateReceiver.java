package bravoro.sbrc.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the payment window's state broadcast (PaymentActivity.setState) and redraws the window
 * for the new state.
 */
final class PaymentStateReceiver extends BroadcastReceiver {
  private final PaymentActivity activity;

  PaymentStateReceiver(PaymentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.updateView();
  }
}
