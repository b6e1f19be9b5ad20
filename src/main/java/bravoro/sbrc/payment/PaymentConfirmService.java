/*
 * Session wrapper registered while the payment window is open. adjustResult turns results for the
 * pending request, or for the id held in pendingResult, into window states via
 * PaymentActivity.setState and decides which request id to return. Input goes to an
 * OrientationService, and the stored query is parsed again whenever the confirmation is resent or
 * cancelled by the window's buttons.
 */
package bravoro.sbrc.payment;

import android.os.RemoteException;

import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.client.ThrowingMessageHandler;
import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.MiniService;
import bravoro.sbrc.miniservices.SessionFactory;
import bravoro.sbrc.miniservices.ServiceWrapper;
import bravoro.sbrc.miniservices.WrappedService;

/**
 * A service wrapper active while the payment window is shown.
 *
 * adjustResult maps the results of the pending payment request to states of the payment window.
 * dispatch does not route any request.
 */
public final class PaymentConfirmService extends ServiceWrapper {
    private final SbrcServiceCallback callback;
    private final long requestId;
    private final long sessionId;
    private final String query;

    public PaymentConfirmService(SessionFactory wrapped, SbrcServiceCallback callback, long requestId,
            long sessionId, String query) {
        super(wrapped);

        this.callback = callback;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.query = query;
    }

    @Override
    protected final int adjustResult(BaseServiceNative service, int requestId, int result) {
        int state;
        int newRequestId = requestId;

        // With pendingRequest 7, adjustResult(s, 7, 0) resends the confirmation, shows confirming
        // and returns -1; results 1 or 2 show retry and return -1; any other result shows failed
        // and returns 7 unchanged.
        if (newRequestId == PaymentActivity.pendingRequest) {
            switch (result) {
                case 0:
                    retryPaymentConfirm(service);
                    newRequestId = -1;
                    state = 5; // confirming
                    break;

                case 1:
                case 2:
                    newRequestId = -1;
                    state = 6; // retry
                    break;

                default:
                    state = 3; // failed
                    break;
            }
        } else if (newRequestId == PaymentActivity.pendingResult) {
            switch (result) {
                case 0:
                    newRequestId = PaymentActivity.pendingRequest;
                    state = 2; // successful
                    break;

                default:
                    newRequestId = -1;
                    state = 6; // retry
                    break;
            }
        } else {
            // Results for unrelated requests pass through without touching the window.
            return newRequestId;
        }

        PaymentActivity.setState(state);
        return newRequestId;
    }

    @Override
    protected final WrappedService wrapService(MiniService service) {
        return new OrientationService(service);
    }

    @Override
    protected final boolean dispatch(SbrcServiceCallback callback, long requestId, long sessionId,
            String data) {
        return false;
    }

    @Override
    protected final int getPriorityValue() {
        return 34;
    }

    public final void cancelPaymentConfirm(BaseServiceNative service) {
        // Answers the pending request asynchronously, tagged with the request and session ids this
        // session was created with.
        service.reportAsyncResponse(PaymentActivity.pendingRequest, 4, 25456, null,
                requestId, sessionId);
    }

    public final void retryPaymentConfirm(BaseServiceNative service) {
        // The merchant, amount and subject for the resend are parsed again from the stored query.
        ThrowingMessageHandler handler = new ThrowingMessageHandler(query);

        try {
            service.requestPaymentConfirm(
                    callback, requestId, sessionId, 5000L, handler.getMerchantId(), handler.getAmount(),
                    PaymentActivity.pendingRequest, handler.getSubject());
        } catch (RemoteException ex) {
            // A failed remote call hands the callback to the service's dead-callback handling
            // instead of throwing.
            service.handleDeadCallback(callback);
        }
    }
}
