package bravoro.sbrc.payment;

import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;
import bravoro.sbrc.miniservices.MiniService;
import bravoro.sbrc.miniservices.WrappedService;

/**
 * Translates swipes into focus moves on the payment screen, taking the rotation into account, and
 * taps into a click on the focused button.
 */
public final class OrientationService extends WrappedService {
    /**
     * Only focus moves and clicks reach the payment window, and each one is sent through
     * PaymentActivity.setState.
     */
    OrientationService(MiniService wrapped) {
        super(wrapped);

        // no gesture.
        setGestureTracker(null);
    }

    @Override
    public final void onSwipeEvent(SwipeEvent swipe) {
        // Without rotation only 0 and 180 act. When rotated only 90 and 270 act. Any other
        // direction is ignored.
        boolean reverse = isRotated();

        switch (swipe.getDirection()) {
            case 0:
                if (!reverse) PaymentActivity.setState(8); // move focus right
                break;

            case 90:
                if (reverse) PaymentActivity.setState(8); // move focus right
                break;

            case 180:
                if (!reverse) PaymentActivity.setState(7); // move focus left
                break;

            case 270:
                if (reverse) PaymentActivity.setState(7); // move focus left
                break;
        }

    }

    /**
     * Taps click whether or not the screen is rotated.
     */
    @Override
    public final void onTapEvent(TapEvent tap) {
        // click the focused button
        PaymentActivity.setState(4);
    }

    @Override
    protected final boolean isReady() {
        return true;
    }
}
