/*
 * Key input listener that forwards each pressed letter to the contact screen's showLetter and
 * ignores the array index it is given.
 */
package com.jallaren.antivirus.privacyspace;

class ImportContactKeyListener implements
        KeyInputListener {
    final ImportPrivateContact contact ;
    ImportContactKeyListener(ImportPrivateContact contact) {
        this.contact = contact ;
    }
    @Override
    public void onKeyPressed(char letter, int arrayIndex) {
        contact.showLetter(letter);
    }
}
