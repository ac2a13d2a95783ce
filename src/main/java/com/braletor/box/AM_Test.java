package com.braletor.box;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.braletor.box.util.ResourceLookup;

import unnamed.AmToggleClickListener;

/**
 * Hosts an ExchangeViewManager page. skipReload is true after create, stop and destroy, so only a
 * resume that follows none of these can trigger a reload.
 */
public class AM_Test extends Activity {
    public ExchangeViewManager exchangeViewManager;
    public boolean skipReload = true;

    public void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        // The constructor already starts a load thread, so onCreate does not call reloadData.
        exchangeViewManager = new ExchangeViewManager(this, true);
        View pageView = inflater.inflate(ResourceLookup.getResourceId(this, "layout", "plix_main"), null);
        View rootView = exchangeViewManager.buildView(this, pageView, 0);
        setContentView(rootView);
        Button connectButton = (Button) pageView.findViewById(ResourceLookup.getResourceId(this, "id", "plix_connect"));
        connectButton.setOnClickListener(new AmToggleClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        skipReload = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        skipReload = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload only when resuming without having been stopped and no item list exists
        if(!skipReload && ExchangeViewManager.getItems() == null) {
            exchangeViewManager.reloadData();
        }
        skipReload = false;
        // Runs on every resume. It does nothing until a reply has created the shared adapter.
        exchangeViewManager.refreshAdapter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        skipReload = true;
    }
}
