package com.jallaren.antivirus.packagemanager;

class AdapterSetupRunnable implements Runnable {
	final BootAppsLoader owner;

	@Override
	public void run() {
		// A new adapter over the current bootApps replaces the old one.
		this.owner.activity.adapter = new AutobootListAdapter(this.owner.activity,
				this.owner.activity, this.owner.activity.bootApps);
		this.owner.activity.setListAdapter(this.owner.activity.adapter);
	}

	AdapterSetupRunnable(final BootAppsLoader owner) {
		this.owner = owner;
	}
}
