package com.jallaren.antivirus.ui;

import android.app.ListActivity;

/**
 * Base of the app's list screens.
 */
public class BaseListActivity extends ListActivity {
}
