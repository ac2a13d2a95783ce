/*
 * Callback taking a pressed character and an int index.
 */
package com.jallaren.antivirus.privacyspace;

public interface KeyInputListener {

	void onKeyPressed(char newChar, int numIndex);
	
}
