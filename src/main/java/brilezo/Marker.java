/*
 * Empty interface that declares no methods for implementers.
 */
package brilezo;

public interface Marker {

}
