/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package com.jallaren.antivirus.privatesoft;

class PrivacyPlaceholder
{

}
