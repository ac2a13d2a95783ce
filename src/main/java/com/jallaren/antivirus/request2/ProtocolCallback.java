package com.jallaren.antivirus.request2;

public interface ProtocolCallback {

	void notifyResult(int command, int result);

	/**
	 * Variant that also carries a size alongside the command and result.
	 */
	void notifyResultWithSize(int command, int result, int size);

}
