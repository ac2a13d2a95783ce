/*
 * Holds a string key and a string value, either of which may be null; the no-argument constructor
 * sets both to null.
 */
package brilezo;

public final class KeyValue {

    private String key;
    String value;

    public KeyValue() {
        this(null, null);
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }



    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
