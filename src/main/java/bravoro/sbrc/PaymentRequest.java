package bravoro.sbrc;

import android.net.Uri;
import android.os.RemoteException;

/**
 * Represents a request for payment.
 */
public abstract class PaymentRequest extends Dispatcher<Order> {
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * An opaque query string. The value includes dynamic strings encoded with
	 * {@code merchantId}, {@code subject}, {@code remarks} and
	 * {@code merchantOrderNo}.
	 */
	public final String query;

	private final String merchantOrderNo;

	private final String remarks;

	private final String subject;

	private final long merchantId;

	private final long amountCents;

	/**
	 * Constructs a payment request from a raw query string.
	 * 
	 * @param query	an URL-encoded query string like "key1=value&key2=value2".
	 */
	public PaymentRequest(String query) {
		this.query = query;
		// Uri.parse needs a full URI before getQueryParameter works, so the raw query is placed
		// behind a placeholder host. Values come back decoded.
		Uri uri = Uri.parse("http://www.example.com/?" + query);
		if (uri.getQueryParameter("merchantId") == null)
			throw new IllegalArgumentException("'merchantId' is missing");
		// A malformed number throws NumberFormatException, which is itself an
		// IllegalArgumentException.
		merchantId = Long.parseLong(uri.getQueryParameter("merchantId"));
		
		String amountStr = uri.getQueryParameter("amount");
		if (amountStr == null)
			throw new IllegalArgumentException("'amount' is missing");
		amountCents = parseAmount(amountStr);

		subject = uri.getQueryParameter("subject");
		if (subject == null)
			throw new IllegalArgumentException("'subject' is missing");
		// The signature is only required to be present. It is never stored and goes to the service
		// inside query.
		if (uri.getQueryParameter("signature") == null)
			throw new IllegalArgumentException("'signature' is missing");
		
		// Optional fields stay null when absent.
		remarks = uri.getQueryParameter("remarks");
		merchantOrderNo = uri.getQueryParameter("merchantOrderNo");
	}
	
	/* package */ static final long parseAmount(String s) {
		// Turns a decimal string into cents, keeping at most two fraction digits without rounding.
		// For example "12" gives 1200, "12.5" gives 1250 and "12.345" gives 1234. If a parse
		// fails, whatever was added up before it is kept. A negative result is returned as 0.
		if (s == null) return 0;
		long cents = 0;
		try {
			int dot = s.indexOf('.');
			int length = s.length();
			if (dot < 0) {
				cents = Long.parseLong(s, 10) * 100l;
			} else {
				cents = Long.parseLong(s.substring(0, dot), 10) * 100l;
				switch (length - dot) {
				case 1:
				case 0:
					break;
				case 2:
					cents += (s.charAt(dot + 1) - '0') * 10l;
					break;
				default:
					cents += Long.parseLong(s.substring(dot + 1, dot + 3));
				}
			}
		} catch (NumberFormatException e) {
		}
		return Math.max(0, cents);
	}
	
	public static final void formatAmount(StringBuilder out, long cents) {
		// For example 1205 cents prints as "12.05".
		out.append(cents / 100);
		out.append('.');
		out.append(String.format("%02d", (cents % 100)));
	}
	
	/* package */ @Override final int dispatch(long msb, long lsb, long expiry,
			SbrcService service, SbrcServiceCallback stub) throws RemoteException {
		// Sends the raw query unchanged, not the parsed fields.
		return service.requestPaymentOrder(stub, msb, lsb, expiry, query);
	}

	/** Gets the amount of the transaction in cents. */
	public final long getAmount() {
		return amountCents;
	}

	/** Gets the human-readable subject of the order. */
	public final String getSubject() {
		return subject;
	}

	/** Optional. Gets the human-readable remarks of the order or null. */
	public final String getRemarks() {
		return remarks;
	}

	/**
	 * Optional. Gets the private order ID of the merchant or null. This field
	 * is a carbon copy of the {@code merchantOrderNo} query parameter.
	 */
	public final String getMerchantOrderNo() {
		return merchantOrderNo;
	}

	/** Gets the private merchant ID of the payment request. */
	public final long getMerchantId() {
		return merchantId;
	}
}
