package android.support.v4.os;

/**
 * One widget of a constraint chain, with its per-orientation chain links, sizing data and
 * anchors. Index 0 is horizontal and 1 vertical.
 */
public class LayoutWidget {

    /**
     * How a widget is sized along one orientation.
     */
    public enum DimensionBehavior {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }

    // next widget of the chain, per orientation
    LayoutWidget[] nextInChain = new LayoutWidget[2];
    // next match-constraint widget of the chain, per orientation
    LayoutWidget[] nextMatch = new LayoutWidget[2];
    DimensionBehavior[] dimensionBehaviors = {DimensionBehavior.FIXED, DimensionBehavior.FIXED};
    int[] matchConstraints = new int[2];
    float[] weights = new float[2];
    // start and end anchor for each orientation: horizontal 0 and 1, vertical 2 and 3
    ConnectionAnchor[] anchors = {new ConnectionAnchor(this), new ConnectionAnchor(this),
            new ConnectionAnchor(this), new ConnectionAnchor(this)};
    // 8 (View.GONE) leaves the widget out of a chain's visible bounds
    int visibility = 0;

    public int getVisibility() {
        return visibility;
    }
}
