/*
 * Runs the activity's checkDisallowedUids off the UI thread; any exception it throws is caught and
 * dropped.
 */
package com.jallaren.antivirus.uninstall;

class DisallowedCheckThread extends Thread {
    
    final UninstallClickListener owner;
    
    DisallowedCheckThread(UninstallClickListener owner)
    {
        this.owner = owner;
    }
    
    public void run() {
        try {
        	owner.activity.checkDisallowedUids();
        } catch (Exception e) {
        }
    }
    
}
