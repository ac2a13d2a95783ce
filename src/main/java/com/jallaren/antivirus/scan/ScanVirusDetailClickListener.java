/*
 * Forwards the button click to removeVirus on the owning ScanVirusDetail; the clicked view is
 * ignored.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

/**
 * 病毒隔离  按钮监听
 */
class ScanVirusDetailClickListener implements View.OnClickListener {
    final ScanVirusDetail detail;

    ScanVirusDetailClickListener(ScanVirusDetail virusDetail) {
        this.detail = virusDetail;
    }

    @Override
    public void onClick(View arg0) {
        detail.removeVirus();
    }
}
