/*
 * Plain data holder for one log entry; LogAdapter maps type to a title and an icon.
 */
package com.jallaren.antivirus.log;

public class LogRecord {

	public String title;
	public String time;
	public String summary;
	public String extra;
	public int type;
}
