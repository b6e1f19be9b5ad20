/*
 * Maps payment method names by exact, case-sensitive match; any other name, including null, gives
 * kOther.
 */
package bravoro.sbrc;

public enum PaymentMethod {
	k910app, kAlipay, kWeChat, kOther;
	public static final PaymentMethod fromName(String name) {
		if ("SHOUMENG".equals(name)) {
			return k910app;
		} else if ("ALIPAY".equals(name)) {
			return kAlipay;
		} else if ("WECHAT".equals(name)) {
			return kWeChat;
		} else {
			return kOther;
		}
	}
}
