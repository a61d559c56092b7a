/*
 * Stand-in for the Alipay / WeChat Pay payment services (their SDKs and billing backends), which
 * are not rebuilt here. pay() answers "unpaid" unless a test's own call to setPaid(true) said
 * otherwise; no main code calls setPaid.
 */
package pay;

public class PayService {
	private static boolean paid = false;

	/** Only tests call this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * @param channel "alipay" or "weixin"
	 * @return true if the order was paid
	 */
	public static boolean pay(String channel, String orderNo, double amount) {
		return paid;
	}
}
