/*
 * Analyzes a chain of LayoutWidgets along one orientation: starting at the head, it follows each
 * widget's outgoing anchor to the next widget and stops where the link is not mutual. In that
 * single walk it rebuilds the nextInChain and nextMatch links, counts widgets and match-constraint
 * widgets, records first and last visible and matching widgets, and gathers weights. compute runs
 * the walk at most once, and callers read the protected results afterwards.
 */
package android.support.v4.os;

import java.util.ArrayList;

public final class WidgetChain {
    // The chain's head widget
    protected LayoutWidget chainHead;

    // Counts and bounds of the chain's widgets
    protected int widgetCount;
    protected int matchCount;
    protected LayoutWidget firstVisible;
    protected LayoutWidget lastVisible;
    protected LayoutWidget firstMatch;
    protected LayoutWidget lastMatch;

    // useful info about the chain
    protected float totalWeight = 0;
    /**
     * Match-constraint widgets whose matchConstraints value is 0 or 3, in chain order; stays null
     * when none qualify.
     */
    protected ArrayList<LayoutWidget> weightedWidgets;
    /**
     * True only when both a positive and a negative weight were seen.
     */
    protected boolean hasWeights;
    /**
     * A weight of zero sets this flag too, not only a positive one.
     */
    protected boolean hasPositiveWeight;
    protected boolean hasNegativeWeight;

    // Whether the chain has already been analyzed
    private boolean computed;

    /**
     * The tail for a packed chain in orientation 0, otherwise the head.
     */
    protected LayoutWidget chainStart;
    protected LayoutWidget chainTail;

    private int mOrientation;

    private boolean packed = false;

    // ------------------------------------------------------------------------------------
    // Construction
    // ------------------------------------------------------------------------------------

    public WidgetChain(LayoutWidget widget, int orientation, boolean isPacked) {
        this.chainHead = widget;
        this.mOrientation = orientation;
        this.packed = isPacked;
    }

    // ------------------------------------------------------------------------------------
    // Analysis
    // ------------------------------------------------------------------------------------

    /**
     * Compute all the info about a chain in a single pass
     * Populate:
     * widgetCount, matchCount
     * firstVisible, lastVisible, firstMatch, lastMatch
     * weightedWidgets, totalWeight
     * chainStart, chainTail
     */
    private void buildChain() {
        // anchors are stored in pairs per orientation
        final int offset = mOrientation * 2;
        // Example: orientation 1 reads anchors[2] for the incoming link and anchors[3] for the
        // outgoing one.
        final int nextOffset = offset + 1;

        LayoutWidget previousWidget = this.chainHead;
        LayoutWidget widget = this.chainHead;
        boolean done = false;
        while (!done) {
            widgetCount++;
            // Links from an earlier analysis are cleared before this pass sets them again.
            widget.nextInChain[mOrientation] = null;
            widget.nextMatch[mOrientation] = null;

            // Widgets with visibility 8 still add to widgetCount and nextInChain but never become
            // first or last visible or join the match list.
            if (widget.getVisibility() != 8) {
                if (firstVisible == null)
                    firstVisible = widget;
                lastVisible = widget;

                // Only MATCH_CONSTRAINT widgets with a matchConstraints value of 0, 3 or 2 count
                // as matches; value 2 is counted but never weighted.
                if (widget.dimensionBehaviors[mOrientation]
                        == LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT
                        && (widget.matchConstraints[mOrientation] == 0
                        || widget.matchConstraints[mOrientation] == 3
                        || widget.matchConstraints[mOrientation] == 2)) {

                    matchCount++;
                    float weight = widget.weights[mOrientation];
                    // Only positive weights add to totalWeight; example: weighted widgets of 2 and
                    // -1 give totalWeight 2 but set both flags, so hasWeights is true.
                    if (weight > 0) {
                        totalWeight += widget.weights[mOrientation];
                    }

                    if (isWeightedCandidate(widget, mOrientation)) {
                        if (weight < 0) {
                            hasNegativeWeight = true;
                        } else {
                            hasPositiveWeight = true;
                        }

                        if (weightedWidgets == null)
                            weightedWidgets = new ArrayList<>();
                        weightedWidgets.add(widget);
                    }
                    if (firstMatch == null) {
                        firstMatch = widget;
                    }
                    // Threads the nextMatch list through match widgets only, skipping the others.
                    if (lastMatch != null) {
                        lastMatch.nextMatch[mOrientation] = widget;
                    }
                    lastMatch = widget;

                }
            }

            // Skipped on the first pass, where both refer to the head, so the head never links to
            // itself.
            if (previousWidget != widget) {
                previousWidget.nextInChain[mOrientation] = widget;
            }

            final ConnectionAnchor next = widget.anchors[nextOffset].target;
            LayoutWidget nextWidget = null;
            if (next != null) {
                nextWidget = next.owner;
                // The next widget is accepted only if its incoming anchor targets this widget, so
                // a one-way connection ends the chain.
                if (nextWidget.anchors[offset].target == null
                        || nextWidget.anchors[offset].target.owner != widget) {
                    nextWidget = null;
                }
            }

            if (nextWidget != null) {
                previousWidget = widget;
                widget = nextWidget;
            } else {
                done = true;
            }
        }

        // The walk ends on the last accepted widget, which becomes the tail.
        this.chainTail = widget;
        if (this.mOrientation == 0 && packed) {
            this.chainStart = this.chainTail;
        } else {
            this.chainStart = this.chainHead;
        }
        this.hasWeights = hasPositiveWeight && hasNegativeWeight;

    }

    // ------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------

    /**
     * Given a widget and an orientation return true if the widget is a weighted candidate
     *
     * @return true if the widget is a weighted candidate
     */
    private static boolean isWeightedCandidate(LayoutWidget widget, int orientation) {
        // Same test as the match check in buildChain, except that matchConstraints value 2 is
        // excluded.
        return widget.getVisibility() != 8
                && widget.dimensionBehaviors[orientation]
                == LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT
                && (widget.matchConstraints[orientation] == 0
                || widget.matchConstraints[orientation] == 3);
    }

    // ------------------------------------------------------------------------------------
    // Functional methods
    // ------------------------------------------------------------------------------------

    /**
     * Main call of the WidgetChain, this analyzes the chain once
     */
    public final void compute() {
        // Guards against a second walk: counters and totalWeight are never reset, so rebuilding
        // would double them.
        if (!computed) {
            buildChain();
        }
        computed = true;
    }
}
