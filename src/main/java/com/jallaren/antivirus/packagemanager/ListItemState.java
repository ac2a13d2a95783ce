package com.jallaren.antivirus.packagemanager;

/**
 * ListItemState - Holds a selection flag and a position.
 */
class ListItemState {
    /**
     * Both fields start at the Java defaults, 0 and false, and nothing here checks them.
     */
    int position;

    boolean selected;
}
