/*
 * Keeps a list of HandlerHolder entries. On each notify call, it sends a message with that
 * holder's what code to every holder whose target Handler is not null; notifyObserversWith also
 * puts its int in arg1 and sets arg2 to 0.
 */
package com.jallaren.antivirus.privacyspace.contacts;

import java.util.Vector;

public class ContactObserverList {
	private Vector observers = new Vector();

	public ContactObserverList() {
	}

	public void notifyObserversWith(int object) {
		for (int i = 0; i < observers.size(); i++) {
			HandlerHolder holder = (HandlerHolder) observers.elementAt(i);
			if (holder.getTarget() != null) {
				holder.getTarget().sendMessage(
						holder.getTarget().obtainMessage(holder.getWhat(),
								object, 0));
			}
		}
	}

	public void addObserver(HandlerHolder holder) {
		observers.add(holder);
	}

	public void removeObserver(HandlerHolder holder) {
		observers.remove(holder);
	}

	public void notifyObservers() {
		for (int i = 0; i < observers.size(); i++) {
			HandlerHolder holder = (HandlerHolder) observers.elementAt(i);
			if (holder.getTarget() != null) {
				// sendMessage only queues the message, so observers react later on their handler's
				// thread.
				holder.getTarget().sendMessage(
						holder.getTarget().obtainMessage(holder.getWhat()));
			}
		}
	}
}
