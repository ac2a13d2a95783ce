/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jallaren.antivirus;

class PlaceholderHolder {}
