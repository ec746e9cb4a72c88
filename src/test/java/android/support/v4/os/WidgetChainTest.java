/*
 * Plain JUnit checks of WidgetChain, which walks from a head widget along widgets joined anchor to
 * anchor in one orientation. The chain records counts, the first and last visible and match
 * widgets, links on each widget, weight totals, and where the chain starts and ends. w builds a
 * widget and link joins a row of them both ways.
 */
package android.support.v4.os;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class WidgetChainTest {

    // match < 0: fixed size
    private static LayoutWidget w(int o, int match, float weight, int visibility) {
        LayoutWidget w = new LayoutWidget();
        if (match >= 0) {
            w.dimensionBehaviors[o] = LayoutWidget.DimensionBehavior.MATCH_CONSTRAINT;
            w.matchConstraints[o] = match;
            w.weights[o] = weight;
        }
        w.visibility = visibility;
        return w;
    }

    private static void link(int o, LayoutWidget... ws) {
        for (int i = 0; i + 1 < ws.length; i++) {
            // Each widget's anchor o * 2 + 1 targets the next widget's anchor o * 2 and the
            // reverse is set too, so each pair points both ways.
            ws[i].anchors[o * 2 + 1].target = ws[i + 1].anchors[o * 2];
            ws[i + 1].anchors[o * 2].target = ws[i].anchors[o * 2 + 1];
        }
    }

    @Test
    public void packedHorizontalChain() {
        LayoutWidget a = w(0, -1, 0, 0), b = w(0, 0, 5, 8), c = w(0, 0, 2, 0), d = w(0, 2, 4, 0),
                e = w(0, 3, -1, 0), f = w(0, -1, 0, 0), g = w(0, 0, 1, 0);
        link(0, a, b, c, d, e, f);
        // f points on to g, but g does not point back
        f.anchors[1].target = g.anchors[0];
        f.nextInChain[0] = g;
        WidgetChain ch = new WidgetChain(a, 0, true);
        ch.compute();
        // A second compute gives the same results as the first, so compute starts its counts over.
        ch.compute();
        // g is left out because it does not point back, giving six widgets; b, with visibility 8,
        // is not among the three match widgets c, d and e.
        assertEquals(6, ch.widgetCount);
        assertEquals(3, ch.matchCount);
        assertSame(a, ch.firstVisible);
        assertSame(f, ch.lastVisible);
        assertSame(c, ch.firstMatch);
        assertSame(e, ch.lastMatch);
        assertSame(d, c.nextMatch[0]);
        assertSame(e, d.nextMatch[0]);
        assertNull(e.nextMatch[0]);
        assertSame(b, a.nextInChain[0]);
        assertSame(f, e.nextInChain[0]);
        // compute clears f's forward pointer to g.
        assertNull(f.nextInChain[0]);
        // The expected weight total is 6, with c and e as the weighted widgets, and weights of
        // both signs are present.
        assertEquals(6f, ch.totalWeight, 0f);
        assertEquals(Arrays.asList(c, e), ch.weightedWidgets);
        assertTrue(ch.hasPositiveWeight && ch.hasNegativeWeight && ch.hasWeights);
        assertSame(f, ch.chainTail);
        // In this packed horizontal chain, both the tail and the start are f.
        assertSame(f, ch.chainStart);
    }

    @Test
    public void verticalOrUnpackedStartsAtHead() {
        LayoutWidget x = w(1, 0, 1, 0), y = w(1, 3, 0, 0);
        link(0, x, y);
        link(1, x, y);
        WidgetChain v = new WidgetChain(x, 1, true), h = new WidgetChain(x, 0, false);
        v.compute();
        h.compute();
        assertEquals(2, v.matchCount);
        assertTrue(v.hasPositiveWeight);
        assertFalse(v.hasNegativeWeight || v.hasWeights);
        for (WidgetChain ch : new WidgetChain[] {v, h}) {
            assertSame(y, ch.chainTail);
            // For a vertical or unpacked chain, the start is the head x and the tail is y.
            assertSame(x, ch.chainStart);
        }
    }
}
