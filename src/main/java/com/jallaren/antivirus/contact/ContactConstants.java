/*
 * Empty package-private class; it declares no fields, constants or methods.
 */
package com.jallaren.antivirus.contact;

class ContactConstants {
}
