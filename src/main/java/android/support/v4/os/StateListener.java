/*
 * Receives integer state codes; the listeners shown act on states 0, 4 and 8.
 */
package android.support.v4.os;

public interface StateListener {
    void onStateChanged(int state);
}
