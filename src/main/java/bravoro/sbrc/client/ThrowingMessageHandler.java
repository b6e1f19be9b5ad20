/*
 * Payment request subclass whose handler throws an unchecked RuntimeException on every callback,
 * whatever status or order it receives.
 */
package bravoro.sbrc.client;

import bravoro.sbrc.Order;
import bravoro.sbrc.PaymentRequest;

public final class ThrowingMessageHandler extends PaymentRequest {

    public ThrowingMessageHandler(String request) {
        super(request);
    }

    @Override
    protected final void handle(int status, Order data) {
        throw new RuntimeException();
    }
}
