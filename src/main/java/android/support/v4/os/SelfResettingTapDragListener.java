package android.support.v4.os;

import android.view.MotionEvent;
import android.view.View;

/**
 * A TapDragListener that nothing resets from outside: each new touch may start a drag again, so
 * the panel it drives can be opened as often as the user swipes.
 */
public abstract class SelfResettingTapDragListener extends TapDragListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            setIdle();
        }
        return super.onTouch(v, event);
    }
}
