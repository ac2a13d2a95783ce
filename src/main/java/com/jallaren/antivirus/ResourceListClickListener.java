/*
 * Opens the resource list screen when the dialog button is pressed, passing in the mIsAm extra the
 * result of CommonUtils.isSupported for the current activity.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.antivirus.common.CommonUtils;

class ResourceListClickListener implements DialogInterface.OnClickListener {

    private final MainPage owner;

    ResourceListClickListener(MainPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mIntent = new Intent();
        mIntent.setClass(owner.activity, ResourceListActivity.class);
        mIntent.putExtra("mIsAm", CommonUtils.isSupported(owner.activity));
        owner.activity.startActivity(mIntent);
    }
}
