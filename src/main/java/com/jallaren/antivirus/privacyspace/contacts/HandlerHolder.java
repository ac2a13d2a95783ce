/*
 * Pairs an Android Handler with an int message code. Two holders count as equal when their targets
 * are equal and their codes match.
 */
package com.jallaren.antivirus.privacyspace.contacts;

import android.os.Handler;

public class HandlerHolder {
	private int what;
	private Handler target;

	public HandlerHolder(int what, Handler target) {
		super();
		this.setWhat(what);
		this.setTarget(target);
	}

	public Handler getTarget() {
		return target;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public void setTarget(Handler target) {
		this.target = target;
	}

	public int getWhat() {
		return what;
	}

	/**
	 * The same instance returns true at once. Otherwise the other object must be exactly this
	 * class, not a subclass.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (obj != this) {
			if (obj == null || getClass() != obj.getClass()) {
				result = false;
			} else {
				HandlerHolder holder = (HandlerHolder) obj;
				if (!holder.getTarget().equals(getTarget())
						|| holder.getWhat() != getWhat())
					result = false;
			}
		}

		return result;
	}
}
