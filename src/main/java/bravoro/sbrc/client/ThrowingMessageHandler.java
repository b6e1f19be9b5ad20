package bravoro.sbrc.client;

import bravoro.sbrc.PaymentRequest;

public final class ThrowingMessageHandler extends PaymentRequest {

    public ThrowingMessageHandler(String request) {
        super(request);
    }

    /**
     * Any status delivered here throws an unchecked RuntimeException without a message.
     */
    @Override
    protected final void handle(int status, Object data) {
        throw new RuntimeException();
    }
}
