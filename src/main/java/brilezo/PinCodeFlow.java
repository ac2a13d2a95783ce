/*
 * Payment flow whose pin code is built from the request's pin in sandbox mode, or parsed by the
 * parent flow in live mode.
 */
package brilezo;

import com.telnerix.android.engine.logging.Logger;

public class PinCodeFlow extends PaymentFlow {

    private static final String LOG_TAG = PinCodeFlow.class.getSimpleName();

    public PinCodeFlow(Integer flowId, String endpoint) {
        super(flowId, endpoint);
    }

    @Override
    public final String resolvePinCode(boolean sandBoxEnabled, String pinCode) {

        String simulatedPincode;

        // Sandbox input needs at least three characters. For example, 12345 gives 999345, and
        // 12300 (last three are 300, which contains 00) gives 999900. Live mode ignores the
        // argument.
        if (sandBoxEnabled) {
            String requestLastDigits = pinCode.substring(pinCode.length() - 3);

            if (requestLastDigits.contains("00")) {
                simulatedPincode = "9999"
                        + pinCode.substring(pinCode.length() - 2);
            } else {
                simulatedPincode = "999" + requestLastDigits;
            }

            Logger.debug(LOG_TAG, "FlowFR::Simulation mode pinCode generator");
        } else {
            simulatedPincode = parsePinCode();

            Logger.debug(LOG_TAG, "FlowFR::Live mode pinCode parsing");
        }

        return simulatedPincode;
    }
}
