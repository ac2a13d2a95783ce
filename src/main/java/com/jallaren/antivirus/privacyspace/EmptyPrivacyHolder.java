/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jallaren.antivirus.privacyspace;

class EmptyPrivacyHolder {

}
