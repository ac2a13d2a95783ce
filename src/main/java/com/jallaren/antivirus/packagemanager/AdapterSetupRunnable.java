package com.jallaren.antivirus.packagemanager;

class AdapterSetupRunnable implements Runnable {
	final AppListLoader owner;

	@Override
	public void run() {
		// A new adapter over the current appList and checkedList replaces the old one.
		this.owner.activity.listAdapter = new PackageListAdapter2(this.owner.activity,
				this.owner.activity.appList, this.owner.activity.checkedList);
		this.owner.activity.setListAdapter(this.owner.activity.listAdapter);
	}

	AdapterSetupRunnable(final AppListLoader owner) {
		this.owner = owner;
	}
}
