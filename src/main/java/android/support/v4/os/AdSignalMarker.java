/*
 * Deprecated, empty marker interface; implementing types gain no methods.
 */
package android.support.v4.os;

@Deprecated
public interface AdSignalMarker {

}
