package com.jallaren.antivirus.account;

/**
 * state is the code given to startRequest. code is 8, 10 or 16 as sent by AccountProcessor.
 */
public interface ProgressListener {
	public void onStateChanged(int state, int code);
}
