package android.support.v4.os;

/**
 * One side of a widget, optionally connected to an anchor of another widget.
 */
public final class ConnectionAnchor {

    final LayoutWidget owner;
    // the anchor this one connects to, or null
    ConnectionAnchor target;

    public ConnectionAnchor(LayoutWidget owner) {
        this.owner = owner;
    }
}
