/*
 * Callback with one method, onAction, which takes no arguments and returns nothing.
 */
package com.jallaren.antivirus.privacyspace;

public interface ActionCallback {
    void onAction();
}
