package com.jallaren.antivirus.privacyspace;

/**
 * Simple pair of a name and a count.
 */
final class NameCountPair {
    /**
     * Plain holder whose package-visible fields can change after construction.
     */
    String name;
    int count;

    public NameCountPair(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
