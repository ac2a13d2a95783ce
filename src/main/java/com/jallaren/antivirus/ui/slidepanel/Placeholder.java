/*
 * Empty package-private class with no fields or methods.
 */
package com.jallaren.antivirus.ui.slidepanel;

class Placeholder {
}
