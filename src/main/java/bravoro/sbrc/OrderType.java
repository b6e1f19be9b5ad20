/*
 * Maps the order type strings CREDIT, PROP and VIP to constants; fromCode needs an exact match and
 * returns null otherwise.
 */
package bravoro.sbrc;

public enum OrderType {
	kCredit("CREDIT"),
	kProp("PROP"),
	kVip("VIP");
	
	final String code;
	
	private OrderType(String code) {
		this.code = code;
	}
	
	public static final OrderType fromCode(String s) {
		if (kCredit.code.equals(s)) {
			return kCredit;
		} else if (kProp.code.equals(s)) {
			return kProp;
		} else if (kVip.code.equals(s)) {
			return kVip;
		} else {
			return null;
		}
	}
	
	@Override public final String toString() {
		return code;
	}
}
