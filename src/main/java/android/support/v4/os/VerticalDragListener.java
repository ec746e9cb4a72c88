/*
 * Turns raw touch events on a view into vertical drag gestures: once the finger moves more than 15
 * pixels from where it went down, it reports a drag start, then each move position, and on release
 * a swipe up or down. A state field gates these callbacks, and after a swipe it stays released
 * until setIdle or setSettling is called.
 */
package android.support.v4.os;

import android.view.MotionEvent;
import android.view.View;

public abstract class VerticalDragListener implements View.OnTouchListener {

    static final class DragState {
        public static final int IDLE = 1;
        public static final int SETTLING = 2;
        public static final int DRAGGING = 3;
        public static final int RELEASED = 4;
        private static final int[] ALL_STATES = {IDLE, SETTLING, DRAGGING, RELEASED};

        protected DragState() {
        }
    }

    /**
     * RELEASED persists across later touches: moves then skip onDragStart and onDrag, and lifts
     * fire no swipe.
     */
    private int state = DragState.IDLE;

    float downY = 0;
    float lastY = 0;
    /**
     * 0 after a downward move (y grew), 4 after an upward one; an unchanged y keeps the previous
     * value, and a lift while it is not 0 reports a swipe up.
     */
    int direction = 4;

    boolean dragging = false;
    boolean touching = false;

    // Gesture callbacks
    public abstract void onDrag(int y);

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    public abstract void onDragStart();

    public final void setIdle() {
        state = DragState.IDLE;
    }

    public final void setSettling() {
        state = DragState.SETTLING;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getRawY();
        // Masking drops the pointer index so multi-touch variants map to the base actions; actions
        // other than down, move and up change nothing.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float y0 = event.getRawY();
                touching = true;
                downY = y0;
                lastY = downY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float y1 = event.getRawY();

                if (touching) {
                    float deltaY = Math.abs(downY - y1);

                    // Example: down at 100, a move to 110 gives 10 and is ignored; a move to 120
                    // gives 20, starts the drag, sets direction 0 and calls onDrag(120).
                    if (deltaY > 15.0F) {
                        if (!dragging) {
                            dragging = true;

                            if (state == DragState.IDLE || state == DragState.SETTLING) {
                                onDragStart();
                                state = DragState.DRAGGING;
                            }
                        }

                        if (y1 > lastY) {
                            direction = 0;
                        } else if (y1 < lastY) {
                            direction = 4;
                        }

                        if (state != DragState.RELEASED) {
                            // Receives the raw screen Y truncated to int.
                            onDrag(y);
                        }

                        // lastY advances only past the threshold, so the first direction is judged
                        // against the down position.
                        lastY = y1;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touching) {
                    touching = false;
                    dragging = false;

                    float y1 = event.getRawY();
                    float deltaY = Math.abs(downY - y1);

                    // A lift within 15 pixels of the down point counts as a tap and leaves state
                    // unchanged.
                    if (deltaY <= 15.0F) {
                        break;
                    }

                    if (state == DragState.DRAGGING) {
                        if (direction == 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                        state = DragState.RELEASED;
                    }
                }

                break;
            }
            default:
                break;
        }
        // Every event is consumed, whatever its action.
        return true;
    }
}
