package bravoro.sbrc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an order of an transaction.
 */
public class Order {
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
	
	static {
		// Both order times are read as wall-clock times in this zone.
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	/** An unique ID of the order. */
	public final long orderId;

	/**
	 * A merchant-specific ID assigned by the client application in the payment
	 * request.
	 */
	public final String merchantOrderNo;

	/** Unique ID of the merchant in the system. */
	public final long merchantId;
	/** Amount of money payed in cents. */
	public final long amountCents;

	public final OrderType type;
	/** The platform which processed the order like Alipay or WeChat. */
	public final PaymentMethod paymentMethod;
	
	/** The time at which the order was recorded. */
	public final Date orderTime;
	
	/** The time at which the transaction completed. */
	public final Date completeTime;
	
	/** Human-readable subject of the transaction. */
	public final String subject;
	
	/** Optional, human-readable remarks of the transaction. */
	public final String remarks;
	
	/** Extra data of the order, or {@code null} if absent or malformed. */
	public final JSONObject extraData;
	public final String errMsg;

	private Order(long orderId, long merchantId, String merchantOrderNo, long amountCents, OrderType type, PaymentMethod paymentMethod,
			Date orderTime, Date completeTime, String subject, String remarks, JSONObject extraData, String errMsg) {
		this.orderId = orderId;
		this.merchantId = merchantId;
		this.merchantOrderNo = merchantOrderNo;
		this.amountCents = amountCents;
		this.type = type;
		this.paymentMethod = paymentMethod;
		this.orderTime = orderTime;
		this.completeTime = completeTime;
		this.subject = subject;
		this.remarks = remarks;
		this.extraData = extraData;
		this.errMsg = errMsg;
	}

	public static Order withError(String errMsg) {
		return new Order(0, 0, null, 0, null, null, null, null, null, null, null, errMsg);
	}

	/**
	 * Returns null only when data is not a JSON object. Absent strings become empty rather than
	 * null, and absent numbers become 0.
	 */
	public static Order parse(String data) {
		try {
			JSONObject jo = new JSONObject(data);
			long orderId = jo.optLong("orderId", 0);
			long merchantId = jo.optLong("merchantId", 0);
			String merchantOrderNo = jo.optString("merchantOrderNo");
			OrderType type = OrderType.fromCode(jo.optString("orderType"));
			long amountCents = PaymentRequest.parseAmount(jo.optString("amount"));
			String subject = jo.optString("subject");
			String remarks = jo.optString("remarks");
			String extraDataStr = jo.optString("extraData");
			JSONObject extraData = null;
			// optString never returns null, so this always runs. An empty or malformed value
			// leaves extraData null.
			if (extraDataStr != null) {
				try {
					extraData = new JSONObject(extraDataStr);
				} catch (JSONException e) {
				}
			}
			Date orderTime = null;
			try {
				// A missing time is parsed as an empty string and throws, leaving the field null.
				// DATE_FORMAT is one shared instance.
				orderTime = DATE_FORMAT.parse(jo.optString("orderTime"));
			} catch (ParseException e) {
			}
			// Never null: unknown names map to kOther.
			PaymentMethod paymentMethod = PaymentMethod.fromName(jo.optString("paymentMethod"));
			Date completeTime = null;
			try {
				completeTime = DATE_FORMAT.parse(jo.optString("completeTime"));
			} catch (ParseException e) {
			}
			String errMsg = jo.optString("errMsg");
			return new Order(orderId, merchantId, merchantOrderNo, amountCents, type, paymentMethod, orderTime, completeTime, subject, remarks, extraData, errMsg);
		} catch (JSONException e) {
		}
		return null;
	}
}
