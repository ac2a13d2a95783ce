/*
 * Holds one mutable static int, starting at 1, shared across the process.
 */
package com.jallaren.antivirus.settings;

public final class CommonConstants {
    public static int value = 1;
}
