/*
 * Holds one boolean flag, which stays false until setEnabled changes it.
 */
package com.jallaren.antivirus.privacyspace;

public class ToggleState {
    private boolean enabled = false;

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
