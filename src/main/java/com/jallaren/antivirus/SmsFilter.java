/*
 * Contract for rules that decide whether an SMS is claimed, with or without a timestamp. It also
 * supplies a priority used to order the filters.
 */
package com.jallaren.antivirus;

public abstract interface SmsFilter
{
	public abstract boolean matches(long time, String phone, String body);

	public abstract boolean matches(String phone, String body);

	public abstract int getPriority();
}
