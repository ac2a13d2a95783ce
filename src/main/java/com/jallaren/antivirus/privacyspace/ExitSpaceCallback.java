/*
 * Action callback that passes the handler's context to ExitSpaceHandler.handleExit when it is
 * triggered.
 */
package com.jallaren.antivirus.privacyspace;

class ExitSpaceCallback implements ActionCallback {
    final ExitSpaceHandler handler;

    ExitSpaceCallback(ExitSpaceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAction() {
        ExitSpaceHandler.handleExit(this.handler.context);
    }
}
