/*
 * Click handler that finishes the owning NewPrivateContact activity, whichever view was clicked.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final NewPrivateContact owner;

    FinishClickListener(NewPrivateContact owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.finish();
    }
}
