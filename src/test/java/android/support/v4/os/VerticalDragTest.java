/*
 * Robolectric tests of two touch listeners that turn vertical touch sequences into tap, drag
 * start, drag and swipe callbacks. Each callback writes a letter, and drags also write their y,
 * into a shared log. feed replays the y values as one gesture at x 0 with a null view, requires
 * every event to be consumed, and returns the log and then clears it.
 */
package android.support.v4.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalDragTest {

    private final StringBuilder log = new StringBuilder();

    class Rec extends TapDragListener {
        public void onDrag(int y) { log.append("d").append(y).append(' '); }
        public void onSwipeUp() { log.append("U "); }
        public void onSwipeDown() { log.append("W "); }
        public void onDragStart() { log.append("S "); }
        public void onTap() { log.append("T "); }
    }

    // DOWN at the first y, MOVE through the middle ones, UP at the last
    class SideRec extends SelfResettingTapDragListener {
        public void onDrag(int y) { log.append("d").append(y).append(' '); }
        public void onSwipeUp() { log.append("U "); }
        public void onSwipeDown() { log.append("W "); }
        public void onDragStart() { log.append("S "); }
        public void onTap() { log.append("T "); }
    }

    private String feed(View.OnTouchListener r, int... ys) {
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            assertTrue(r.onTouch(null, MotionEvent.obtain(0, 0, action, 0, ys[i], 0)));
        }
        String s = log.toString();
        log.setLength(0);
        return s;
    }

    @Test
    public void dragStartsPastSlopOnceAndSwipesByLastMove() {
        Rec r = new Rec();
        // The MOVE to 15 stays within slop and 16 starts the drag; onDrag gets each y, and the UP
        // that follows the move from 100 to 80 is a swipe up.
        assertEquals("S d16 d100 d80 U ", feed(r, 0, 15, 16, 100, 80, 80));
        // released: nothing until setSettling / setIdle
        assertEquals("", feed(r, 0, 50, 50));
        r.setSettling();
        // After setSettling, the move from 0 to 50 ends as a swipe down.
        assertEquals("S d50 W ", feed(r, 0, 50, 50));
        r.setIdle();
        // onDrag gets the raw y: d60 after a DOWN at 100, not an offset.
        assertEquals("S d60 U ", feed(r, 100, 60, 60));
    }

    @Test
    public void touchEndingWithinSlopIsTapOnly() {
        Rec r = new Rec();
        // No point strays more than 15 from 100, so the touch is a tap.
        assertEquals("T ", feed(r, 100, 110, 90, 115));
        // A DOWN at 100 and an UP at 120 with no MOVE give neither a tap nor a drag.
        assertEquals("", feed(r, 100, 120));
        // The UP at 5 is within slop of the DOWN at 0, so a drag that has started ends as a tap.
        assertEquals("S d50 T ", feed(r, 0, 50, 5));
    }

    @Test
    public void sidePanelListenerStartsADragOnEachNewTouch() {
        SideRec r = new SideRec();
        assertEquals("S d500 U ", feed(r, 1000, 500, 500));
        assertEquals("T ", feed(r, 500, 500));
        // Unlike Rec, this listener needs no setIdle between gestures.
        assertEquals("S d400 U ", feed(r, 1000, 400, 400));
    }
}
