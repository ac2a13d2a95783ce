/*
 * Dialog click handler that opens the vCard viewer through the restore screen, whatever button
 * index is passed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class CardRestoreViewerClickListener implements DialogInterface.OnClickListener {
    final CardRestoreDoing owner;

    CardRestoreViewerClickListener(CardRestoreDoing restore) {
        this.owner = restore;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.openVcardViewer();
    }
}
