// Stand-in for the Zong carrier-billing SDK payment flow base (brilezo.PaymentFlow), which is not available.
package brilezo;

public abstract class PaymentFlow {

	private final Integer flowId;
	private final String endpoint;

	public PaymentFlow(Integer flowId, String endpoint) {
		this.flowId = flowId;
		this.endpoint = endpoint;
	}

	public abstract String resolvePinCode(boolean sandBoxEnabled, String pinCode);

	/**
	 * The stand-in receives no operator message, so there is no PIN code to read.
	 */
	protected String parsePinCode() {
		return null;
	}
}
