/*
 * Pairs a name with an int; the package-private fields can be read only inside this package.
 */
package com.jallaren.antivirus.settings;

public class NameValue {
	int value;
	String name;
	public NameValue(String name,int value){
		this.value = value;
		this.name = name;
	}
}
